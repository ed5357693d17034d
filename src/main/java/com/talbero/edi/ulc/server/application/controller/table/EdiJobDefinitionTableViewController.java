/*
 * Builds the create and update commands for the EDI job definition table, and gives both an inner
 * form view factory that applies an EDI layout and attaches two value listeners to the job form.
 * The class-name listener switches between the session list and the mailbox list, re-keys the
 * session list by message direction, and adds or removes the reprocess pane. The partner listener
 * re-keys the session and mailbox lists for the selected partner. Each listener reads the other's
 * widget, so the session list always reflects the current class and partner values together. Both
 * commands add the partner metafield to their fields-to-ignore list.
 */
package com.talbero.edi.ulc.server.application.controller.table;

import com.talbero.argo.ulc.server.application.controller.table.AbstractJobDefinitionTableViewController;
import com.talbero.edi.EdiBizMetafield;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiQueryUtils;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.business.atoms.EdiSchedulerClassNameEnum;
import com.talbero.edi.ulc.server.application.view.form.EdiJobDefinitionLayoutStrategy;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.lovs.key.IDomainQueryLovKey;
import com.talbero.framework.presentation.lovs.key.LovKeyFactory;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.ulc.server.application.controller.form.CreateFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.form.ICreateFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.form.IUpdateFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.form.ShowCreateFormCommand;
import com.talbero.framework.ulc.server.application.controller.form.UpdateFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.listener.AbstractCarinaFormValueListener;
import com.talbero.framework.ulc.server.application.view.form.ILayoutStrategy;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldForm;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.widget.AbstractFormWidgetVisitor;
import com.talbero.framework.ulc.server.application.view.form.widget.AbstractLovFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.event.FormValueEvent;
import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableView;
import com.ulcjava.base.application.ULCRootPane;

import java.io.Serializable;

import org.apache.log4j.Logger;

/**
 * Table view controller for EDI job definitions; wires the session and mailbox lists on the job form.
 */
public class EdiJobDefinitionTableViewController extends AbstractJobDefinitionTableViewController {

    /**
     * Passes the table and form variform ids straight to the base controller.
     */
    public EdiJobDefinitionTableViewController(String inTableVariformId, String inFormVariformId) {
        super(inTableVariformId, inFormVariformId);
    }

    @Override
    protected IEntityCommand createCreateCommand(String inFormId, IMetafieldTableView inTableView) {
        // The anonymous subclass only swaps in a create listener; the form factory and command
        // still come from ShowEdiJobDefinitionCreateFormCommand.
        return new ShowEdiJobDefinitionCreateFormCommand(inFormId) {
          @Override
            protected CreateFormDataCommand.ICreateListener createListener(IMetafieldFormView inMetafieldFormView) {
              // hide the form window once the create has succeeded
              return new ShowCreateFormCommand.CreateFormExecutionListener(inMetafieldFormView) {
                @Override
                public void createSuccessful(CreateFormDataCommand inSource, BizResponse inResponse) {
                  // The base success handling runs first, and only after it returns is the form
                  // window hidden.
                  super.createSuccessful(inSource, inResponse);
                  ULCRootPane inFormWindow = inSource.getFormWindow();
                  // A command without a form window skips the hide step rather than failing.
                  if(inFormWindow != null) {
                    inFormWindow.setVisible(false);
                  }
                }
              };
            }
        };
    }

    @Override
    protected IEntityCommand createUpdateCommand(String inFormId, IMetafieldTableView inTableView) {
        // Unlike the create path, no listener is overridden here, so window handling after an
        // update is left to the base command.
        return new ShowEdiJobDefinitionUpdateFormCommand(inFormId);
    }

  /**
   * Update-side command that pairs the EDI form view factory with an update command ignoring the
   * partner field.
   */
  protected class ShowEdiJobDefinitionUpdateFormCommand extends AbstractShowJobDefinitionUpdateFormCommand {
    private ShowEdiJobDefinitionUpdateFormCommand(String inFormId) {
      super(inFormId);
    }

