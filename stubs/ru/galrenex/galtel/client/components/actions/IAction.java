/*
 * Stand-in for the mission client's action interface (the host program that loads this
 * plug-in): a named task that the client's action manager runs and shows in its progress panel.
 */
package ru.galrenex.galtel.client.components.actions;

public interface IAction {
    String getName();

    void setName(String name);

    boolean cancelAction();

    void onStartAction();

    void executeAction() throws InterruptedException;

    void onFinishAction();

    void onCancelAction();
}
