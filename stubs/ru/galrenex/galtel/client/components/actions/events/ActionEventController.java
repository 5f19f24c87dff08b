/*
 * Stand-in for the mission client's action event bus (the host program that loads this
 * plug-in): progress events are printed instead of moving a progress bar.
 */
package ru.galrenex.galtel.client.components.actions.events;

import ru.galrenex.galtel.client.components.actions.IAction;

public final class ActionEventController {
    private static final ActionEventController INSTANCE = new ActionEventController();

    public static ActionEventController getInstance() {
        return INSTANCE;
    }

    public void fireOnProgressAction(IAction action, int units) {
        System.out.println("Progress of " + action.getName() + ": " + units);
    }
}
