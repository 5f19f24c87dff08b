/*
 * Stand-in for a property of an object in the mission client's ontology store (the host program
 * that loads this plug-in).
 */
package ru.galrenex.ontology.core.logic;

public class OntoProperty {
    private Object value;

    public OntoProperty(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
