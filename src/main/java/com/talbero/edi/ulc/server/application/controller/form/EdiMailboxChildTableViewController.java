/*
 * Child table controller for EDI mailboxes whose create and update forms share one view factory.
 * That factory supplies an EdiMailboxLayoutStrategy layout and registers listeners on the
 * communication type and direction widgets. When a create form is saved, a custom submitter reads
 * the direction from the submitted changes. It calls CrudDelegate.requestCreate with "Inbox" for
 * direction R and "Outbox" for anything else, through a parent-aware create command bound to this
 * controller. As the user changes the two widgets, the listeners clear, enable or disable the
 * address, user id, password, folder, sender and receiver fields.
 */
package com.talbero.edi.ulc.server.application.controller.form;

import com.talbero.argo.ulc.server.application.controller.table.ArgoDefaultVariformChildTableViewController;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiLabelPropertyKeys;
import com.talbero.edi.business.atoms.EdiCommunicationTypeEnum;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.ulc.server.application.view.form.EdiMailboxLayoutStrategy;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.ulc.server.application.controller.form.CreateFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.form.ICreateFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.form.ShowCreateFormCommand;
import com.talbero.framework.ulc.server.application.controller.form.ShowUpdateFormCommand;
import com.talbero.framework.ulc.server.application.controller.form.widget.DefaultVariformChildTableViewController;
import com.talbero.framework.ulc.server.application.controller.listener.AbstractCarinaFormValueListener;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.form.DefaultMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.ILayoutStrategy;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldForm;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.event.FormValueEvent;
import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableView;
import com.ulcjava.base.application.ULCLabel;
import com.ulcjava.base.application.ULCRootPane;

import org.apache.log4j.Logger;

public class EdiMailboxChildTableViewController extends ArgoDefaultVariformChildTableViewController {

    public EdiMailboxChildTableViewController(String inTableVariformId, String inFormVariformId, MetafieldId inMasterRefFieldId) {
        super(inTableVariformId, inFormVariformId, inMasterRefFieldId);
    }

    public EdiMailboxChildTableViewController(String inTableVariformId, String inFormVariformId, String inMasterRefFieldId) {
        super(inTableVariformId, inFormVariformId, inMasterRefFieldId);
    }

