/*
 * Base command for the "add" dialogs on EDI configuration screens. The constructor sets the label,
 * dialog destination, user action and add-new icon. It also stores the master reference field id
 * and value as attributes, which subclasses copy onto the command they run. It then resolves the
 * entity name from the form definition.
 */
package com.talbero.edi.presentation.command;

import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.command.DestinationEnum;
import com.talbero.framework.presentation.command.VariformUiCommand;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.view.FrameworkIcons;

import org.jetbrains.annotations.NotNull;

public class EdiConfigurationBaseVariformUiCommand extends VariformUiCommand {
    private String _entityName;


    public EdiConfigurationBaseVariformUiCommand(@NotNull String inVariformId, String inLabel, String inUserActionName, Object inMasterRefFieldId, Object inMasterRefFieldValue) {
        super(inVariformId);
        super.setLabel(inLabel);
        super.setDestination(DestinationEnum.DIALOG);
        super.setUserAction(inUserActionName);
        super.setIcon(FrameworkIcons.ADD_NEW_LNF_16x16_NORMAL);
        setAttribute("masterRefFieldId", inMasterRefFieldId);
        setAttribute("masterRefFieldValue", inMasterRefFieldValue);
        setAttribute("userAction", inUserActionName);
        // The form is looked up by variform id. If the form has no entity id, _entityName stays
        // null and getEntityName returns null.
        Form form = FrameworkPresentationUtils.findForm(inVariformId);
        if (form.getEntityId() != null) {
            _entityName = form.getEntityId().getEntityName();
        }
    }

    public String getEntityName() {
        return _entityName;
    }
}
