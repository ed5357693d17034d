/*
 * Posts the selected EDI transactions through EdiDelegate. The stored document of the first
 * selected transaction decides which postTransaction overload is called, and that choice applies
 * to the whole selection.
 */
package com.talbero.edi.presentation.command;

import com.talbero.edi.EdiField;
import com.talbero.edi.presentation.EdiDelegate;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.command.AbstractBaseCommand;

import java.io.Serializable;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * All select messages should be posted back
 */

public class EdiPostTransactionsCommand extends AbstractBaseCommand {
    public Object execute(@Nullable Map<String, Object> inArguments) {
        Serializable[] ediTransactionGkeys = getSourceAsArray();
        // An empty selection makes no call at all.
        if (ediTransactionGkeys.length > 0) {
            // The document field is cast to String. A null document skips the marker checks and
            // takes the two-argument call.
            final String entityFieldValue = (String) FrameworkPresentationUtils.getEntityFieldValue("EdiTransaction",
                    ediTransactionGkeys[0], EdiField.EDITRAN_DOC);
            // The three-argument call with false is used only when the document contains both a
            // msgFunction of X, in either case, and a railConsistTransaction element.
            if (entityFieldValue != null
                    && (entityFieldValue.contains("edi:msgFunction=\"X\"") || entityFieldValue.contains("edi:msgFunction=\"x\""))
                    && entityFieldValue.contains("edi:railConsistTransaction")) {
                EdiDelegate.postTransaction(FrameworkPresentationUtils.getUserContext(), ediTransactionGkeys, false);
            } else {
                EdiDelegate.postTransaction(FrameworkPresentationUtils.getUserContext(), ediTransactionGkeys);
            }

        }

        return null;
    }
}
