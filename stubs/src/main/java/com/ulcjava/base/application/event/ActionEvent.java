package com.ulcjava.base.application.event;

import java.util.EventObject;

/** Stand-in for the UI toolkit's action event: its source and action command. */
public class ActionEvent extends EventObject {

    private final String _actionCommand;

    public ActionEvent(Object inSource, String inActionCommand) {
        super(inSource);
        _actionCommand = inActionCommand;
    }

    public String getActionCommand() {
        return _actionCommand;
    }
}
