/*
 * Builds the create form for an EDI mailbox, optionally with its trading partner already fixed by
 * the caller. When a partner key is given, the partner widget is made optional just before the
 * create runs, and at submit the stored key is written into the field changes in place of the
 * widget's value. When no key is given, the widget's own value is written instead. The mailbox
 * direction in the submitted changes then decides whether CrudDelegate is asked to create an
 * "Inbox" or an "Outbox" entity.
 */
package com.talbero.edi.ulc.server.application.controller.form;

import com.talbero.edi.EdiField;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.ulc.server.application.view.form.EdiMailboxMetafieldFormViewFactory;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.ulc.server.application.controller.form.CreateFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.form.ICreateFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.form.ShowCreateFormCommand;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldForm;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;
import com.ulcjava.base.application.ULCRootPane;

import java.io.Serializable;

/**
 * @remarks Edi Mailbox Create command to include the tradingPartnerGkey to the EDI Mailbox Request
 */
public class EdiMailboxShowCreateFormCommand extends ShowCreateFormCommand {

    /**
     * Key of the partner that the new mailbox belongs to, or null when the user picks the partner
     * on the form; it is read when the view factory is built, when the create executes and when
     * the changes are submitted.
     */
    Serializable _tradingPartnerGkey;

    public EdiMailboxShowCreateFormCommand(String inFormId, Serializable inTradingPartnerGkey) {
        super(inFormId);
        _tradingPartnerGkey = inTradingPartnerGkey;
    }

    @Override
    protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
        // The third argument is true only when no partner key was supplied to this command.
        return new EdiMailboxMetafieldFormViewFactory(inForm, inFormAction, _tradingPartnerGkey == null);
    }

    @Override
    protected ICreateFormDataCommand createCommand(ULCRootPane inFormWindow, IMetafieldFormView inMetafieldFormView) {
        // The submitter ignores the entity name it is handed and picks the entity name from the
        // mailbox direction instead.
        CreateFormDataCommand.ICreateSubmitter createSubmitter = new CreateFormDataCommand.ICreateSubmitter() {
            @Override
            public BizResponse submit(String inEntityName, FieldChanges inChanges) {
                RequestContext requestContext = UlcRequestContextFactory.currentUlcRequestContext();
                UserContext userContext = requestContext.getUserContext();
                // Add the Trading partner Info to the field equation.
                addPartnerToFieldChange(inChanges, inMetafieldFormView);
                // The cast expects the direction field's new value to be an
                // EdiMessageDirectionEnum, and the direction change must be present in inChanges
                // for this lookup to yield a value.
                EdiMessageDirectionEnum mlbxDirection = (EdiMessageDirectionEnum)inChanges.getFieldChange(EdiField.EDIMLBX_DIRECTION).getNewValue();
                BizResponse response;
                // Example: direction R creates an "Inbox"; any other direction, and also a null
                // one, since R.equals(null) is false, creates an "Outbox".
                if (EdiMessageDirectionEnum.R.equals(mlbxDirection)) {
                    // ask the dataserver to create the entity by submitting the "inChanges" (the fields that change unless the new entity is
                    // instantiated from CREATE query)
                    response = CrudDelegate.requestCreate(userContext, "Inbox", null, inChanges);
                } else {
                    response = CrudDelegate.requestCreate(userContext, "Outbox", null, inChanges);
                }
                return response;
            }
        };
        CreateFormDataCommand createCommand = new CreateFormDataCommand(inMetafieldFormView, inFormWindow) {
            @Override
            public void execute(String inEntityName) {
                // With the partner fixed by the caller, the widget is made not required before
                // super.execute runs, because submit fills the partner from _tradingPartnerGkey
                // rather than from the widget.
                if (_tradingPartnerGkey != null) {
                    IMetafieldForm form = inMetafieldFormView.getForm();
                    IFormWidget partnerWidget = form.getFormWidget(EdiField.EDIMLBX_TRADING_PARTNER);
                    partnerWidget.setRequired(false);
                }
                super.execute(inEntityName);
            }
        };
        // Wires the direction-based submitter into the command, so the submit step goes through it
        // instead of a default create.
        createCommand.setSubmitter(createSubmitter);
        return createCommand;
    }

    /**
     * Puts the partner into the changes, always preferring the key given to the constructor; with
     * no key, whatever the widget holds is used, which may be null if the user left it empty.
     */
    private void addPartnerToFieldChange(FieldChanges inOutChanges, IMetafieldFormView inMetafieldFormView) {
        if (_tradingPartnerGkey != null) {
            inOutChanges.setFieldChange(EdiField.EDIMLBX_TRADING_PARTNER, _tradingPartnerGkey);
        } else {
            IMetafieldForm form = inMetafieldFormView.getForm();
            IFormWidget partnerWidget = form.getFormWidget(EdiField.EDIMLBX_TRADING_PARTNER);
            inOutChanges.setFieldChange(EdiField.EDIMLBX_TRADING_PARTNER, partnerWidget.getValue());
        }
    }
}
