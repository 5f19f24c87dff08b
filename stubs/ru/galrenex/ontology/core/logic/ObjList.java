/*
 * Stand-in for the object list of a topic in the mission client's ontology store (the host
 * program that loads this plug-in), kept in memory.
 */
package ru.galrenex.ontology.core.logic;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ObjList {
    private final Map<String, OntoObj> objects = new LinkedHashMap<>();

    public OntoObj get(String name) {
        return objects.get(name);
    }

    public OntoObj add(String name, List<Cls> classes, Map<String, ?> properties) {
        OntoObj obj = new OntoObj(name, classes, properties);
        objects.put(name, obj);
        System.out.println("Object added to topic: " + obj + " " + properties);
        return obj;
    }
}
