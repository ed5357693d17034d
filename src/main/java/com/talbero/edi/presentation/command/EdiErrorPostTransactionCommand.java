/*
 * Posts the EDI transactions linked to the selected errors. Each error key is turned into its
 * transaction key, so tranGkeys[i] belongs to inPrimaryKeys[i], and then every transaction key is
 * posted in one delegate call.
 */
package com.talbero.edi.presentation.command;

import com.talbero.edi.EdiField;
import com.talbero.edi.presentation.EdiDelegate;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.command.AbstractBaseCommand;
import com.talbero.framework.ulc.server.application.view.ViewHelper;

import java.io.Serializable;

/**
 * Command to post transactions associated with selected errors
 */
public class EdiErrorPostTransactionCommand extends AbstractBaseCommand {
    @Override
    public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
        Serializable[] tranGkeys = new Serializable[inPrimaryKeys.length];
        for (int i = 0; i < inPrimaryKeys.length; i++) {
            // The field value is cast to Serializable, and no null check is made here, so an error
            // without a transaction adds a null entry to the array.
            tranGkeys[i] = (Serializable) ViewHelper.getEntityFieldValue("EdiError", inPrimaryKeys[i], EdiField.EDIERR_TRANSACTION);
        }
        EdiDelegate.postTransaction(FrameworkPresentationUtils.getUserContext(), tranGkeys);
    }
}
