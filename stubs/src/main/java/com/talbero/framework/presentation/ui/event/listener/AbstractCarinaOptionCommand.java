package com.talbero.framework.presentation.ui.event.listener;

import com.talbero.framework.presentation.ui.message.ButtonType;

/**
 * Stand-in for the host application's command run when an option dialog's button is pressed.
 */
public abstract class AbstractCarinaOptionCommand {

    public void execute(ButtonType inOption) {
        safeExecute(inOption);
    }

    protected abstract void safeExecute(ButtonType inOption);
}
