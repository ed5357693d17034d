package com.talbero.framework.ulc.server.application.view.message;

import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaMessageCommand;
import com.talbero.framework.presentation.ui.message.ButtonTypes;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.message.MessageCollector;

/**
 * Stand-in for the host application's ULC message dialog: nothing is drawn; recorded with the
 * other dialogs shown (presentation MessageDialog) and its first button pressed.
 */
public class MessageDialog {

    public static void showMessageDialog(Object inMessages, PropertyKey inMessageKey, PropertyKey inTitleKey) {
        com.talbero.framework.presentation.ui.message.MessageDialog.showMessageDialog(inMessages, inMessageKey, inTitleKey);
    }

    public static void showMessageDialog(MessageCollector inMessages, PropertyKey inMessageKey, PropertyKey inTitleKey, ButtonTypes inButtons,
                                         AbstractCarinaMessageCommand inCommand) {
        com.talbero.framework.presentation.ui.message.MessageDialog.showMessageDialog(inMessages, inMessageKey, inTitleKey, inButtons, inCommand);
    }
}
