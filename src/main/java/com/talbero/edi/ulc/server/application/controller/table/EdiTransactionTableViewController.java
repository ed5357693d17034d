/*
 * Adds an update form for EDI transactions that saves through an EDI-specific delegate,
 * pretty-prints the stored transaction document, and offers a post button for transactions in
 * error. The form view factory creates the view with an extra post button and, in configureView,
 * records the form and button in controller fields. The update command's execute then reads those
 * fields, stores the selected primary keys and enables the button only when the status widget
 * equals ERRORS. Pressing the button posts the last stored keys through the delegate, so the three
 * fields are state shared by the factory, the command and the listener.
 */
package com.talbero.edi.ulc.server.application.controller.table;

import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.argo.ulc.server.application.controller.table.ArgoDefaultVariformTableViewController;
import com.talbero.argo.util.XmlUtil;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiLabelPropertyKeys;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.atoms.EdiStatusEnum;
import com.talbero.edi.presentation.EdiDelegate;
import com.talbero.edi.ulc.server.application.view.form.EdiTransactionLayoutStrategy;
import com.talbero.framework.FrameworkUiPropertyKeys;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.ulc.server.application.controller.form.IUpdateFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.form.ShowUpdateFormCommand;
import com.talbero.framework.ulc.server.application.controller.form.UpdateFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.listener.AbstractCarinaActionListener;
import com.talbero.framework.ulc.server.application.view.FrameworkIcons;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.form.DefaultMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.ILayoutStrategy;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldForm;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.ulc.server.application.view.message.MessageDialog;
import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableView;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;
import com.talbero.framework.util.BizFailure;
import com.ulcjava.base.application.ULCButton;
import com.ulcjava.base.application.ULCRootPane;
import com.ulcjava.base.application.event.ActionEvent;

import java.io.Serializable;
import java.io.StringReader;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;

public class EdiTransactionTableViewController extends ArgoDefaultVariformTableViewController {

  /**
   * Primary keys of the transactions last opened by execute; the post button sends exactly these.
   */
  private Serializable[] _tranGkeys;
  /**
   * Set in configureView and enabled or disabled again on each execute.
   */
  private ULCButton _postButton;
  /**
   * Form of the most recently configured view; execute reads the status and document widgets from
   * it.
   */
  private IMetafieldForm _form;

  public EdiTransactionTableViewController(String inTableVariformId, String inFormVariformId) {
    super(inTableVariformId, inFormVariformId);
  }

  @Override
  public IEntityCommand createUpdateCommand(String inFormId, IMetafieldTableView inTableView) {
    return new ShowUpdateFormCommand(inFormId) {
      protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
        return new EdiTransactionMetafieldFormViewFactory(inForm, inFormAction);
      }

      // Replaces the default submitter so that saved changes go through the EDI delegate call
      // below.
      protected IUpdateFormDataCommand createCommand(final ULCRootPane inFormWindow, IMetafieldFormView inMetafieldFormView) {
        final UpdateFormDataCommand.IUpdateSubmitter updateSubmitter = new UpdateFormDataCommand.IUpdateSubmitter() {
          @Override
          public BizResponse submit(String inEntityName, Serializable inPrimaryKey, FieldChanges inChanges) {
            final RequestContext requestContext = getRequestContext();
            final UserContext userContext = requestContext.getUserContext();
            // A failure does not throw here: a dialog shows it and the response is still returned,
            // so the caller can check hasRequestFailed.
            final BizResponse response = EdiDelegate.updateEdiTransactionAndKeywords(userContext, inPrimaryKey, inChanges);
            if (response.hasRequestFailed()) {
              MessageDialog.showMessageDialog(response, FrameworkUiPropertyKeys.FAILURE__UPDATE_VERBOSE, FrameworkUiPropertyKeys.ERROR__APPLICATION_ERROR);
            }
            return response;
          }
        };

        final UpdateFormDataCommand updateCommmand = new UpdateFormDataCommand(inMetafieldFormView, inFormWindow);
        updateCommmand.setSubmitter(updateSubmitter);
        return updateCommmand;
      }

      public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
        // The fields used below are set only by configureView, so the view must already be built
        // when super.execute returns.
        super.execute(inEntityName, inPrimaryKeys);
        _tranGkeys = inPrimaryKeys;
        // The comparison starts from the enum constant, so a null status disables the button
        // instead of throwing.
        if(EdiStatusEnum.ERRORS.equals(_form.getFormWidget(EdiField.EDITRAN_STATUS).getValue())){
          _postButton.setEnabled(true);
        }else{
          _postButton.setEnabled(false);
        }

        final IFormWidget tranDocWidget = _form.getFormWidget(EdiField.EDITRAN_DOC);
        if (tranDocWidget !=  null) {
          // The document is reparsed and written back pretty-printed; a malformed document makes
          // parsing fail and raises UNABLE_TO_PARSE_XML.
          String tranDoc = (String) tranDocWidget.getValue();
          // An absent or empty document is left as is and the parsing below is skipped.
          if (tranDoc == null || tranDoc.isEmpty()) {
            return;
          }
          SAXBuilder saxBuilder = new SAXBuilder();
          // Do not resolve external entities or DTDs from the stored document
          saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
          saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
          saxBuilder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
          try {
            Document doc = saxBuilder.build(new StringReader(tranDoc));
            // The true argument requests the formatted output, which then replaces the text shown
            // in the widget.
            String formattedXml = XmlUtil.toString(doc, true);
            _form.getFormWidget(EdiField.EDITRAN_DOC).setValue(formattedXml);

          } catch (Exception inEx) {
            // The parse exception is attached as the cause of the business failure.
            throw BizFailure.create(EdiPropertyKeys.UNABLE_TO_PARSE_XML, inEx, null);
          }
        }
      }
    };
  }

  /**
   * Inner class so configureView can write the controller's _form and _postButton fields.
   */
  private class EdiTransactionMetafieldFormViewFactory extends DefaultMetafieldFormViewFactory {

    EdiTransactionMetafieldFormViewFactory(Form inForm, FormAction inFormAction) {
      super(inForm, inFormAction);
    }

    @Override
    protected IMetafieldFormView createView() {
      // Create the view and add specific button
      IMetafieldFormView view = super.createView();
      // The button is added next to the cancel action, labelled from the EDI post key with a
      // generic icon.
      ULCButton button = ViewHelper.createButton(EdiLabelPropertyKeys.LABEL_ACTION_POST, FrameworkIcons.UNKNOWN_FUNC_SUB_MOD_16x16_NORMAL);
      view.addButton(ArgoUserActions.EDI_REPOST, button, FrameworkUserActions.CANCEL);
      return view;
    }

    @Override
    protected void configureView(IMetafieldFormView inView) {
      super.configureView(inView);

      _form = inView.getForm();
      // Looked up by the same action id used in createView, so the two ids must stay in step.
      _postButton = inView.getButton(ArgoUserActions.EDI_REPOST);

      // Add action listener to button
      _postButton.addActionListener(new AbstractCarinaActionListener() {
        protected void safeActionPerformed(ActionEvent inEvent) {
          // The request context is taken at click time, not captured when the listener is added.
          RequestContext requestContext = UlcRequestContextFactory.currentUlcRequestContext();
          UserContext userContext = requestContext.getUserContext();
          // Posts whatever keys the latest execute stored; before any execute the field is still
          // null.
          EdiDelegate.postTransaction(userContext, _tranGkeys);
        }
      });
    }

    protected ILayoutStrategy createLayout() {
      return new EdiTransactionLayoutStrategy();
    }

  }
}
