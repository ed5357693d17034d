/*
 * Builds the EDI session edit form view. It adds a disabled extract button and attaches value
 * listeners. Choosing a message class, direction or trading partner narrows the message map and
 * mailbox lists, and it also turns direction-specific fields on or off and resets the predicate
 * widget. The partner key and session key are shared by all listeners. The partner key comes from
 * the constructor, is read from the stored session when only the session key is known, and is
 * replaced whenever the partner widget changes. configureView relies on the button added in
 * createView, and the direction listener uses the layout kept by createLayout, so both must run
 * before it.
 */
package com.talbero.edi.ulc.server.application.view.form;

import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.edi.EdiBizMetafield;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiLabelPropertyKeys;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.EdiQueryUtils;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.presentation.EdiDelegate;
import com.talbero.edi.ulc.server.application.controller.form.EdiSessionShowUpdateFormCommand;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.lovs.key.LovKeyFactory;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaMessageCommand;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaOptionCommand;
import com.talbero.framework.presentation.ui.message.ButtonType;
import com.talbero.framework.presentation.ui.message.ButtonTypes;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.ulc.server.application.controller.listener.AbstractCarinaActionListener;
import com.talbero.framework.ulc.server.application.controller.listener.AbstractCarinaFormValueListener;
import com.talbero.framework.ulc.server.application.view.FrameworkIcons;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.form.DefaultMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.ILayoutStrategy;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldForm;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.application.view.form.widget.AbstractFormWidgetVisitor;
import com.talbero.framework.ulc.server.application.view.form.widget.AbstractLovFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.PredicateFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.event.FormValueEvent;
import com.talbero.framework.ulc.server.application.view.message.MessageDialog;
import com.talbero.framework.ulc.server.application.view.message.OptionDialog;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageLevel;
import com.ulcjava.base.application.ULCButton;
import com.ulcjava.base.application.event.ActionEvent;

import java.io.Serializable;

import org.apache.log4j.Logger;

public class EdiSessionMetafieldFormViewFactory extends DefaultMetafieldFormViewFactory {

    /**
     * Used only to log failures inside the message-class listener.
     */
    private static final Logger LOGGER = Logger.getLogger(EdiSessionMetafieldFormViewFactory.class);

    /**
     * Trading partner key that scopes the mailbox list; may start null and is filled later from
     * the session or the partner widget.
     */
    private Serializable _parentPrimaryKey;
    /**
     * When false, no partner listener is attached; the flag also goes to the layout strategy and
     * to the reopened update form.
     */
    private boolean _displayPartner;

    /**
     * Kept from createLayout so the direction listener can show or hide the mailbox pane.
     */
    private EdiSessionLayoutStrategy _sessLayout;
    private ULCButton _extractButton;
    private IMetafieldFormView _formView;
    /**
     * Session key; set only by the five-argument constructor and used for extract, reopening and
     * the partner lookup.
     */
    private Serializable _sessGkey;

    /**
     * Leaves the session key null, so mailbox lookups depend on the given parent key or on the
     * partner widget.
     */
    public EdiSessionMetafieldFormViewFactory(Form inForm, FormAction inFormAction, Serializable inParentPrimaryKey,
                                              boolean inDisplayPartner) {
        super(inForm, inFormAction);
        _parentPrimaryKey = inParentPrimaryKey;
        _displayPartner = inDisplayPartner;
    }

    /**
     * Also takes the session key, which lets the form look up the session's partner and extract or
     * reopen that session.
     */
    public EdiSessionMetafieldFormViewFactory(Form inForm, FormAction inFormAction, Serializable inParentPrimaryKey,
                                              Serializable inPrimaryKey, boolean inDisplayPartner) {
        super(inForm, inFormAction);
        _parentPrimaryKey = inParentPrimaryKey;
        _sessGkey = inPrimaryKey;
        _displayPartner = inDisplayPartner;
    }

