/*
 * Drives the EDI interchange list and its update form, which gains remap, repost and
 * export-segments buttons. The update command's factory builds the view with these buttons. Its
 * configureView stores the form and buttons in controller fields, applies security checks and
 * wires listeners. execute then records the opened interchange's key and adjusts the buttons based
 * on message direction and whether a message map can be reached. When clicked, the listeners read
 * the stored key and call the EDI delegate to remap, repost or export segments to a client file
 * chosen in a file chooser; because these fields are overwritten on each open, only the most
 * recently opened form is tracked.
 */
package com.talbero.edi.ulc.server.application.controller.table;

import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.argo.ulc.server.application.controller.table.ArgoDefaultVariformTableViewController;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiLabelPropertyKeys;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.presentation.EdiDelegate;
import com.talbero.edi.ulc.server.application.view.form.EdiInterchangeLayoutStrategy;
import com.talbero.framework.FrameworkUiPropertyKeys;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.ulc.server.application.controller.ControllerHelper;
import com.talbero.framework.ulc.server.application.controller.form.ShowUpdateFormCommand;
import com.talbero.framework.ulc.server.application.controller.listener.AbstractCarinaActionListener;
import com.talbero.framework.ulc.server.application.controller.listener.AbstractCarinaFileStoreHandler;
import com.talbero.framework.ulc.server.application.view.FileChooserHelper;
import com.talbero.framework.ulc.server.application.view.FrameworkIcons;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.form.DefaultMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.ILayoutStrategy;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldForm;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.message.MessageDialog;
import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableView;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.ulcjava.base.application.ClientContext;
import com.ulcjava.base.application.ULCButton;
import com.ulcjava.base.application.event.ActionEvent;
import com.ulcjava.base.shared.FileChooserConfig;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.List;

public class EdiInterchangeTableViewController extends ArgoDefaultVariformTableViewController {

    /**
     * Key of the interchange whose form was opened last; it is set in execute and read by all
     * three button listeners when they fire.
     */
    private Serializable _intGkey;
    /**
     * These fields are filled in configureView; execute reads _form, _postButton and _mapButton
     * after super.execute returns, so configureView must have run by then or these reads meet
     * null.
     */
    private IMetafieldForm _form;
    private ULCButton _postButton;
    private ULCButton _mapButton;
    private ULCButton _exportSegmentButton;

    public EdiInterchangeTableViewController(String inTableVariformId, String inFormVariformId) {
        super(inTableVariformId, inFormVariformId);
    }

