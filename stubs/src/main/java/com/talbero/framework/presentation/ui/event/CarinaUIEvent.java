package com.talbero.framework.presentation.ui.event;

/**
 * Stand-in for the host application's UI event raised by a button or a command.
 */
public class CarinaUIEvent implements ICarinaUIEvent {

    private final Object _source;

    public CarinaUIEvent(Object inSource) {
        _source = inSource;
    }

    public Object getSource() {
        return _source;
    }
}
