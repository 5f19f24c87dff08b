/*
 * Stand-in for the mission client's missions manager (the host program that loads this plug-in):
 * holds the mission the user has chosen.
 */
package ru.galrenex.galtel.client.oogisgaltelmissions.logic;

public final class MissionsManager {
    private static final MissionsManager INSTANCE = new MissionsManager();
    private MissionObj currentMission;

    public static MissionsManager getInstance() {
        return INSTANCE;
    }

    public MissionObj getCurrentMission() {
        return currentMission;
    }

    public void setCurrentMission(MissionObj mission) {
        currentMission = mission;
    }
}