    @Override
    protected IMetafieldFormView createView() {
        // The extract button is registered under the extract action next to the cancel action and
        // starts disabled; the view is kept for getFormView.
        IMetafieldFormView view = super.createView();
        ULCButton button = ViewHelper.createButton
                (EdiLabelPropertyKeys.LABEL_ACTION_EXTRACT,
                        FrameworkIcons.UNKNOWN_FUNC_SUB_MOD_16x16_NORMAL);
        button.setEnabled(false);
        view.addButton(ArgoUserActions.EDI_EXTRACT, button, FrameworkUserActions.CANCEL);
        _formView = view;
        return _formView;
    }

    protected void configureView(final IMetafieldFormView inView) {
        super.configureView(inView);
        final IMetafieldForm form = inView.getForm();
        // Listeners are attached after the base configuration, once the form's widgets exist.
        createEdiMessageClassListener(form);
        createEdiMessageDirectionListener(form);
        createPartnerListener(form);
        // Reads back the button that createView registered, so createView must already have run.
        _extractButton = inView.getButton(ArgoUserActions.EDI_EXTRACT);
        _extractButton.addActionListener(new AbstractCarinaActionListener() {
            protected void safeActionPerformed(final ActionEvent inEvent) {
                RequestContext requestContext = UlcRequestContextFactory.currentUlcRequestContext();
                UserContext userContext = requestContext.getUserContext();
                // The server reports extract problems through the message collector instead of an
                // exception.
                BizResponse response = EdiDelegate.extractSession(userContext, _sessGkey);
                MessageCollector mc = response.getMessageCollector();
                // There are three outcomes. Severe messages give a failure dialog, other messages
                // give a warnings dialog, and no messages give a success notice. On OK, each one
                // closes this form and reopens the session.
                if (mc.containsMessageLevel(MessageLevel.SEVERE)) {
                    MessageDialog.showMessageDialog(mc, EdiPropertyKeys.EXTRACT_FAILURE_MESSAGE_TITLE, EdiPropertyKeys.EXTRACT_FAILURE_MESSAGE_TITLE, ButtonTypes.OK,
                            new AbstractCarinaMessageCommand() {
                                public void safeExecute(final ButtonType inOption) {
                                    if (ButtonType.OK.equals(inOption)) {
                                        // Cancel is clicked first to close this form, then the
                                        // session is reopened by key in a new update form so its
                                        // state after extraction is shown.
                                        ULCButton cancelButton = inView.getButton(FrameworkUserActions.CANCEL);
                                        cancelButton.doClick();
                                        EdiSessionShowUpdateFormCommand showCommand = new EdiSessionShowUpdateFormCommand("EDI010", _displayPartner);
                                        showCommand.execute("EdiSession", new Serializable[]{_sessGkey});
                                    }
                                }

                                // Returning true closes the dialog whatever button was pressed.
                                public boolean safeCloseOnExecute(final ButtonType inOption) {
                                    return true;
                                }

                            }
                    );
                } else if (mc.containsMessage()) {
                    // Warnings only: the same close-and-reopen step as the failure path runs on
                    // OK.
                    MessageDialog.showMessageDialog(mc, EdiPropertyKeys.EXTRACT_WARNINGS_MESSAGE_TITLE,
                            EdiPropertyKeys.EXTRACT_WARNINGS_MESSAGE_TITLE, ButtonTypes.OK, new AbstractCarinaMessageCommand() {
                                public void safeExecute(final ButtonType inOption) {
                                    if (ButtonType.OK.equals(inOption)) {
                                        ULCButton cancelButton = inView.getButton(FrameworkUserActions.CANCEL);
                                        cancelButton.doClick();
                                        EdiSessionShowUpdateFormCommand showCommand = new EdiSessionShowUpdateFormCommand("EDI010", _displayPartner);
                                        showCommand.execute("EdiSession", new Serializable[]{_sessGkey});
                                    }
                                }

                                public boolean safeCloseOnExecute(final ButtonType inOption) {
                                    return true;
                                }

                            });

                } else {
                    // No messages at all, so a plain success notice is shown.
                    OptionDialog.showInformation(EdiPropertyKeys.EXTRACT_SUCCESSFUL, EdiPropertyKeys.EDI_EXTRACT, ButtonTypes.OK, new AbstractCarinaOptionCommand() {
                        protected void safeExecute(final ButtonType inOption) {
                            if (ButtonType.OK.equals(inOption)) {
                                ULCButton cancelButton = inView.getButton(FrameworkUserActions.CANCEL);
                                cancelButton.doClick();
                                EdiSessionShowUpdateFormCommand showCommand = new EdiSessionShowUpdateFormCommand("EDI010", _displayPartner);
                                showCommand.execute("EdiSession", new Serializable[]{_sessGkey});

                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * On a message class change, reloads the message map list for the class and the current
     * direction, then resets the predicate widget.
     */
    private void createEdiMessageClassListener(final IMetafieldForm inForm) {
        final IFormWidget msgClassWidget = inForm.getFormWidget(EdiField.EDISESS_MESSAGE_CLASS);   //triggers the event
        msgClassWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
            public void safeValueChanged(final FormValueEvent inEvent) {
                try {
                    final IFormWidget msgMapWidget = inForm.getFormWidget(EdiField.EDISESS_MSG_MAP);

                    // Only the AbstractLovFormWidget overload is overridden, so the list key
                    // changes only when the map widget is a LOV widget.
                    msgMapWidget.accept(new AbstractFormWidgetVisitor() {
                        public void visit(AbstractLovFormWidget inFormWidget) {
                            EdiMessageClassEnum msgClass = (EdiMessageClassEnum) msgClassWidget.getValue();

                            // Both class and direction must be set; otherwise the previous list
                            // key stays.
                            if (msgClass != null) {
                                EdiMessageDirectionEnum direction = (EdiMessageDirectionEnum)
                                        inForm.getFormWidget(EdiField.EDISESS_DIRECTION).getValue();
                                if (direction != null) {
                                    inFormWidget.setLovKey(LovKeyFactory.valueOf(EdiQueryUtils.getMessageMapsForMessageClass(msgClass, direction)));
                                }
                            }
                        }
                    });

                    IFormWidget directionWidget = inForm.getFormWidget(EdiField.EDISESS_DIRECTION);
                    // The predicate reset runs on every class change, even with a null class or
                    // direction, which leaves the predicate cleared and disabled.
                    IFormWidget predicateWidget = inForm.getFormWidget(EdiBizMetafield.EDISESS_PREDICATE_VAO);
                    resetPredicateWidget(predicateWidget, (EdiMessageClassEnum) msgClassWidget.getValue(),
                            (EdiMessageDirectionEnum) directionWidget.getValue());

                }       catch (Exception ex) {
                            // Errors are logged rather than propagated, so a failed refresh leaves
                            // the form as it was when the failure happened.
                            LOGGER.error("createEdiMsgTypeListener.actionPerformed failed with: " + ex);
                        }
            }

        });
    }

    private void createEdiMessageDirectionListener(final IMetafieldForm inForm) {
        final IFormWidget sessDirectionWidget = inForm.getFormWidget(EdiField.EDISESS_DIRECTION);    //triggers the event
        final IFormWidget msgClassWidget = inForm.getFormWidget(EdiField.EDISESS_MESSAGE_CLASS);
        final IFormWidget msgMapWidget = inForm.getFormWidget(EdiField.EDISESS_MSG_MAP);
        final IFormWidget mlbxNameWidget = inForm.getFormWidget(EdiBizMetafield.EDI_MLBX_TABLE_KEY);

        final IFormWidget autoPostWidget = inForm.getFormWidget(EdiField.EDISESS_IS_AUTO_POSTED);
        final IFormWidget predicateWidget = inForm.getFormWidget(EdiBizMetafield.EDISESS_PREDICATE_VAO);
        final IFormWidget loadExtenWidget = inForm.getFormWidget(EdiField.EDISESS_LOAD_EXTENSION);
        final IFormWidget postExtenWidget = inForm.getFormWidget(EdiField.EDISESS_POST_EXTENSION);
        final IFormWidget extractExtenWidget = inForm.getFormWidget(EdiField.EDISESS_EXTRACT_EXTENSION);
        final IFormWidget intNbrChkFlagWidget = inForm.getFormWidget(EdiField.EDISESS_INTER_NUM_CHK_FLAG);

        // With no direction widget on the form there is nothing to listen to, so no listener is
        // added.
        if (sessDirectionWidget != null) {
            sessDirectionWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
                // Last direction read from the widget; the nested visitors share it and reread it
                // before each use.
                private EdiMessageDirectionEnum _msgDirection;

                public void safeValueChanged(final FormValueEvent inEvent) {
                    if (msgMapWidget != null) {
                        msgMapWidget.accept(new AbstractFormWidgetVisitor() {
                            public void visit(AbstractLovFormWidget inFormWidget) {
                                EdiMessageClassEnum msgClass = (EdiMessageClassEnum) msgClassWidget.getValue();
                                _msgDirection = (EdiMessageDirectionEnum) sessDirectionWidget.getValue();
                                // Needs both values; for example, a direction with no class chosen
                                // leaves the map list unchanged.
                                if (msgClass != null && _msgDirection != null) {
                                    inFormWidget.setLovKey(LovKeyFactory.valueOf(EdiQueryUtils.getMessageMapsForMessageClass(msgClass, _msgDirection)));
                                }
                            }
                        });
                    }
                    if (mlbxNameWidget != null) {
                        mlbxNameWidget.accept(new AbstractFormWidgetVisitor() {
                            public void visit(AbstractLovFormWidget inFormWidget) {
                                // When only the session key is known, the partner is read from the
                                // stored session once and kept, so later changes skip the lookup.
                                if (_parentPrimaryKey == null && _sessGkey != null) {
                                    _parentPrimaryKey = (Serializable) ViewHelper.getEntityFieldValue("EdiSession", _sessGkey, EdiField.EDISESS_TRADING_PARTNER);
                                }
                                Object partnerGkey = _parentPrimaryKey;
                                if (partnerGkey != null) {
                                    _msgDirection = (EdiMessageDirectionEnum) sessDirectionWidget.getValue();
                                    if (_msgDirection != null) {
                                        // Mailboxes are filtered by partner and direction, so
                                        // changing either one reloads this list.
                                        inFormWidget.setLovKey(LovKeyFactory.valueOf(EdiQueryUtils.getMailboxesForPartner(partnerGkey, _msgDirection)));
                                    }
                                }
                            }
                        });
                    }

                    // Reread here because the visitors above may not have run when those widgets
                    // are missing or are not LOV widgets.
                    _msgDirection = (EdiMessageDirectionEnum) sessDirectionWidget.getValue();
                    // For R, the auto-post, load and post extension fields are opened, the extract
                    // extension is closed, the mailbox pane is hidden, and the interchange number
                    // check flag is enabled with its value cleared.
                    if (EdiMessageDirectionEnum.R.equals(_msgDirection)) {
                        autoPostWidget.setEnabled(true);
                        loadExtenWidget.setEnabled(true);
                        postExtenWidget.setEnabled(true);
                        extractExtenWidget.setEnabled(false);
                        _sessLayout.hideMailboxPane();
                        enableOrDisable(intNbrChkFlagWidget, true, null);
                    }
                    // For S, the receive-side fields are cleared to null and disabled, the extract
                    // extension is enabled and the mailbox pane is shown. Any other direction,
                    // null included, changes none of these.
                    if ((EdiMessageDirectionEnum.S.equals(_msgDirection))) {
                        enableOrDisable(autoPostWidget, false, null);
                        extractExtenWidget.setEnabled(true);
                        enableOrDisable(loadExtenWidget, false, null);
                        enableOrDisable(postExtenWidget, false, null);
                        enableOrDisable(intNbrChkFlagWidget, false, null);
                        _sessLayout.showMailboxPane();
                    }
                    // Predicate availability depends on the direction too, so it is recomputed on
                    // every direction change.
                    resetPredicateWidget(predicateWidget, (EdiMessageClassEnum) msgClassWidget.getValue(), _msgDirection);
                }
            });
        }
    }

    /**
     * Sets the value before the enabled state; every caller here passes null, so the field also
     * loses its content.
     */
    private void enableOrDisable(IFormWidget inFormWidget, boolean inEnable, Object inValue) {
        inFormWidget.setValue(inValue);
        inFormWidget.setEnabled(inEnable);
    }

    private void createPartnerListener(final IMetafieldForm inForm) {
        // Without the partner field the partner can only come from the constructor or the stored
        // session.
        if (!_displayPartner) {
            return;
        }
        final IFormWidget sessDirectionWidget = inForm.getFormWidget(EdiField.EDISESS_DIRECTION);
        final IFormWidget mlbxNameWidget = inForm.getFormWidget(EdiBizMetafield.EDI_MLBX_TABLE_KEY);
        final IFormWidget partnerWidget = inForm.getFormWidget(EdiField.EDISESS_TRADING_PARTNER);
        partnerWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
            private EdiMessageDirectionEnum _msgDirection;

            public void safeValueChanged(final FormValueEvent inEvent) {
                // The chosen partner replaces the shared parent key, which the direction listener
                // then also uses for mailbox lookups.
                _parentPrimaryKey = (Serializable) partnerWidget.getValue();
                mlbxNameWidget.accept(new AbstractFormWidgetVisitor() {
                    public void visit(AbstractLovFormWidget inFormWidget) {
                        // Clearing the partner leaves the previous mailbox list in place.
                        if (_parentPrimaryKey != null) {
                            _msgDirection = (EdiMessageDirectionEnum) sessDirectionWidget.getValue();
                            if (_msgDirection != null) {
                                inFormWidget.setLovKey(LovKeyFactory.valueOf(EdiQueryUtils.getMailboxesForPartner(_parentPrimaryKey, _msgDirection)));
                            }
                        }
                    }
                });
            }

        });


    }

    protected ILayoutStrategy createLayout() {
        // Kept in a field because the direction listener shows or hides the mailbox pane through
        // it.
        _sessLayout = new EdiSessionLayoutStrategy(_displayPartner);
        return _sessLayout;
    }

    private void resetPredicateWidget(IFormWidget inPredicateWidget, EdiMessageClassEnum inMsgClass,
                                      EdiMessageDirectionEnum inMsgDirection) {
        // A form without a predicate widget is skipped.
        if (inPredicateWidget == null) {
            return;
        }
        PredicateFormWidget predicateWidget = (PredicateFormWidget) inPredicateWidget;
        // Always clears and disables first, so switching away from S or to a class without
        // predicates leaves no stale fields.
        predicateWidget.setPredicateFields(null, false);
        predicateWidget.setEnabled(false);

        // Predicates apply only when sending with a class that has a mapping class name and a
        // non-empty field list. For example, direction R, or S with an empty list, stays cleared
        // and disabled.
        if (EdiMessageDirectionEnum.S.equals(inMsgDirection) && inMsgClass != null && inMsgClass.getMappingClassName() != null) {
            MetafieldIdList fields = inMsgClass.getPredicateFields();
            if (fields != null && fields.getSize() > 0) {
                predicateWidget.setPredicateFields(fields, true);
                predicateWidget.setEnabled(true);
            }
        }
    }

    /**
     * Null until createView has run.
     */
    public IMetafieldFormView getFormView() {
        return _formView;
    }
}
