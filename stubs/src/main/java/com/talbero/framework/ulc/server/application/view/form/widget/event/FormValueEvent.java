package com.talbero.framework.ulc.server.application.view.form.widget.event;

import java.util.EventObject;

/** Stand-in for the host application's event of a changed ULC form widget value: the widget, old and new value. */
public class FormValueEvent extends EventObject {

    private final Object _oldValue;
    private final Object _newValue;

    public FormValueEvent(Object inWidget, Object inOldValue, Object inNewValue) {
        super(inWidget);
        _oldValue = inOldValue;
        _newValue = inNewValue;
    }

    public Object getOldValue() {
        return _oldValue;
    }

    public Object getNewValue() {
        return _newValue;
    }
}
