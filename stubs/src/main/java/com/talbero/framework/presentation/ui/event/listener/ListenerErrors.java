package com.talbero.framework.presentation.ui.event.listener;

import com.talbero.framework.FrameworkUiPropertyKeys;
import com.talbero.framework.presentation.ui.message.MessageDialog;
import com.talbero.framework.util.BizFailure;
import org.apache.log4j.Logger;

/**
 * Stand-in for the host application's handling of an error raised in a UI listener: logged and shown.
 */
final class ListenerErrors {

    private static final Logger LOGGER = Logger.getLogger(ListenerErrors.class);

    private ListenerErrors() {
    }

    static void report(RuntimeException inException) {
        LOGGER.error("UI listener failed", inException);
        BizFailure failure = inException instanceof BizFailure ? (BizFailure) inException : BizFailure.wrap(inException);
        MessageDialog.showMessageDialog(failure, null, FrameworkUiPropertyKeys.ERROR__APPLICATION_ERROR);
    }
}
