package com.talbero.framework.ulc.server.application.controller.listener;

import com.ulcjava.base.application.event.ActionEvent;
import com.ulcjava.base.application.event.IActionListener;

/** Stand-in for the host application's ULC action listener: an error it raises goes to the message dialog. */
public abstract class AbstractCarinaActionListener implements IActionListener {

    public void actionPerformed(ActionEvent inEvent) {
        try {
            safeActionPerformed(inEvent);
        } catch (RuntimeException e) {
            ListenerErrors.report(e);
        }
    }

    protected abstract void safeActionPerformed(ActionEvent inEvent);
}
