/*
 * Opens the add-mailbox form in a dialog, tied to a parent record through a master reference
 * field. All constructors end in the base constructor, which sets the label, user action, icon and
 * the master reference attributes. execute builds a fresh VariformUiCommand for the same variform
 * id, copies every attribute onto it and runs it with the resolved entity name and no primary
 * keys.
 */
package com.talbero.edi.presentation.command;

import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.command.VariformUiCommand;
import com.talbero.framework.util.internationalization.PropertyKey;

import java.io.Serializable;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EdiMailboxVariformUiCommand extends EdiConfigurationBaseVariformUiCommand {


    /**
     * Convenience constructor. It fixes the variform to EDI004, uses the translated mailbox label
     * and the add-mailbox user action, and takes the mailbox trading-partner field as the master
     * reference field.
     */
    public EdiMailboxVariformUiCommand(Serializable inMasterRefFieldValue) {
        super("EDI004", FrameworkPresentationUtils.getTranslation(EdiPropertyKeys.EDI_MAILBOX), ArgoUserActions.EDI_ADD_MAILBOX.getName(),
                EdiField.EDIMLBX_TRADING_PARTNER.getFieldId(), inMasterRefFieldValue);
    }

    public EdiMailboxVariformUiCommand(@NotNull String inVariformId, String inLabel, String inUserActionName, Object inMasterRefFieldId, Object inMasterRefFieldValue) {
        super(inVariformId, inLabel, inUserActionName, inMasterRefFieldId, inMasterRefFieldValue);
    }

    /**
     * The PropertyKey is used twice: its translation becomes the label and its raw key string
     * becomes the user action name.
     */
    public EdiMailboxVariformUiCommand(@NotNull String inVariformId, PropertyKey inLabel, Object inMasterRefFieldId, Object inMasterRefFieldValue) {
        this(inVariformId, FrameworkPresentationUtils.getTranslation(inLabel), inLabel.getKey(), inMasterRefFieldId, inMasterRefFieldValue);
    }

    /**
     * Defaults the master reference field to the mailbox trading-partner field.
     */
    public EdiMailboxVariformUiCommand(@NotNull String inVariformId, PropertyKey inLabel, Object inMasterRefFieldValue) {
        this(inVariformId, inLabel, EdiField.EDIMLBX_TRADING_PARTNER.getFieldId(), inMasterRefFieldValue);
    }

    /**
     * Copying the attributes carries over masterRefFieldId, masterRefFieldValue and userAction.
     * The empty key array means no existing record is passed to the form.
     */
    public Object execute(@Nullable Map<String, Object> inArguments) {
        VariformUiCommand command = new VariformUiCommand(getVariformId());
        command.setAttributes(getAttributes());
        command.execute(getEntityName(), new Serializable[0]);
        return null;
    }
}
