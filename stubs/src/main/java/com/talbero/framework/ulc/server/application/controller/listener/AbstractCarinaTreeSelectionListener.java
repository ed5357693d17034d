package com.talbero.framework.ulc.server.application.controller.listener;

import com.ulcjava.base.application.event.ITreeSelectionListener;
import com.ulcjava.base.application.event.TreeSelectionEvent;

/** Stand-in for the host application's ULC tree selection listener: an error it raises goes to the message dialog. */
public abstract class AbstractCarinaTreeSelectionListener implements ITreeSelectionListener {

    public void valueChanged(TreeSelectionEvent inEvent) {
        try {
            safeValueChanged(inEvent);
        } catch (RuntimeException e) {
            ListenerErrors.report(e);
        }
    }

    protected abstract void safeValueChanged(TreeSelectionEvent inEvent);
}
