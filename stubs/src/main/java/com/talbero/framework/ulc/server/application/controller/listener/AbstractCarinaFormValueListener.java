package com.talbero.framework.ulc.server.application.controller.listener;

import com.talbero.framework.ulc.server.application.view.form.widget.event.FormValueEvent;
import com.talbero.framework.ulc.server.application.view.form.widget.event.IFormValueListener;

/** Stand-in for the host application's listener of a ULC form widget's value: an error it raises goes to the message dialog. */
public abstract class AbstractCarinaFormValueListener implements IFormValueListener {

    public void valueChanged(FormValueEvent inEvent) {
        try {
            safeValueChanged(inEvent);
        } catch (RuntimeException e) {
            ListenerErrors.report(e);
        }
    }

    protected abstract void safeValueChanged(FormValueEvent inEvent);
}
