/*
 * Remaps every selected EDI batch, making one delegate call per key and passing each the same
 * EDIBATCH_MSG_MAP attribute value. After the loop it shows one progress bar named from the first
 * key.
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
 * All select edi messages should be re-mapped
 *
 */
public class EdiReMapCommand extends AbstractNoUiCommand {

    @Override
    public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
        final UserContext userContext = FrameworkPresentationUtils.getUserContext();
        // The map value is read once from this command's attributes and shared by every batch in
        // the loop.
        Serializable ediMsgTkts = (Serializable) getAttribute("EDIBATCH_MSG_MAP");
        for (Serializable primaryKey : inPrimaryKeys) {
            EdiDelegate.remapBatch(userContext, primaryKey, ediMsgTkts);
        }
        // For example, keys 7 and 8 give two remap calls and one progress bar named "remap7".
        JobProgressBar.show("remap" + inPrimaryKeys[0], true);

    }

    public Object execute(@Nullable Map<String, Object> inArguments) {
        execute("EdiBatch", getSourceAsArray());
        return null;
    }
}
