/*
 * Stand-in for the mission client's mission object (the host program that loads this plug-in):
 * a mission is an object of the client's ontology.
 */
package ru.galrenex.galtel.client.oogisgaltelmissions.logic;

import ru.galrenex.ontology.core.logic.OntoObj;

public class MissionObj {
    private final OntoObj ontoObj;

    public MissionObj(OntoObj ontoObj) {
        this.ontoObj = ontoObj;
    }

    public OntoObj getOntoObj() {
        return ontoObj;
    }
}
