package com.talbero.framework.ulc.server.application.view.form.widget.event;

import com.talbero.framework.presentation.ui.event.CarinaFormValueEvent;

/** Stand-in for the host application's event of a changed ULC form widget value: the widget, old and new value. */
public class FormValueEvent extends CarinaFormValueEvent {

    public FormValueEvent(Object inWidget, Object inOldValue, Object inNewValue) {
        super(inWidget, inOldValue, inNewValue);
    }
}
