package com.talbero.framework.presentation.ui.event.listener;

import com.talbero.framework.presentation.ui.event.CarinaUIEvent;

/**
 * Stand-in for the host application's button listener; an error it raises goes to the message dialog.
 */
public abstract class AbstractCarinaEventListener {

    public void actionPerformed(CarinaUIEvent inEvent) {
        try {
            safeActionPerformed(inEvent);
        } catch (RuntimeException e) {
            ListenerErrors.report(e);
        }
    }

    protected abstract void safeActionPerformed(CarinaUIEvent inEvent);
}
