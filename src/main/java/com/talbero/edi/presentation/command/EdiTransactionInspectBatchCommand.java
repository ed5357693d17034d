/*
 * Opens, in a non-modal dialog, the EDI batch that a selected transaction belongs to. The batch
 * key is read from the first selected transaction through a compound field and passed to the
 * EDI050 variform command.
 */
package com.talbero.edi.presentation.command;

import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.api.EdiCompoundField;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.command.AbstractNoUiCommand;
import com.talbero.framework.presentation.command.DestinationEnum;
import com.talbero.framework.presentation.command.VariformUiCommand;
import com.talbero.framework.util.BizFailure;

import java.io.Serializable;
import java.util.Map;

public class EdiTransactionInspectBatchCommand extends AbstractNoUiCommand {

    public Object execute(Map<String, Object> inAttributes) {
            new VariformUiCommand( "EDI020" );
        Serializable[] primaryKeys = getSourceAsArray();
        // A null first key raises a BizFailure with the unable-to-inspect message before any field
        // lookup is made.
        if (primaryKeys[0] == null) {
            throw BizFailure.create(EdiPropertyKeys.UNABLE_TO_INSPECT_BATCH_FROM_TRANSACTION, null);
        }
        // Only the first selected transaction is used, and its batch key comes from the
        // EDITRAN_BATCH compound field.
        Serializable ediBatchGkey = (Serializable) FrameworkPresentationUtils.getEntityFieldValue("EdiTransaction", primaryKeys[0], EdiCompoundField.EDITRAN_BATCH);
        VariformUiCommand command = new VariformUiCommand("EDI050");
        command.setDestination(DestinationEnum.DIALOG);
        // The modalDialog attribute is set to false on top of the DIALOG destination, so this
        // dialog is opened non-modal.
        command.setAttribute("modalDialog", false);
        command.execute("EdiBatch", new Serializable[]{ediBatchGkey});
        return null;
    }
}
