package com.talbero.framework.ulc.server.application.view.message;

import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaOptionCommand;
import com.talbero.framework.presentation.ui.message.ButtonTypes;
import com.talbero.framework.util.internationalization.PropertyKey;

/** Stand-in for the host application's ULC option dialog: recorded like a message dialog, and its first button pressed. */
public class OptionDialog {

    public static void showInformation(PropertyKey inMessageKey, PropertyKey inTitleKey, ButtonTypes inButtons, AbstractCarinaOptionCommand inCommand) {
        com.talbero.framework.presentation.ui.message.OptionDialog.showInformation(inMessageKey, inTitleKey, inButtons, inCommand);
    }

    public static void showMessage(String inMessage, PropertyKey inTitleKey, ButtonTypes inButtons, MessageType inType, AbstractCarinaOptionCommand inCommand) {
        com.talbero.framework.presentation.ui.message.MessageDialog.showMessageDialog(inMessage, null, inTitleKey);
        if (inCommand != null) {
            inCommand.execute(inButtons.getDefaultButton());
        }
    }
}
