package com.talbero.framework.presentation.ui.event.listener;

import com.talbero.framework.presentation.ui.event.CarinaFormValueEvent;

/**
 * Stand-in for the host application's listener of a form field value; an error it raises goes to
 * the message dialog.
 */
public abstract class AbstractCarinaFormValueListener {

    public void valueChanged(CarinaFormValueEvent inEvent) {
        try {
            safeValueChanged(inEvent);
        } catch (RuntimeException e) {
            ListenerErrors.report(e);
        }
    }

    protected abstract void safeValueChanged(CarinaFormValueEvent inEvent);
}
