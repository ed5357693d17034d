/*
 * Posts one EDI batch through EdiDelegate. If the response reports a failure, an error dialog is
 * shown and the method stops. Otherwise a progress bar is shown, named from a fixed prefix and the
 * batch key. The map-based execute sends the current selection through the same path with the
 * EdiBatch entity name.
 */
package com.talbero.edi.presentation.command;

import com.talbero.argo.presentation.ui.JobProgressBar;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.presentation.EdiDelegate;
import com.talbero.framework.FrameworkUiPropertyKeys;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.command.AbstractNoUiCommand;
import com.talbero.framework.ulc.server.application.view.message.MessageDialog;
import com.talbero.framework.util.internationalization.PropertyKey;

import java.io.Serializable;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class EdiPostCommand extends AbstractNoUiCommand {

    @Override
    public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
        final UserContext userContext = FrameworkPresentationUtils.getUserContext();
        // Only the first key is posted, so extra selected batches are ignored.
        BizResponse response = EdiDelegate.postBatch(userContext, inPrimaryKeys[0]);
        // A null response is treated as success and still leads to the progress bar.
        if (response != null && response.hasRequestFailed()) {
            PropertyKey updateFailedMessage = EdiPropertyKeys.EDI_POST_ERROR;
            MessageDialog.showMessageDialog(response, updateFailedMessage, FrameworkUiPropertyKeys.ERROR__APPLICATION_ERROR);
            return;
        }
        // For example, batch key 42 gives the progress name "postEdiBatch42".
        String message = "postEdiBatch" + inPrimaryKeys[0];
        JobProgressBar.show(message, true);
    }

    /**
     * Routes the toolbar or menu invocation into the keyed execute, using the current selection.
     */
    public Object execute(@Nullable Map<String, Object> inArguments) {
        execute("EdiBatch", getSourceAsArray());
        return null;
    }
}
