/*
 * Stand-in for the mission client's base action (the host program that loads this plug-in).
 */
package ru.galrenex.galtel.client.components.actions;

public abstract class Action implements IAction {
    private String name;

    public Action() {
        this("");
    }

    public Action(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean cancelAction() {
        return true;
    }
}
