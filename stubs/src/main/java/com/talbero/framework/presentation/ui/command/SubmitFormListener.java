package com.talbero.framework.presentation.ui.command;

import com.talbero.framework.FrameworkUiPropertyKeys;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.presentation.ui.message.MessageDialog;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.ulc.server.application.event.CarinaEntityUIEvent;

import java.io.Serializable;

/**
 * Stand-in for the host application's listener of a form's save: a failed save shows its messages;
 * a good one tells the screens (an entity event, create or update, with the entity's key) and
 * closes the form.
 */
public class SubmitFormListener {

    private final FormController _formController;

    public SubmitFormListener(FormController inFormController) {
        _formController = inFormController;
    }

    public void onSubmit(FormAction inFormAction, String inEntityName, Serializable inEntityGkey, BizResponse inResponse) {
        if (inResponse == null) {
            return;
        }
        if (inResponse.hasRequestFailed()) {
            MessageDialog.showMessageDialog(inResponse, FrameworkUiPropertyKeys.FAILURE__UPDATE_VERBOSE, FrameworkUiPropertyKeys.ERROR__APPLICATION_ERROR);
            return;
        }
        boolean create = FormAction.CREATE.equals(inFormAction);
        Serializable key = create ? inResponse.getCreatedPrimaryKey() : inEntityGkey;
        FrameworkPresentationUtils.getCarinaUIEventManager().publishEvent(
                new CarinaEntityUIEvent(this, create ? FrameworkUserActions.CREATE : FrameworkUserActions.UPDATE, inEntityName, new Serializable[]{key}));
        _formController.getFormUiProcessor().hideWindow(_formController);
    }
}
