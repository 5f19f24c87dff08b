/*
 * Stand-in for the mission client's action manager (the host program that loads this plug-in):
 * each added action runs on a daemon thread, as the client's progress panel would run it.
 */
package ru.galrenex.galtel.client.components.actions.managment;

import ru.galrenex.galtel.client.components.actions.IAction;

public final class ActionProcessManager {
    private static final ActionProcessManager INSTANCE = new ActionProcessManager();

    public static ActionProcessManager getInstance() {
        return INSTANCE;
    }

    public void addFinishableAction(IAction action) {
        start(action);
    }

    public void addPlainAction(IAction action) {
        start(action);
    }

    public void addDeterminatedPlainAction(IAction action, int totalUnits) {
        System.out.println(action.getName() + ": " + totalUnits + " units of work");
        start(action);
    }

    private void start(IAction action) {
        Thread thread = new Thread(() -> {
            action.onStartAction();
            try {
                action.executeAction();
                action.onFinishAction();
            } catch (InterruptedException ex) {
                action.onCancelAction();
            }
        }, action.getName());
        thread.setDaemon(true);
        thread.start();
    }
}