    /**
     * Override to use custom command
     *
     * @param inFormId    metafield form view format id
     * @param inTableView metafield table view
     * @return generated IEntityCommand
     */
    protected IEntityCommand createCreateCommand(String inFormId, IMetafieldTableView inTableView) {
        // A null form id gives no create command. Otherwise each call builds a new anonymous
        // command with its own view factory and submitter.
        return inFormId == null ? null : new ShowCreateFormCommand(inFormId) {
            protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
                return new EdiMailboxMetafieldFormViewFactory(inForm, inFormAction);
            }

            @Override
            protected ICreateFormDataCommand createCommand(ULCRootPane inFormWindow, IMetafieldFormView inMetafieldFormView) {
                // The submitter replaces the default create submission. It is attached to the
                // command below before the command is returned. The name it passes to
                // requestCreate comes from the direction, not from the inEntityName argument.
                CreateFormDataCommand.ICreateSubmitter createSubmitter = new CreateFormDataCommand.ICreateSubmitter() {
                    @Override
                    public BizResponse submit(String inEntityName, FieldChanges inChanges) {
                        RequestContext requestContext = EdiMailboxChildTableViewController.this.getRequestContext();
                        UserContext userContext = requestContext.getUserContext();

                        // The new direction value is cast to EdiMessageDirectionEnum. A null value
                        // passes the cast and then fails the R check, so it takes the "Outbox"
                        // branch.
                        EdiMessageDirectionEnum mlbxDirection = (EdiMessageDirectionEnum) inChanges.getFieldChange(EdiField.EDIMLBX_DIRECTION).getNewValue();
                        BizResponse response;
                        // Example: direction R creates through "Inbox". Direction S, or any other
                        // value including null, creates through "Outbox". The null parent argument
                        // and the changes are passed through unchanged in both branches.
                        if(EdiMessageDirectionEnum.R.equals(mlbxDirection)) {
                            response = CrudDelegate.requestCreate(userContext,"Inbox", null, inChanges);
                        }
                        else {
                            response = CrudDelegate.requestCreate(userContext,"Outbox", null, inChanges);
                        }
                        return response;
                    }
                };
                // The parent-aware command gets this outer controller, the form view and its
                // window. The submitter is set on it afterwards, so a save goes through the
                // Inbox/Outbox choice above.
                CreateFormDataCommand createCommand = new DefaultVariformChildTableViewController.ParentAwareCreateFormDataCommand(EdiMailboxChildTableViewController.this, inMetafieldFormView, inFormWindow);
                createCommand.setSubmitter(createSubmitter);
                return createCommand;
            }
        };
    }

    /**
     * Update forms reuse the mailbox view factory, so they get the same layout and widget
     * listeners as create forms. No submitter is set here, so saving follows
     * ShowUpdateFormCommand's own path.
     */
    protected IEntityCommand createUpdateCommand(String inFormId, IMetafieldTableView inTableView) {
        return new ShowUpdateFormCommand(inFormId){
            protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
                return new EdiMailboxMetafieldFormViewFactory(inForm, inFormAction);
            }
        };
    }

    /**
     * Shared by both the create and the update commands. Because it is an inner class, its
     * listeners can use the outer class's static LOGGER.
     */
    private class EdiMailboxMetafieldFormViewFactory extends DefaultMetafieldFormViewFactory {

        EdiMailboxMetafieldFormViewFactory(Form inForm, FormAction inFormAction) {
            super(inForm, inFormAction);
        }

        @Override
        protected void configureView(IMetafieldFormView inView) {
            // The superclass configures the view first, and only then are the two listeners
            // registered on the form. Nothing here sets the fields' enabled state up front; that
            // state changes only when a listener runs.
            super.configureView(inView);
            IMetafieldForm form = inView.getForm();
            createEdiCommTypeListener(form);
            createEdiDirectionListener(form);
        }

        /**
         * Add listeners to the metafield FormView.
         */
        private void createEdiCommTypeListener(final IMetafieldForm inForm) {

            final IFormWidget commTypeWidget = inForm.getFormWidget(EdiField.EDIMLBX_COMM_TYPE);
            commTypeWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
                @Override
                public void safeValueChanged(FormValueEvent inEvent) {
                    try {
                        // The widget value is cast to EdiCommunicationTypeEnum. A null value
                        // matches none of the branches and falls to the last case, which disables
                        // all four communication fields.
                        EdiCommunicationTypeEnum commTypeEnum = (EdiCommunicationTypeEnum) commTypeWidget.getValue();
                        // FTP and SFTP are treated the same way: address, user id, password and
                        // folder are all cleared and enabled. The address label is then changed to
                        // the FTP address text.
                        if (EdiCommunicationTypeEnum.FTP.equals(commTypeEnum) || EdiCommunicationTypeEnum.SFTP.equals(commTypeEnum)) {
                            toggleCommFieldsForFTP(inForm);
                            ULCLabel received = inForm.getFormWidget(EdiField.EDIMLBX_COMM_ADDR).getLabel();
                            received.setText(ViewHelper.getTranslation(EdiLabelPropertyKeys.LABEL_FTP_ADDRESS));
                        }else if(EdiCommunicationTypeEnum.SMTP.equals(commTypeEnum)){
                            toggleCommFieldsForSMTP(inForm);
                            ULCLabel received = inForm.getFormWidget(EdiField.EDIMLBX_COMM_ADDR).getLabel();
                            received.setText(ViewHelper.getTranslation(EdiLabelPropertyKeys.LABEL_EMAIL_ADDRESS));
                        } else {
                            // Any other type clears and disables all four fields, the address
                            // included. The address label keeps whatever text an earlier FTP or
                            // SMTP choice gave it.
                            toggleCommFieldsForOther(inForm);
                        }
                    } catch (Exception e) {
                        // Any exception, including a failed cast, is logged and not rethrown. Only
                        // the exception's string form is concatenated into the message, so no
                        // stack trace is passed to log4j.
                        LOGGER.error("createEdiPtnrListener.actionPerformed failed with: " + e);
                    }
                }
            });
        }

        private void createEdiDirectionListener(final IMetafieldForm inForm) {

            final IFormWidget directionWidget = inForm.getFormWidget(EdiField.EDIMLBX_DIRECTION);
            directionWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
                @Override
                public void safeValueChanged(FormValueEvent inEvent) {
                    try {
                        // Only direction S enables the receiver and sender id and qualifier
                        // fields. R, null or any other value clears and disables all four.
                        EdiMessageDirectionEnum directionEnum = (EdiMessageDirectionEnum) directionWidget.getValue();
                        if (EdiMessageDirectionEnum.S.equals(directionEnum)) {
                            toggleFieldsForMailboxDirection(inForm, true);
                        } else {
                            toggleFieldsForMailboxDirection(inForm, false);
                        }
                    } catch (Exception e) {
                        LOGGER.error("createEdiDirectionListener.actionPerformed failed with: " + e);
                    }
                }
            });
        }

        /**
         * Enables or disables (and clears) the sender and receiver id/qualifier fields.
         */
        private void toggleFieldsForMailboxDirection(final IMetafieldForm inForm, boolean inEnable) {
            enableDirectionField(inForm, EdiField.EDIMLBX_RECEIVER_ID, inEnable);
            enableDirectionField(inForm, EdiField.EDIMLBX_RECEIVER_QUALIFIER, inEnable);
            enableDirectionField(inForm, EdiField.EDIMLBX_SENDER_ID, inEnable);
            enableDirectionField(inForm, EdiField.EDIMLBX_SENDER_QUALIFIER, inEnable);
        }

        /**
         * Enabling leaves the current value in place, while disabling first clears the value and
         * then disables the widget. A field the form does not contain comes back null and is
         * skipped.
         */
        private void enableDirectionField(IMetafieldForm inForm, MetafieldId inField, boolean inEnable) {
            IFormWidget widget = inForm.getFormWidget(inField);
            if (widget != null) {
                if (inEnable) {
                    widget.setEnabled(inEnable);
                } else {
                    widget.setValue(null);
                    widget.setEnabled(inEnable);
                }

            }
        }

        private void toggleCommFieldsForFTP(final IMetafieldForm inForm) {

            enableField(inForm, EdiField.EDIMLBX_COMM_ADDR, true);
            enableField(inForm, EdiField.EDIMLBX_COMM_USER_ID, true);
            enableField(inForm, EdiField.EDIMLBX_COMM_PASSWD, true);
            enableField(inForm, EdiField.EDIMLBX_COMM_FOLDER, true);

        }

        private void toggleCommFieldsForSMTP(final IMetafieldForm inForm) {

            enableField(inForm, EdiField.EDIMLBX_COMM_ADDR, true);
            enableField(inForm, EdiField.EDIMLBX_COMM_USER_ID, false);
            enableField(inForm, EdiField.EDIMLBX_COMM_PASSWD, false);
            enableField(inForm, EdiField.EDIMLBX_COMM_FOLDER, false);
        }

        private void toggleCommFieldsForOther(final IMetafieldForm inForm) {

            enableField(inForm, EdiField.EDIMLBX_COMM_USER_ID, false);
            enableField(inForm, EdiField.EDIMLBX_COMM_PASSWD, false);
            enableField(inForm, EdiField.EDIMLBX_COMM_FOLDER, false);
            enableField(inForm, EdiField.EDIMLBX_COMM_ADDR, false);
        }

        /**
         * Unlike enableDirectionField, this clears the value in both cases, even when enabling. So
         * switching from FTP to SMTP wipes the address too, although it stays enabled. A widget
         * missing from the form is skipped.
         */
        private void enableField(IMetafieldForm inForm, MetafieldId inField, boolean inEnable) {
            IFormWidget widget = inForm.getFormWidget(inField);
            if (widget != null) {
                widget.setValue(null);
                widget.setEnabled(inEnable);
            }
        }

        protected ILayoutStrategy createLayout() {
            return new EdiMailboxLayoutStrategy(false);
        }
    }
    /**
     * Static, so it is initialised when the class loads even though it is declared after the inner
     * class. Both listeners' error handlers use it.
     */
    private static final Logger LOGGER = Logger.getLogger(EdiMailboxChildTableViewController.class);
}
