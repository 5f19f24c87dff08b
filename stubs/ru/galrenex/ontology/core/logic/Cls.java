/*
 * Stand-in for a class of the mission client's ontology store (the host program that loads this
 * plug-in).
 */
package ru.galrenex.ontology.core.logic;

public class Cls {
    private final String name;

    public Cls(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
