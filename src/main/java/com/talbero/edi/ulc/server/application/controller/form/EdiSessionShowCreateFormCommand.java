/*
 * Opens the form that creates an EDI session and submits it through EdiDelegate.createEdiSession.
 * A partner key and a display flag passed to the constructor go both to the form view factory and
 * to submission. On submit the partner is written into the change set: the preset key when one was
 * given, else the partner widget's value. When the partner is not displayed, the partner widget's
 * required flag is cleared before the default execute runs.
 */
package com.talbero.edi.ulc.server.application.controller.form;

import com.talbero.edi.EdiField;
import com.talbero.edi.presentation.EdiDelegate;
import com.talbero.edi.ulc.server.application.view.form.EdiSessionMetafieldFormViewFactory;
import com.talbero.framework.portal.BizResponse;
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

//--------------------------------------------------------------------------
/**
 * This class creates an EDISession record.
 */
public class EdiSessionShowCreateFormCommand extends ShowCreateFormCommand {

  /**
   * The partner key may be null, in which case the partner is read from the form at submit time.
   */
  public EdiSessionShowCreateFormCommand(String inFormId, Serializable inPartnerGkey, boolean inDisplayPartner) {
    super(inFormId);
    _partnerGkey = inPartnerGkey;
    _displayPartner = inDisplayPartner;
  }

  protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
    return new EdiSessionMetafieldFormViewFactory(inForm, inFormAction, _partnerGkey, _displayPartner);
  }

  protected ICreateFormDataCommand createCommand(final ULCRootPane inFormWindow, final IMetafieldFormView inMetafieldFormView) {

    CreateFormDataCommand.ICreateSubmitter createSubmitter = new CreateFormDataCommand.ICreateSubmitter() {

      @Override
      public BizResponse submit(String inEntityName, FieldChanges inChanges) {
        // The user context is taken from the current ULC request context.
        RequestContext requestContext = UlcRequestContextFactory.currentUlcRequestContext();
        UserContext userContext = requestContext.getUserContext();
        // Changes the submitted change set in place before it is handed to the delegate.
        addPartnerToFieldChange(inChanges, inMetafieldFormView);
        BizResponse response = EdiDelegate.createEdiSession(userContext, inChanges);
        return response;
      }
    };

    CreateFormDataCommand createCommand = new CreateFormDataCommand(inMetafieldFormView, inFormWindow) {

      @Override
      public void execute(String inEntityName) {
        // Runs on each execute, before the default execute, so a hidden partner widget is never
        // left marked as required.
        if (!_displayPartner) {
          IMetafieldForm form = inMetafieldFormView.getForm();
          IFormWidget partnerWidget = form.getFormWidget(EdiField.EDISESS_TRADING_PARTNER);
          partnerWidget.setRequired(false);
        }
        super.execute(inEntityName);
      }
    };

    createCommand.setSubmitter(createSubmitter);
    return createCommand;

  }

  /**
   * Example: with a preset key K, the partner field is set to K whatever the form holds; with no
   * preset key, the widget's value is copied, even when it is null.
   */
  private void addPartnerToFieldChange(FieldChanges inOutChanges, IMetafieldFormView inMetafieldFormView) {
    if (_partnerGkey != null) {
      inOutChanges.setFieldChange(EdiField.EDISESS_TRADING_PARTNER, _partnerGkey);
    }
    else {
      IMetafieldForm form = inMetafieldFormView.getForm();
      IFormWidget partnerWidget = form.getFormWidget(EdiField.EDISESS_TRADING_PARTNER);
      inOutChanges.setFieldChange(EdiField.EDISESS_TRADING_PARTNER, partnerWidget.getValue());
    }
  }

  /**
   * Both fields are set once in the constructor and read by the factory, the execute override and
   * the submitter.
   */
  private boolean _displayPartner;
  private Serializable _partnerGkey;


}