    @Override
    protected IEntityCommand createUpdateCommand(String inFormId, IMetafieldTableView inTableView) {
        return new ShowUpdateFormCommand(inFormId) {

            protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
                return new EdiInterchangeMetafieldFormViewFactory(inForm, inFormAction);
            }

            @Override
            public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
                super.execute(inEntityName, inPrimaryKeys);
                _intGkey = inPrimaryKeys[0];
                // When the direction widget holds S, the post and map buttons are hidden; for any
                // other value their visibility is left as it is.
                if (EdiMessageDirectionEnum.S.equals(_form.getFormWidget(EdiField.EDIINT_DIRECTION).getValue())) {
                    _postButton.setVisible(false);
                    _mapButton.setVisible(false);
                }
                // This keeps the disable set by the security check in configureView.
                _mapButton.setEnabled(ControllerHelper.isGrantedBySecurity(ArgoUserActions.EDI_REMAP, "EDI014")
                        && isRemapActionAllowed(_intGkey));
            }
        };
    }

    /**
     * Walks from the interchange to its first batch, then to that batch's session and the
     * session's message map; it returns true only when every step yields a value and a map is set.
     * For example, an interchange with no batches, or whose first batch has no session, gives
     * false, and later batches are never consulted.
     */
    private boolean isRemapActionAllowed(Serializable inInterchangeGkey) {
        Serializable[] batches = (Serializable[])ViewHelper.getEntityFieldValue("EdiInterchange", inInterchangeGkey, EdiField.EDI_BATCH_SET);
        if (batches != null && batches.length > 0) {
            Serializable batchGkey = batches[0];
            Serializable sessionGkey = (Serializable)ViewHelper.getEntityFieldValue("EdiBatch", batchGkey, EdiField.EDIBATCH_SESSION);
            if (sessionGkey != null) {
                Serializable messageMapGkey = (Serializable)ViewHelper.getEntityFieldValue("EdiSession", sessionGkey, EdiField.EDISESS_MSG_MAP);
                return messageMapGkey != null;
            }
        }
        return false;
    }

    /**
     * The class is non-static because configureView writes the controller fields that execute and
     * the listeners depend on.
     */
    private class EdiInterchangeMetafieldFormViewFactory extends DefaultMetafieldFormViewFactory {

        EdiInterchangeMetafieldFormViewFactory(Form inForm, FormAction inFormAction) {
            super(inForm, inFormAction);
        }

        /**
         * Each button is registered under its action and placed relative to the cancel button;
         * configureView fetches them back by the same actions, so the actions used here and there
         * must match.
         */
        protected IMetafieldFormView createView() {
            IMetafieldFormView view = super.createView();
            ULCButton mapButton = ViewHelper.createButton(EdiLabelPropertyKeys.LABEL_ACTION_REMAP, FrameworkIcons.UNKNOWN_FUNC_SUB_MOD_16x16_NORMAL);
            view.addButton(ArgoUserActions.EDI_REMAP, mapButton, FrameworkUserActions.CANCEL);
            ULCButton postButton = ViewHelper.createButton(EdiLabelPropertyKeys.LABEL_ACTION_REPOST, FrameworkIcons.UNKNOWN_FUNC_SUB_MOD_16x16_NORMAL);
            view.addButton(ArgoUserActions.EDI_REPOST, postButton, FrameworkUserActions.CANCEL);
            ULCButton exportButton = ViewHelper.createButton(EdiLabelPropertyKeys.LABEL_ACTION_EXPORT_SEGMENTS, FrameworkIcons.EXPORT_XML_16x16_NORMAL);
            view.addButton(ArgoUserActions.EDI_EXPORT_SEGMENTS, exportButton, FrameworkUserActions.CANCEL);
            return view;
        }

        @Override
        protected void configureView(IMetafieldFormView inView) {
            super.configureView(inView);
            // Stored so that execute can read the direction widget from it.
            _form = inView.getForm();
            _mapButton = inView.getButton(ArgoUserActions.EDI_REMAP);
            // Security disables the button here, and execute recomputes its enabled state with the
            // same check, so it stays disabled for users without the right.
            if (!ControllerHelper.isGrantedBySecurity(ArgoUserActions.EDI_REMAP, "EDI014")) {
                _mapButton.setEnabled(false);
            }
            _mapButton.addActionListener(new AbstractCarinaActionListener() {
                protected void safeActionPerformed(ActionEvent inEvent) {
                    RequestContext requestContext = UlcRequestContextFactory.currentUlcRequestContext();
                    UserContext userContext = requestContext.getUserContext();
                    // Uses the key from the most recent execute; a failed response is shown as an
                    // update failure dialog, while success shows nothing.
                    BizResponse response = EdiDelegate.mapInterchange(userContext, _intGkey);
                    if (response.hasRequestFailed()) {
                        MessageDialog.showMessageDialog(response, FrameworkUiPropertyKeys.FAILURE__UPDATE_VERBOSE,
                                FrameworkUiPropertyKeys.ERROR__APPLICATION_ERROR);
                    }
                }
            });


            // Repost follows the remap pattern: a security check, then a listener that calls the
            // delegate with the stored key and reports only failures.
            _postButton = inView.getButton(ArgoUserActions.EDI_REPOST);
            if (!ControllerHelper.isGrantedBySecurity(ArgoUserActions.EDI_REPOST, "EDI014")) {
                _postButton.setEnabled(false);
            }

            _postButton.addActionListener(new AbstractCarinaActionListener() {
                protected void safeActionPerformed(ActionEvent inEvent) {
                    RequestContext requestContext = UlcRequestContextFactory.currentUlcRequestContext();
                    UserContext userContext = requestContext.getUserContext();
                    BizResponse response = EdiDelegate.postInterchange(userContext, _intGkey);
                    if (response.hasRequestFailed()) {
                        MessageDialog.showMessageDialog(response, FrameworkUiPropertyKeys.FAILURE__UPDATE_VERBOSE,
                                FrameworkUiPropertyKeys.ERROR__APPLICATION_ERROR);
                    }
                }
            });

            _exportSegmentButton = inView.getButton(ArgoUserActions.EDI_EXPORT_SEGMENTS);
            if (!ControllerHelper.isGrantedBySecurity(ArgoUserActions.EDI_EXPORT_SEGMENTS, "EDI014")) {
                _exportSegmentButton.setEnabled(false);
            }
            _exportSegmentButton.addActionListener(new AbstractCarinaActionListener() {

                @Override
                protected void safeActionPerformed(ActionEvent inEvent) {
                    // The file chooser is limited to the .edi extension.
                    FileChooserConfig fcConfig = createFileChooserConfig(EdiLabelPropertyKeys.LABEL_ACTION_EXPORT_SEGMENTS);
                    try {
                        // prepareFile fetches the segments as one string from the first value
                        // object of the export response and writes it to the stream supplied for
                        // the chosen file.
                        ClientContext.storeFile(new AbstractCarinaFileStoreHandler(){
                            @Override
                            public void prepareFile(OutputStream inData) throws Exception {

                                RequestContext requestContext = UlcRequestContextFactory.currentUlcRequestContext();
                                UserContext userContext = requestContext.getUserContext();
                                BizResponse response = EdiDelegate.exportSegments(userContext, _intGkey);
                                List resultList = response.getValueObjects();
                                ValueHolder vah = (ValueHolder) resultList.get(0);
                                String segmentsAsString = (String)vah.getFieldValue(EdiField.EDIINT_SEGMENT_SET);
                                writeFile(inData, segmentsAsString);
                            }
                            // Nothing further is done after a successful store.
                            protected void safeOnSucess(String inFilePath, String inFileName)
                            {
                            }

                        }, fcConfig, null);
                    } catch (Exception ex) {
                        // Exceptions thrown by the storeFile call are reported in a dialog under
                        // the unable-to-export key instead of escaping the listener.
                        BizFailure error = BizFailure.create(EdiPropertyKeys.UNABLE_TO_EXPORT_SEGMENTS, ex);
                        MessageDialog.showMessageDialog(error, EdiPropertyKeys.UNABLE_TO_EXPORT_SEGMENTS,
                                EdiPropertyKeys.UPLOAD);
                    }
                }
            });

        }

        private FileChooserConfig createFileChooserConfig(PropertyKey inDialogTitle) {
            String[] fileExtensions = {".edi"};
            // The dialog title and the extension filter are both applied by the file chooser
            // helper.
            FileChooserConfig fcConfig = FileChooserHelper.getFilteredFileChooser(inDialogTitle, fileExtensions);
            return fcConfig;
        }

        /**
         * Uses the interchange-specific layout for the form.
         */
        protected ILayoutStrategy createLayout() {
            return new EdiInterchangeLayoutStrategy();
        }

    }
    
    /**
     * Writes the whole string through a buffer and flushes it; getBytes uses the platform default
     * charset, so how non-ASCII segment text is encoded depends on the server's setting.
     */
    private void writeFile(OutputStream inOutputStream, String inContent) throws Exception {
        BufferedOutputStream bufferedOutput = null;
        try {
            bufferedOutput = new BufferedOutputStream(inOutputStream);
            bufferedOutput.write(inContent.getBytes());
            bufferedOutput.flush();
        } finally {
            // Close failures on either stream are swallowed, so an exception thrown by the write
            // or flush is the one that propagates.
            if (inOutputStream != null) {
                try {
                    inOutputStream.close();
                } catch (IOException ignore) {
                    // ignore error on close failure
                }
            }

            try {
                if (bufferedOutput != null) {
                    bufferedOutput.close();
                }
            } catch (IOException ignore) {
                // ignore error on close failure
            }
        }
    }
    /**
     * The copy action copies the interchange number.
     */
    protected MetafieldId getClipboardCopyMetafieldId() {

        return (EdiField.EDIINT_INTERCHANGE_NBR);
    }

}
