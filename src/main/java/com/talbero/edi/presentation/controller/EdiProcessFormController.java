/*
 * Runs the EDI batch process form and adds a Repost button and an icon-only status-history button.
 * initForm builds the status button before delegating to super.initForm, and configureButtonPane
 * and configure skip that button while it is null. configure wires both listeners and enables
 * Repost only for R-direction batches in update mode when the user holds the EDI018 grant.
 * setStatusMessages keeps the messages, shows them joined in the message field, and the history
 * dialog reads them back through getStatusMessages.
 */
package com.talbero.edi.presentation.controller;

import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.argo.web.ArgoGuiMetafield;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiLabelPropertyKeys;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.presentation.EdiDelegate;
import com.talbero.framework.FrameworkUiPropertyKeys;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.command.DestinationEnum;
import com.talbero.framework.presentation.command.VariformUiCommand;
import com.talbero.framework.presentation.ui.CarinaButton;
import com.talbero.framework.presentation.ui.FormButtonPlacementEnum;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.presentation.ui.ICarinaWidget;
import com.talbero.framework.presentation.ui.event.CarinaUIEvent;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaEventListener;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.presentation.util.PresentationViewHelper;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.presentation.view.FrameworkIcons;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EdiProcessFormController extends FormController {
    private CarinaButton _statusButton;

    @Override
    public boolean initForm() {
        // No label is given, so the button shows only its icon; the tooltip is set only when a
        // translation is found.
        _statusButton = PresentationViewHelper.createButton(null, FrameworkIcons.STATUS_MESSAGE_HISTORY_16x16_NORMAL);
        String messageToolTip = FrameworkPresentationUtils.getTranslation(FrameworkUiPropertyKeys.LABEL__SHOW_STATUS_MESSAGE_HISTORY);
        if (messageToolTip != null) {
            _statusButton.setToolTipText(messageToolTip);
        }


        return super.initForm();
    }

    protected void configureButtonPane() {
        super.configureButtonPane();
        CarinaButton postButton = PresentationViewHelper.createButton(EdiLabelPropertyKeys.LABEL_ACTION_POST, FrameworkIcons.UNKNOWN_FUNC_SUB_MOD_16x16_NORMAL);
        // Repost is registered under the EDI_REPOST action and placed relative to CANCEL.
        getFormButtonView().addButton(ArgoUserActions.EDI_REPOST, postButton, FrameworkUserActions.CANCEL);
        if (_statusButton != null) {
            // The status button goes to the left pane, registered under the SAVE action key.
            getFormButtonView().addButton(FrameworkUserActions.SAVE, _statusButton, FormButtonPlacementEnum.LEFT_PANE);
        }
    }

    protected void configure() {
        super.configure();

        if (_statusButton != null) {
            _statusButton.addListener(new AbstractCarinaEventListener() {
                @Override
                protected void safeActionPerformed(CarinaUIEvent inCarinaUIEvent) {
                    // Opens TABLE_ERROR_HISTORY as a non-modal dialog fed with the current status
                    // messages; without an entity gkey the command is built but never executed.
                    VariformUiCommand command = new VariformUiCommand("TABLE_ERROR_HISTORY");
                    command.setAttribute("destination", DestinationEnum.DIALOG);
                    command.setAttribute("modalDialog", false);
                    command.setAttribute("valueHolderlist", getStatusMessages());
                    command.setParent(getParentWindow());
                    if (getEntityGkey() != null) {
                        command.execute("EdiBatchProcess", new Serializable[]{getEntityGkey()});
                    }
                }
            });
        }

        CarinaButton postButton = getButton(ArgoUserActions.EDI_REPOST);
        if (postButton != null) {
            postButton.addListener(new AbstractCarinaEventListener() {
                @Override
                protected void safeActionPerformed(CarinaUIEvent inCarinaUIEvent) {
                    // Reposts the form's selected primary keys under the current user context.
                    EdiDelegate.postProcess(FrameworkPresentationUtils.getUserContext(), getPrimaryKeys());
                }
            });
            // Reads the process's batch reference; when it is null the button's enabled state is
            // left as it was created.
            Serializable batchGkey = (Serializable) FrameworkPresentationUtils.getEntityFieldValue("EdiBatchProcess", getEntityGkey(), EdiField.EDIPROC_BATCH);
            if (batchGkey != null) {
                EdiMessageDirectionEnum direction = (EdiMessageDirectionEnum) FrameworkPresentationUtils.getEntityFieldValue("EdiBatch", batchGkey, EdiField.EDIBATCH_DIRECTION);
                // All three conditions must hold: direction R, the UPDATE form action and the
                // EDI_REPOST grant under EDI018; failing any one disables Repost.
                if ((EdiMessageDirectionEnum.R.equals(direction)) && (FormAction.UPDATE.equals(getFormAction()))
                        && FrameworkPresentationUtils.isGrantedBySecurity(ArgoUserActions.EDI_REPOST, "EDI018")) {
                    postButton.setEnabled(true);
                } else {
                    postButton.setEnabled(false);
                }
            }
        }

    }

    /**
     * Replaces the previous list; null or empty input returns after clearing, leaving the message
     * field's text unchanged. Messages are joined with no separator, so ["a", "b"] shows as "ab".
     */
    public void setStatusMessages(List<String> inStatusMessages) {
        _statusMessages.clear();
        if (inStatusMessages == null || inStatusMessages.isEmpty()) {
            return;
        }

        _statusMessages.addAll(inStatusMessages);
        StringBuilder messageBuilder = new StringBuilder();

        for (String message : _statusMessages) {
            messageBuilder.append(message);
        }

        ICarinaWidget messageField = getFormWidget(ArgoGuiMetafield.MESSAGE_FIELD);
        if (messageField != null) {
            setWidgetValue(messageField, messageBuilder.toString());
        }
    }


    /**
     * Returns a read-only view rather than a copy, so a dialog holding it sees later changes,
     * including the clear in dispose.
     */
    public List<String> getStatusMessages() {
        return Collections.unmodifiableList(_statusMessages);
    }

    @Override
    public void dispose() {
        // The list is emptied before the base dispose runs.
        _statusMessages.clear();
        super.dispose();
    }

    /**
     * Owned list, never reassigned; only setStatusMessages and dispose change its contents.
     */
    private List<String> _statusMessages = new ArrayList<String>();
}
