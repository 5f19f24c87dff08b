/*
 * Stand-in for the vehicle's navigation-data parser (not available): one parameter of the
 * records, known by its name.
 */
package ru.galrenex.galtel.client.parseranpa;

public class ParamDescriptor {
    private final String name;

    ParamDescriptor(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
