/*
 * Stand-in for the topic manager of the mission client's ontology store (the host program that
 * loads this plug-in): holds the user's current topic.
 */
package ru.galrenex.ontology.core.manager;

import ru.galrenex.ontology.core.logic.Topic;

public final class TopicManager {
    private static Topic currentUserTopic;

    private TopicManager() {
    }

    public static Topic getCurrentUserTopic() {
        return currentUserTopic;
    }

    public static void setCurrentUserTopic(Topic topic) {
        currentUserTopic = topic;
    }
}