    @Override
        protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
            return new EdiJobDefintionMetafieldFormViewFactory(inForm, inFormAction);
        }

        @Override
        protected IUpdateFormDataCommand createCommand(ULCRootPane inFormWindow, IMetafieldFormView inMetafieldFormView) {
          // The partner stays on the form, since both listeners read it to build their queries,
          // but it is listed as a field for the update command to ignore.
          MetafieldIdList ignoreList = new MetafieldIdList();
          ignoreList.add(EdiBizMetafield.EDIJOB_PARTNER);
          UpdateFormDataCommand command = new UpdateFormDataCommand(inMetafieldFormView, inFormWindow);
          command.setFieldsToIgnore(ignoreList);
          return command;
        }
    }

  /**
   * Create-side counterpart of the update command, with the same factory and the same ignore list.
   */
  protected class ShowEdiJobDefinitionCreateFormCommand extends AbstractShowJobDefinitionCreateFormCommand {
    private ShowEdiJobDefinitionCreateFormCommand(String inFormId) {
      super(inFormId);
    }

    @Override
    protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
      return new EdiJobDefintionMetafieldFormViewFactory(inForm, inFormAction);
    }

    @Override
    protected ICreateFormDataCommand createCommand(ULCRootPane inFormWindow, IMetafieldFormView inMetafieldFormView) {
      // Same single-entry ignore list as the update path, so create and update treat the partner
      // field alike.
      MetafieldIdList ignoreList = new MetafieldIdList();
      ignoreList.add(EdiBizMetafield.EDIJOB_PARTNER);
      CreateFormDataCommand command = new CreateFormDataCommand(inMetafieldFormView, inFormWindow);
      command.setFieldsToIgnore(ignoreList);
      return command;
    }
  }

  /*
     * Extended Metafield form view factory to include edi specific job fields.
     */
    protected class EdiJobDefintionMetafieldFormViewFactory extends AbstractJobDefintionMetafieldFormViewFactory {

        /**
         * Private constructor, so only the two commands in this controller create the factory.
         */
        private EdiJobDefintionMetafieldFormViewFactory(Form inForm, FormAction inFormAction) {
            super(inForm, inFormAction);
        }

        /**
         * The layout is stored in the inherited _layout field because the class-name listener
         * later casts that field to EdiJobDefinitionLayoutStrategy to add or remove the reprocess
         * pane.
         */
        protected ILayoutStrategy createLayout() {
            _layout = new EdiJobDefinitionLayoutStrategy();
            return _layout;
        }

        @Override
        protected void configureView(IMetafieldFormView inView) {
            // Base configuration runs before the EDI listeners are attached to the form it
            // prepared.
            super.configureView(inView);
            IMetafieldForm form = inView.getForm();
            createEdiJobClassListener(form);
            createEdiPartnerListener(form);
        }

        private void createEdiJobClassListener(final IMetafieldForm inForm) {
            // All four widgets are looked up once, when the listener is built, and captured by the
            // listener; their values are read afresh on each change event.
            final IFormWidget classNameWidget = inForm.getFormWidget(EdiField.EDIJOB_CLASS_NAME);
            final IFormWidget sessNameWidget = inForm.getFormWidget(EdiField.EDIJOB_SESSION);
            final IFormWidget mlbxNameWidget = inForm.getFormWidget(EdiField.EDIJOB_MAILBOX);
            final IFormWidget partnerNameWidget = inForm.getFormWidget(EdiBizMetafield.EDIJOB_PARTNER);

            if (classNameWidget != null) {
                classNameWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
                    @Override
                    public void safeValueChanged(FormValueEvent inEvent) {
                        try {
                            // Both values are read at event time, so a partner chosen earlier is
                            // used to scope the session query for the newly chosen class.
                            final EdiSchedulerClassNameEnum className = (EdiSchedulerClassNameEnum) classNameWidget.getValue();
                            final Serializable partnerGkey = (Serializable) partnerNameWidget.getValue();
                            // A communication session job uses a mailbox instead of a session, so
                            // the session field is cleared and locked and the mailbox field is
                            // opened.
                            if (EdiSchedulerClassNameEnum.CommunicationSession.equals(className)) {
                                // disable sessions list and reset the value; enable mailbox list
                                sessNameWidget.setEnabled(false);
                                sessNameWidget.setValue(null);
                                mlbxNameWidget.setEnabled(true);
                            } else {

                                // Only the LOV widget overload is overridden, so the session query
                                // is swapped only when the session widget is a LOV widget.
                                sessNameWidget.accept(new AbstractFormWidgetVisitor() {
                                    @Override
                                    public void visit(AbstractLovFormWidget inFormWidget) {
                                        DomainQuery sess = null;
                                        // Inbound and reprocess jobs list sessions with direction
                                        // R, and outbound jobs list outbound sessions with
                                        // direction S. For example, OutboundSession with partner
                                        // gkey 42 gives getOutboundSessions(42, S). Any other
                                        // class, including null, leaves sess null and keeps the
                                        // previous LOV key.
                                        if (EdiSchedulerClassNameEnum.InboundSession.equals(className)
                                                || EdiSchedulerClassNameEnum.ReprocessSession.equals(className)) {
                                            sess = EdiQueryUtils.getSessions(partnerGkey, EdiMessageDirectionEnum.R);
                                        } else if (EdiSchedulerClassNameEnum.OutboundSession.equals(className)) {
                                            sess = EdiQueryUtils.getOutboundSessions(partnerGkey, EdiMessageDirectionEnum.S);
                                        }
                                        if (sess != null) {
                                            IDomainQueryLovKey lovKey = LovKeyFactory.valueOf(sess);
                                            inFormWidget.setLovKey(lovKey);
                                        }

                                    }
                                });
                                // The session list may now be keyed to another direction, so the
                                // previous selection is cleared.
                                sessNameWidget.setValue(null);

                                // disable mailboxes list; enable sessions
                                mlbxNameWidget.setEnabled(false);
                                // Clearing the mailbox keeps a stale mailbox from being submitted
                                // alongside a session-based job.
                                mlbxNameWidget.setValue(null);
                                // The session field is enabled last, after its LOV key has been
                                // replaced and its value cleared.
                                sessNameWidget.setEnabled(true);
                            }

                           // Show the reprocess pane only for reprocess or outbound jobs
                           if (EdiSchedulerClassNameEnum.ReprocessSession.equals(className) ||
                               EdiSchedulerClassNameEnum.OutboundSession.equals(className)) {
                              ((EdiJobDefinitionLayoutStrategy)_layout).addReprocessPane();
                           } else {
                              ((EdiJobDefinitionLayoutStrategy) _layout).removeReprocessPane();
                           }

                        } catch (Exception e) {
                            // The throwable is passed as a separate argument, so log4j records its
                            // stack trace, and the form keeps running after a failed update.
                            LOGGER.error("createEdiJobClassListener.safeValueChanged failed with: ", e);
                        }
                    }
                });
            }
        }

        /**
         * Handles partner changes. It reuses the class-based session query rules and always
         * re-keys the mailbox list for the new partner.
         */
        private void createEdiPartnerListener(final IMetafieldForm inForm) {
            final IFormWidget sessNameWidget = inForm.getFormWidget(EdiField.EDIJOB_SESSION);
            final IFormWidget mlbxNameWidget = inForm.getFormWidget(EdiField.EDIJOB_MAILBOX);
            final IFormWidget partnerNameWidget = inForm.getFormWidget(EdiBizMetafield.EDIJOB_PARTNER);
            final IFormWidget classNameWidget = inForm.getFormWidget(EdiField.EDIJOB_CLASS_NAME);
            // With no partner widget on the form no listener is registered, and the class-name
            // listener's partner read is the only use of that widget.
            if (partnerNameWidget != null) {
                partnerNameWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
                    @Override
                    public void safeValueChanged(FormValueEvent inEvent) {
                        try {
                            // The gkey may be null when the partner is cleared, and it is passed
                            // unchanged into every query below.
                            final Serializable partnerGkey = (Serializable) partnerNameWidget.getValue();
                            final EdiSchedulerClassNameEnum className = (EdiSchedulerClassNameEnum) classNameWidget.getValue();
                            // Every non-null class except CommunicationSession enters this branch;
                            // a null class is handled below and lists all sessions for the partner.
                            if (className != null && !EdiSchedulerClassNameEnum.CommunicationSession.equals(className)) {
                                sessNameWidget.accept(new AbstractFormWidgetVisitor() {
                                    @Override
                                    public void visit(AbstractLovFormWidget inFormWidget) {
                                        DomainQuery sess = null;
                                        if (EdiSchedulerClassNameEnum.InboundSession.equals(className)
                                                || EdiSchedulerClassNameEnum.ReprocessSession.equals(className)) {
                                            // Same direction rule as the class listener: R for
                                            // inbound and reprocess, S via the outbound query for
                                            // outbound.
                                            sess = EdiQueryUtils.getSessions(partnerGkey, EdiMessageDirectionEnum.R);
                                        } else if (EdiSchedulerClassNameEnum.OutboundSession.equals(className)) {
                                            sess = EdiQueryUtils.getOutboundSessions(partnerGkey, EdiMessageDirectionEnum.S);
                                        }
                                        if (sess != null) {
                                            IDomainQueryLovKey lovKey = LovKeyFactory.valueOf(sess);
                                            inFormWidget.setLovKey(lovKey);
                                        }
                                    }
                                });
                                // The old session may not belong to the new partner, so it is
                                // cleared.
                                sessNameWidget.setValue(null);
                            } else {
                                // Can happen that class name is null, to show all the messages
                                if (className == null) {
                                    sessNameWidget.accept(new AbstractFormWidgetVisitor() {
                                        @Override
                                        public void visit(AbstractLovFormWidget inFormWidget) {
                                            // A null direction is passed, so the query is scoped
                                            // only by partner and not by message direction.
                                            DomainQuery sess = EdiQueryUtils.getSessions(partnerGkey, null);
                                            if (sess != null) {
                                                IDomainQueryLovKey lovKey = LovKeyFactory.valueOf(sess);
                                                inFormWidget.setLovKey(lovKey);
                                            }
                                        }
                                    });
                                    // For CommunicationSession neither branch runs, so the
                                    // disabled session field keeps its LOV key and empty value.
                                    sessNameWidget.setValue(null);
                                }
                            }

                            // The mailbox list is re-keyed for every partner change, whatever the
                            // class, so it is ready if the class later switches to
                            // CommunicationSession.
                            mlbxNameWidget.accept(new AbstractFormWidgetVisitor() {
                                @Override
                                public void visit(AbstractLovFormWidget inFormWidget) {
                                    DomainQuery mlbxs = EdiQueryUtils.getMailboxes(partnerGkey);
                                    // Unlike the session queries, the mailbox query result is
                                    // passed to LovKeyFactory without a null check.
                                    IDomainQueryLovKey lovKey = LovKeyFactory.valueOf(mlbxs);
                                    inFormWidget.setLovKey(lovKey);
                                }
                            });
                            // Clearing the mailbox keeps a mailbox from the previous partner from
                            // staying selected.
                            mlbxNameWidget.setValue(null);
                        } catch (Exception e) {
                            // The exception is concatenated into the message, so only its toString
                            // is logged and not its stack trace.
                            LOGGER.error("createEdiPartnerListener.safeValueChanged failed with: " + e);
                        }
                    }
                });
            }
        }
    }

    /**
     * A single static logger serves both listeners, and the inner classes reach it through the
     * enclosing class.
     */
    private static final Logger LOGGER = Logger.getLogger(EdiJobDefinitionTableViewController.class);
}
