package com.talbero.framework.presentation.ui.event.listener;

import com.talbero.framework.presentation.ui.message.ButtonType;

/**
 * Stand-in for the host application's command run when a message dialog's button is pressed.
 */
public abstract class AbstractCarinaMessageCommand {

    /** Runs for the pressed button; answers whether the dialog closes. */
    public boolean execute(ButtonType inOption) {
        safeExecute(inOption);
        return safeCloseOnExecute(inOption);
    }

    protected abstract void safeExecute(ButtonType inOption);

    protected abstract boolean safeCloseOnExecute(ButtonType inOption);
}
