/*
 * Stand-in for the class list of the mission client's ontology store (the host program that
 * loads this plug-in): every class name asked for exists.
 */
package ru.galrenex.ontology.core.manager;

import java.util.HashMap;
import java.util.Map;
import ru.galrenex.ontology.core.logic.Cls;

public final class Ontology {
    private static final Map<String, Cls> CLASSES = new HashMap<String, Cls>() {
        @Override
        public Cls get(Object name) {
            return computeIfAbsent((String) name, Cls::new);
        }
    };

    private Ontology() {
    }

    public static Map<String, Cls> getClsList() {
        return CLASSES;
    }
}
