/*
 * Opens the add-trading-partner form in a dialog, tied to a parent record through a master
 * reference field. Unlike the mailbox and session commands, there is no one-argument constructor,
 * so the caller always names the variform. execute runs a copy of this command's attributes
 * against the form's entity with no primary keys.
 */
package com.talbero.edi.presentation.command;

import com.talbero.edi.EdiField;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.command.VariformUiCommand;
import com.talbero.framework.util.internationalization.PropertyKey;

import java.io.Serializable;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EdiTradingPartnerVariformUiCommand extends EdiConfigurationBaseVariformUiCommand {


    public EdiTradingPartnerVariformUiCommand(@NotNull String inVariformId, String inLabel, String inUserActionName, Object inMasterRefFieldId, Object inMasterRefFieldValue) {
        super(inVariformId, inLabel, inUserActionName, inMasterRefFieldId, inMasterRefFieldValue);
    }

    public EdiTradingPartnerVariformUiCommand(@NotNull String inVariformId, PropertyKey inLabel, Object inMasterRefFieldId, Object inMasterRefFieldValue) {
        // The translated PropertyKey becomes the label and its raw key becomes the user action
        // name.
        this(inVariformId, FrameworkPresentationUtils.getTranslation(inLabel), inLabel.getKey(), inMasterRefFieldId, inMasterRefFieldValue);
    }

    public EdiTradingPartnerVariformUiCommand(@NotNull String inVariformId, PropertyKey inLabel, Object inMasterRefFieldValue) {
        // Defaults the master reference field to the trading partner's complex field, not to a
        // trading-partner field.
        this(inVariformId, inLabel, EdiField.EDIPTNR_COMPLEX.getFieldId(), inMasterRefFieldValue);
    }

    /**
     * The copied attributes include the master reference id and value set by the base constructor.
     */
    public Object execute(@Nullable Map<String, Object> inArguments) {
        VariformUiCommand command = new VariformUiCommand(getVariformId());
        command.setAttributes(getAttributes());
        command.execute(getEntityName(), new Serializable[0]);
        return null;
    }
}
