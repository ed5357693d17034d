/*
 * Submits the mailbox form. An update goes through the standard form submit. Any other form action
 * creates a new record, and the entity type depends on the mailbox direction the user entered:
 * direction R creates an Inbox, and anything else creates an Outbox.
 */
package com.talbero.edi.presentation.command;

import com.talbero.edi.EdiField;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.ui.command.SubmitFormCommand;
import com.talbero.framework.presentation.variforms.FormAction;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

public class EdiMailboxSubmitFormCommand extends SubmitFormCommand {
    //To create Inbox or Outbox based on mailbox direction.

    @Override
    @NotNull
    public BizResponse submit(String inEntityName, Serializable inEntityGkey, FieldChanges inOutFieldChanges) {
        BizResponse response;
        // Only UPDATE takes the inherited path, and every other FormAction is handled as a create.
        if (FormAction.UPDATE == getFormAction()) {
            response = super.submit(inEntityName, inEntityGkey, inOutFieldChanges);
        } else {
            UserContext userContext = FrameworkPresentationUtils.getUserContext();
            // The direction comes from the new value of the direction field change, not from a
            // stored record.
            EdiMessageDirectionEnum mlbxDirection = (EdiMessageDirectionEnum) inOutFieldChanges.getFieldChange(EdiField.EDIMLBX_DIRECTION).getNewValue();
            // Because the check is R.equals(value), a null direction or any value other than R
            // falls through to the Outbox branch.
            if (EdiMessageDirectionEnum.R.equals(mlbxDirection)) {
                // The create request gets a null key and the same field changes the form
                // collected.
                response = CrudDelegate.requestCreate(userContext, "Inbox", null, inOutFieldChanges);

            } else {
                response = CrudDelegate.requestCreate(userContext, "Outbox", null, inOutFieldChanges);
            }
        }
        return response;
    }
}
