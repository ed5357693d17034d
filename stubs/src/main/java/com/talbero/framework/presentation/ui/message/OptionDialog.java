package com.talbero.framework.presentation.ui.message;

import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaOptionCommand;
import com.talbero.framework.util.internationalization.PropertyKey;

import java.util.Collections;

/**
 * Stand-in for the host application's option dialog: recorded like a message dialog, and its first
 * button is pressed.
 */
public class OptionDialog {

    public static void showInformation(PropertyKey inMessageKey, PropertyKey inTitleKey, ButtonTypes inButtons, AbstractCarinaOptionCommand inCommand) {
        MessageDialog.show(inTitleKey, inMessageKey, Collections.<String>emptyList());
        if (inCommand != null) {
            inCommand.execute(inButtons.getDefaultButton());
        }
    }
}
