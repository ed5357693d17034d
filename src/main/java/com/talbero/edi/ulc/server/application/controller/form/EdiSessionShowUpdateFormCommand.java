/*
 * Opens the form that updates an existing EDI session and submits changes through
 * EdiDelegate.updateEdiSession. execute stores the first primary key before the default execute
 * runs, so createFormViewFactory can pass it on; the factory is kept so execute can reach the
 * built form view afterward. After the default execute, the extract button is enabled or disabled
 * from the session's stored message class and direction plus a security check, and the predicate
 * widget is reset from the form's class and direction values.
 */
package com.talbero.edi.ulc.server.application.controller.form;

import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.edi.EdiBizMetafield;
import com.talbero.edi.EdiField;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.presentation.EdiDelegate;
import com.talbero.edi.ulc.server.application.view.form.EdiSessionMetafieldFormViewFactory;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.ulc.server.application.controller.ControllerHelper;
import com.talbero.framework.ulc.server.application.controller.form.IUpdateFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.form.ShowUpdateFormCommand;
import com.talbero.framework.ulc.server.application.controller.form.UpdateFormDataCommand;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldForm;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.PredicateFormWidget;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;
import com.ulcjava.base.application.ULCButton;
import com.ulcjava.base.application.ULCRootPane;

import java.io.Serializable;

//--------------------------------------------------------------------------
/**
 * This class updates an EDISession record.
 */

public class EdiSessionShowUpdateFormCommand extends ShowUpdateFormCommand {

  public EdiSessionShowUpdateFormCommand(String inFormId, boolean inDisplayPartner) {
    super(inFormId);
    _displayPartner = inDisplayPartner;
  }

  protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
    // Uses the session key that execute stored before calling the default execute; the factory is
    // kept in a field because execute reads its form view after the default execute returns.
    _formViewfactory = new EdiSessionMetafieldFormViewFactory(inForm, inFormAction, null, _sessionGkey, _displayPartner);
    return _formViewfactory;
  }

  protected IUpdateFormDataCommand createCommand(final ULCRootPane inFormWindow, final IMetafieldFormView inMetafieldFormView) {

    UpdateFormDataCommand.IUpdateSubmitter updateSubmitter = new UpdateFormDataCommand.IUpdateSubmitter() {

      @Override
      public BizResponse submit(String inEntityName, Serializable inPrimaryKey, FieldChanges inChanges) {
        RequestContext requestContext = UlcRequestContextFactory.currentUlcRequestContext();
        UserContext userContext = requestContext.getUserContext();
        BizResponse response = EdiDelegate.updateEdiSession(userContext, inPrimaryKey, inChanges);
        return response;
      }
    };

    UpdateFormDataCommand updateCommmand = new UpdateFormDataCommand(inMetafieldFormView, inFormWindow);
    updateCommmand.setSubmitter(updateSubmitter);
    return updateCommmand;
  }

  /**
   * Only the partner handling below is applied to the view here.
   */
  @Override
  protected void configureView(IMetafieldFormView inFormView) {
    disablePartner(inFormView);
  }

  /**
   * When the partner is displayed, its widget is disabled, so an existing session's partner cannot
   * be changed in the form; when it is hidden, nothing is done.
   */
  private void disablePartner(IMetafieldFormView inFormView) {
    if (!_displayPartner)
      return;

    IMetafieldForm form = inFormView.getForm();
    IFormWidget partnerWidget = form.getFormWidget(EdiField.EDISESS_TRADING_PARTNER);
    if (partnerWidget != null) {
      partnerWidget.setEnabled(false);
    }
  }

  @Override
  public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
    // Only the first key is used, so the array must hold at least one key.
    _sessionGkey = inPrimaryKeys[0];
    super.execute(inEntityName, inPrimaryKeys);

    IMetafieldFormView formView = _formViewfactory.getFormView();
    IMetafieldForm form = formView.getForm();
    ULCButton extractButton = formView.getButton(ArgoUserActions.EDI_EXTRACT);

    IFormWidget predicateWidget = form.getFormWidget(EdiBizMetafield.EDISESS_PREDICATE_VAO);
    IFormWidget messageClassWidget = form.getFormWidget(EdiField.EDISESS_MESSAGE_CLASS);
    IFormWidget messageDirectionWidget = form.getFormWidget(EdiField.EDISESS_DIRECTION);

    // Class and direction are read from the stored session, not from the form, for the extract
    // decision.
    EdiMessageDirectionEnum msgDirection = (EdiMessageDirectionEnum) ViewHelper.getEntityFieldValue("EdiSession", _sessionGkey, EdiField.EDISESS_DIRECTION);
    EdiMessageClassEnum msgClass = (EdiMessageClassEnum) ViewHelper.getEntityFieldValue("EdiSession", _sessionGkey, EdiField.EDISESS_MESSAGE_CLASS);

    // Extract is possible only for the activity, acknowledgement, inventory and vessel activity
    // classes, or a manifest with direction S; a manifest with any other direction, for example,
    // disables the button. For an eligible class the button is enabled only if security grants the
    // extract action; otherwise its state is left as the default execute set it.
    if (!(EdiMessageClassEnum.ACTIVITY.equals(msgClass) || EdiMessageClassEnum.ACKNOWLEDGEMENT.equals(msgClass)
          || EdiMessageClassEnum.INVENTORY.equals(msgClass) || EdiMessageClassEnum.VESSELACTIVITY.equals(msgClass)
          || (EdiMessageClassEnum.MANIFEST.equals(msgClass) && EdiMessageDirectionEnum.S.equals(msgDirection)))) {
      extractButton.setEnabled(false);
    } else if (ControllerHelper.isGrantedBySecurity(ArgoUserActions.EDI_EXTRACT, "EDI009")) {
      extractButton.setEnabled(true);
    }
    // Unlike the extract decision, this uses the class and direction values currently held by the
    // form widgets.
    resetPredicateWidget(predicateWidget, (EdiMessageClassEnum) messageClassWidget.getValue(), (EdiMessageDirectionEnum) messageDirectionWidget.getValue());
  }



  /**
   * Always clears the predicate fields and disables the widget first, then re-enables it with the
   * class's predicate fields only when the direction is S, the class has a mapping class name and
   * its field list is non-empty; for example, direction S with an empty field list leaves the
   * widget cleared and disabled.
   */
  private void resetPredicateWidget(IFormWidget inPredicateWidget, EdiMessageClassEnum inMsgClass, EdiMessageDirectionEnum inMsgDirection){
    if(inPredicateWidget == null){
      return;
    }
    // The field widget must be a PredicateFormWidget, or this cast fails.
    PredicateFormWidget predicateWidget = (PredicateFormWidget) inPredicateWidget;
    predicateWidget.setPredicateFields(null,false);
    predicateWidget.setEnabled(false);

    if(EdiMessageDirectionEnum.S.equals(inMsgDirection) && inMsgClass != null  && inMsgClass.getMappingClassName() != null){
      MetafieldIdList fields = inMsgClass.getPredicateFields();
      if(fields != null && fields.getSize() > 0){
        predicateWidget.setPredicateFields(fields, true);
        predicateWidget.setEnabled(true);
      }
    }
  }

  /**
   * Set in createFormViewFactory and read in execute, so execute depends on the default execute
   * having created the factory.
   */
  private EdiSessionMetafieldFormViewFactory _formViewfactory;
  private Serializable _sessionGkey;
  private boolean _displayPartner;
}
