package com.ulcjava.base.application;

import com.ulcjava.base.application.event.ActionEvent;
import com.ulcjava.base.application.event.IActionListener;

/** Stand-in for the UI toolkit's menu item: text, icon; a click reaches its action listeners. */
public class ULCMenuItem extends ULCButton {

    public ULCMenuItem() {
    }

    public ULCMenuItem(String inText) {
        super(inText);
    }

    /**
     * A click as the user makes it: nothing happens on a disabled item.
     */
    public void doClick() {
        if (!isEnabled()) {
            return;
        }
        ActionEvent event = new ActionEvent(this, getActionCommand());
        for (IActionListener listener : getActionListeners()) {
            listener.actionPerformed(event);
        }
    }
}
