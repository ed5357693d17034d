package com.talbero.framework.ulc.server.application.controller.listener;

import com.ulcjava.base.application.event.IListSelectionListener;
import com.ulcjava.base.application.event.ListSelectionEvent;

/** Stand-in for the host application's ULC list selection listener: an error it raises goes to the message dialog. */
public abstract class AbstractCarinaListSelectionListener implements IListSelectionListener {

    public void valueChanged(ListSelectionEvent inEvent) {
        try {
            safeValueChanged(inEvent);
        } catch (RuntimeException e) {
            ListenerErrors.report(e);
        }
    }

    protected abstract void safeValueChanged(ListSelectionEvent inEvent);
}
