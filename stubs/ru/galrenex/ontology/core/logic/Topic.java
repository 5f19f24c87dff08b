/*
 * Stand-in for a topic (a user's work area) of the mission client's ontology store (the host
 * program that loads this plug-in).
 */
package ru.galrenex.ontology.core.logic;

public class Topic {
    private final String name;
    private final ObjList objList = new ObjList();

    public Topic(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public ObjList getObjList() {
        return objList;
    }
}
