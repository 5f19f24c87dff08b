/*
 * Stand-in for an object of the mission client's ontology store (the host program that loads
 * this plug-in), kept in memory: a name, its classes and named properties.
 */
package ru.galrenex.ontology.core.logic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OntoObj {
    private final String name;
    private final List<Cls> classes;
    private final Map<String, OntoProperty> properties = new HashMap<>();

    public OntoObj(String name, List<Cls> classes, Map<String, ?> properties) {
        this.name = name;
        this.classes = new ArrayList<>(classes);
        properties.forEach((key, value) -> this.properties.put(key, new OntoProperty(value)));
    }

    public String getName() {
        return name;
    }

    /**
     * A property the object does not have yet is added with no value.
     */
    public OntoProperty getProperty(String propertyName) {
        return properties.computeIfAbsent(propertyName, key -> new OntoProperty(null));
    }

    @Override
    public String toString() {
        return name + " " + classes + " " + properties.keySet();
    }
}
