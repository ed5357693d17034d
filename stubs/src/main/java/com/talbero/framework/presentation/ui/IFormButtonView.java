package com.talbero.framework.presentation.ui;

/**
 * Stand-in for the host application's button pane of a form: buttons by their action.
 */
public interface IFormButtonView {

    void addButton(Object inAction, CarinaButton inButton);

    /** Adds a button before another (a button, an action) or at a placement. */
    void addButton(Object inAction, CarinaButton inButton, Object inBeforeOrPlacement);

    CarinaButton getButton(Object inAction);

    void removeButton(Object inAction);
}
