/*
 * Posts the errors of all selected batches in one delegate call and then shows a single progress
 * bar. The map-based execute supplies the current selection with the EdiBatch entity name.
 */
package com.talbero.edi.presentation.command;

import com.talbero.argo.presentation.ui.JobProgressBar;
import com.talbero.edi.presentation.EdiDelegate;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.command.AbstractNoUiCommand;

import java.io.Serializable;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * All select edi errors should be posted back
 */

public class EdiPostErrorCommand extends AbstractNoUiCommand {

    @Override
    public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
        final UserContext userContext = FrameworkPresentationUtils.getUserContext();
        EdiDelegate.postBatchErrors(userContext, inPrimaryKeys);
        // The progress name uses the same format as EdiPostCommand but only the first key. For
        // example, keys 5 and 9 give "postEdiBatch5".
        String message = "postEdiBatch" + inPrimaryKeys[0];
        JobProgressBar.show(message, true);
    }

    public Object execute(@Nullable Map<String, Object> inArguments) {
        execute("EdiBatch", getSourceAsArray());
        return null;
    }
}
