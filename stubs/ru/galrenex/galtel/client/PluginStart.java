/*
 * Stand-in for the host's part of starting this plug-in (the mission client is not rebuilt): sets
 * the current topic and a current mission whose load folder is the first argument, then calls
 * the plug-in's action as the client's menu would.
 */
package ru.galrenex.galtel.client;

import java.util.List;
import java.util.Map;
import ru.galrenex.galtel.client.oogisgaltelmissions.logic.MissionObj;
import ru.galrenex.galtel.client.oogisgaltelmissions.logic.MissionsManager;
import ru.galrenex.galtel.recognition.RecognitionAction;
import ru.galrenex.ontology.core.logic.OntoObj;
import ru.galrenex.ontology.core.logic.Topic;
import ru.galrenex.ontology.core.manager.TopicManager;

public final class PluginStart {
    public static void main(String[] args) {
        TopicManager.setCurrentUserTopic(new Topic("Тема"));
        OntoObj mission = new OntoObj(args[0], List.of(), Map.of("папка загрузки", args[0]));
        MissionsManager.getInstance().setCurrentMission(new MissionObj(mission));
        new RecognitionAction().actionPerformed(null);
    }
}
