/*
 * Manages a child table of EDI session settings and opens create and update dialogs whose editing
 * area depends on the chosen configuration and on the parent session's message class. A nested
 * form-view factory builds the dialog. For a new row it offers a combo of configs that suit the
 * parent session; for an existing row it shows the stored config name and loads its stored value.
 * `setChosenConfig` then places either a dedicated list widget (flag types, line operator or
 * facility) or a generic `ConfigEditComponent` into a shared holder pane. The choice is kept in
 * controller fields that the submitters read: they copy the active editor's value into the setting
 * value field, validate, and call `EdiDelegate` to create or update the setting. For updates,
 * `execute` records the setting key first, and `populateForm` converts the stored comma-separated
 * ids into keys for whichever dedicated widget is shown.
 */
package com.talbero.edi.ulc.server.application.controller.form;

import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ArgoRefField;
import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.argo.ulc.server.application.controller.table.ArgoDefaultVariformChildTableViewController;
import com.talbero.carina.configuration.ulc.server.application.view.ConfigEditComponent;
import com.talbero.edi.EdiBizMetafield;
import com.talbero.edi.EdiField;
import com.talbero.edi.presentation.EdiDelegate;
import com.talbero.framework.FrameworkUiPropertyKeys;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.configuration.Config;
import com.talbero.framework.configuration.ConfigProvider;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.ulc.server.application.controller.form.CreateFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.form.ICreateFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.form.IUpdateFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.form.ShowCreateFormCommand;
import com.talbero.framework.ulc.server.application.controller.form.ShowUpdateFormCommand;
import com.talbero.framework.ulc.server.application.controller.form.UpdateFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.form.widget.DefaultVariformChildTableViewController;
import com.talbero.framework.ulc.server.application.controller.listener.AbstractCarinaActionListener;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.form.DefaultMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.ILayoutStrategy;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldForm;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.NullSafeLayoutStrategy;
import com.talbero.framework.ulc.server.application.view.form.widget.AbstractFormWidgetVisitor;
import com.talbero.framework.ulc.server.application.view.form.widget.AbstractLovFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.ulc.server.application.view.message.MessageDialog;
import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableView;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;
import com.talbero.framework.ulc.server.extension.ULCCarinaComboBox;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.ulcjava.base.application.ULCBoxPane;
import com.ulcjava.base.application.ULCButton;
import com.ulcjava.base.application.ULCComboBox;
import com.ulcjava.base.application.ULCComponent;
import com.ulcjava.base.application.ULCContainer;
import com.ulcjava.base.application.ULCDialog;
import com.ulcjava.base.application.ULCFiller;
import com.ulcjava.base.application.ULCHtmlPane;
import com.ulcjava.base.application.ULCLabel;
import com.ulcjava.base.application.ULCRootPane;
import com.ulcjava.base.application.event.ActionEvent;
import com.ulcjava.base.application.util.Color;
import com.ulcjava.base.application.util.Dimension;
import com.ulcjava.base.application.util.HTMLUtilities;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The instance fields below hold the editor state of the dialog most recently built. The nested
 * factory writes them, and the submitters and `populateForm` read them, so a newly built dialog
 * replaces the previous dialog's state.
 */
public class EdiSessionSettingChildTableViewController extends ArgoDefaultVariformChildTableViewController {

    /**
     * Generic editor for the chosen config. It is non-null only when no dedicated widget applies,
     * and the submitters check it before any widget.
     */
    private ConfigEditComponent _configEditComponent;
    private ULCBoxPane _configEditComponentHolder;
    private ULCHtmlPane _configNameLabel;
    /**
     * Created only when a new setting is being made; in update mode the read-only label is shown
     * instead.
     */
    private ULCComboBox _configIdCombo;
    /**
     * Flag-type, line-operator and facility widgets are taken from the form by `create*Pane`. Each
     * one is non-null only while its pane is the one shown in the holder.
     */
    private IFormWidget _flagTypesWidget;
    private IFormWidget _lineOperatorWidget;
    private IFormWidget _facilityWidget;
    /**
     * Primary key of the setting being updated. It is assigned in `execute` and used by
     * `populateForm` to read the stored value.
     */
    private Serializable _settingGkey;
    /**
     * Form of the open update dialog, assigned in `populateForm`. The execute-button listener
     * writes the editor's value into it.
     */
    private IMetafieldForm _form;

    public EdiSessionSettingChildTableViewController(String inTableVariformId, String inFormVariformId, MetafieldId inMasterRefFieldId) {
        super(inTableVariformId, inFormVariformId, inMasterRefFieldId);
    }

    public EdiSessionSettingChildTableViewController(String inTableVariformId, String inFormVariformId, String inMasterRefFieldId) {
        super(inTableVariformId, inFormVariformId, inMasterRefFieldId);
    }

    /**
     * Returns null when no create form id is given. Otherwise it opens a create dialog whose
     * submitter sends the chosen config's value through `EdiDelegate.createEdiSetting`.
     */
    @Override
    protected IEntityCommand createCreateCommand(final String inFormId, IMetafieldTableView inTableView) {
        return (inFormId == null ? null : new ShowCreateFormCommand(inFormId) {
            protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
                // No row exists yet, so the key array is empty, and `true` makes the factory build
                // the config combo.
                return new EdiSessionSettingMetafieldFormViewFactory(inForm, inFormAction, new Serializable[0], true);
            }

            protected ICreateFormDataCommand createCommand(ULCRootPane inFormWindow, IMetafieldFormView inMetafieldFormView) {
                CreateFormDataCommand.ICreateSubmitter createSubmitter = new CreateFormDataCommand.ICreateSubmitter() {
                    public BizResponse submit(String inEntityName, FieldChanges inChanges) {
                        RequestContext requestContext = UlcRequestContextFactory.currentUlcRequestContext();
                        UserContext userContext = requestContext.getUserContext();

                        // `setChosenConfig` clears all four editor fields before setting at most
                        // one of them. So at most one branch applies here; when none does, the
                        // value field keeps whatever the form already holds.
                        if (_configEditComponent != null) {
                            inChanges.setFieldChange(EdiField.EDISTNG_VALUE, _configEditComponent.getConfigValue());
                        } else if (_flagTypesWidget != null) {
                            inChanges.setFieldChange(EdiField.EDISTNG_VALUE, _flagTypesWidget.getValue());
                        } else if (_lineOperatorWidget != null) {
                            inChanges.setFieldChange(EdiField.EDISTNG_VALUE, _lineOperatorWidget.getValue());
                        }

                        // Validation runs after the value is copied. Any exception thrown by
                        // `validate` is turned into a message collector rather than propagating
                        // out of `submit`.
                        MessageCollector validationError = null;
                        BizResponse response = null;
                        try {
                            if (_configEditComponent != null) {
                                _configEditComponent.validate();
                            }
                        } catch (Exception inEx) {
                            validationError = MessageCollectorFactory.createMessageCollector();
                            validationError.registerExceptions(inEx);
                        }

                        // On a validation failure the error dialog is shown and an empty
                        // `BizResponse` is returned, so no create call reaches the delegate.
                        if (validationError != null) {
                            response = new BizResponse();
                            MessageDialog.showMessageDialog(validationError,FrameworkUiPropertyKeys.FAILURE__UPDATE_VERBOSE,FrameworkUiPropertyKeys.ERROR__APPLICATION_ERROR);
                        } else {
                            response =  EdiDelegate.createEdiSetting(userContext, inChanges);
                        }
                        return response;
                    }
                };

                // The create command is bound to this controller as its parent. The update path
                // instead uses a plain `UpdateFormDataCommand`.
                CreateFormDataCommand createCommand = new DefaultVariformChildTableViewController.ParentAwareCreateFormDataCommand(EdiSessionSettingChildTableViewController.this, inMetafieldFormView, inFormWindow);
                createCommand.setSubmitter(createSubmitter);

                return createCommand;
            }
        });
    }

    /**
     * Unlike the create path, there is no null check on the form id here. The submitter mirrors
     * the create submitter but calls `updateEdiSetting` with the row's primary key.
     */
    @Override
    protected IEntityCommand createUpdateCommand(String inFormId, IMetafieldTableView inTableView) {
        return new ShowUpdateFormCommand(inFormId) {
            protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
                // The most recent primary keys let the factory load the stored config id and
                // value. `false` makes the header show a read-only label instead of the combo.
                return new EdiSessionSettingMetafieldFormViewFactory(inForm, inFormAction, getMostRecentPrimaryKeys(), false);
            }

            @Override
            protected IUpdateFormDataCommand createCommand(ULCRootPane inFormWindow, IMetafieldFormView inMetafieldFormView) {
                UpdateFormDataCommand.IUpdateSubmitter updateSubmitter = new UpdateFormDataCommand.IUpdateSubmitter() {
                    public BizResponse submit(String inEntityName, Serializable inPrimaryKey, FieldChanges inChanges) {
                        // The user context comes from this controller's request context, whereas
                        // the create submitter takes it from `UlcRequestContextFactory`.
                        RequestContext requestContext = EdiSessionSettingChildTableViewController.this.getRequestContext();
                        UserContext userContext = requestContext.getUserContext();

                        if (_configEditComponent != null) {
                            inChanges.setFieldChange(EdiField.EDISTNG_VALUE, _configEditComponent.getConfigValue());
                        } else if (_flagTypesWidget != null) {
                            inChanges.setFieldChange(EdiField.EDISTNG_VALUE, _flagTypesWidget.getValue());
                        } else if (_lineOperatorWidget != null) {
                            inChanges.setFieldChange(EdiField.EDISTNG_VALUE, _lineOperatorWidget.getValue());
                        }

                        MessageCollector validationError = null;
                        BizResponse response = null;
                        try {
                            if (_configEditComponent != null) {
                                _configEditComponent.validate();
                            }
                        } catch (Exception inEx) {
                            validationError = MessageCollectorFactory.createMessageCollector();
                            validationError.registerExceptions(inEx);
                        }

                        if (validationError != null) {
                            response = new BizResponse();
                            MessageDialog.showMessageDialog(validationError,FrameworkUiPropertyKeys.FAILURE__UPDATE_VERBOSE,FrameworkUiPropertyKeys.ERROR__APPLICATION_ERROR);
                        } else {
                            response =  EdiDelegate.updateEdiSetting(userContext, inPrimaryKey, inChanges);
                        }

                        return response;
                    }
                };

                UpdateFormDataCommand updateCommmand = new UpdateFormDataCommand(inMetafieldFormView, inFormWindow);
                updateCommmand.setSubmitter(updateSubmitter);

                return updateCommmand;
            }

            @Override
            protected void populateForm(ValueHolder inCurrentValues, IMetafieldFormView inFormView) {
                // Default population runs first. The dedicated widget's value is then overwritten
                // below, because the stored text holds ids while the widgets hold entity keys.
                super.populateForm(inCurrentValues, inFormView);
                _form = inFormView.getForm();

                // The parent session's message class selects which widget to refill, following the
                // same class groups that `setChosenConfig` uses to choose the pane.
                final EdiMessageClassEnum msgClass = (EdiMessageClassEnum) ViewHelper.getEntityFieldValue("EdiSession", EdiSessionSettingChildTableViewController.this.getMasterPrimaryKey(), EdiField.EDISESS_MESSAGE_CLASS);
                if (EdiMessageClassEnum.LOADLIST.equals(msgClass) || EdiMessageClassEnum.DISCHLIST.equals(msgClass)) {
                    if (_flagTypesWidget != null) {
                        _flagTypesWidget.accept(new AbstractFormWidgetVisitor() {
                            public void visit(AbstractLovFormWidget inFormWidget) {
                                try {
                                    RequestContext requestContext = UlcRequestContextFactory.currentUlcRequestContext();
                                    UserContext userContext = requestContext.getUserContext();

                                    // The stored value is a comma-separated id list. For example,
                                    // "X,Y" splits into ["X","Y"], and the delegate returns the
                                    // matching gkeys. A null stored value makes `split` throw,
                                    // which is caught below.
                                    String flagTypesAsString = (String) ViewHelper.getEntityFieldValue("EdiSetting", _settingGkey, EdiField.EDISTNG_VALUE);
                                    String[] flagTypeIdsArray = flagTypesAsString.split(",");

                                    BizResponse response = EdiDelegate.getFlagTypeGkeys(userContext, flagTypeIdsArray);
                                    Serializable[] flagTypeGkeysArray = (Serializable[]) response.getReturnValue();

                                    inFormWidget.setValue(flagTypeGkeysArray);
                                } catch (Exception inEx) {
                                    // On any failure the error is only logged, and the widget
                                    // keeps the value that default population gave it.
                                    LOGGER.error("Flag Types Widget.actionPerformed failed with: " + inEx);
                                }
                            }
                        });
                    }
                } else if (EdiMessageClassEnum.VESSELACTIVITY.equals(msgClass) || EdiMessageClassEnum.VESSELACTIVITY_BY_CV.equals(msgClass)) {
                    if (_lineOperatorWidget != null) {
                        _lineOperatorWidget.accept(new AbstractFormWidgetVisitor() {
                            public void visit(AbstractLovFormWidget inFormWidget) {
                                try {
                                    // The line operator setting holds a single id, which is not
                                    // split. It is resolved to the `Long` key of the
                                    // `ScopedBizUnit` whose `BZU_ID` matches.
                                    String lineId = (String) ViewHelper.getEntityFieldValue("EdiSetting", _settingGkey, EdiField.EDISTNG_VALUE);
                                    Long lineGkey = (Long) ViewHelper.getEntityPrimaryKey("ScopedBizUnit", lineId, ArgoRefField.BZU_ID);
                                    inFormWidget.setValue(lineGkey);
                                } catch (Exception inEx) {
                                    LOGGER.error("Line Operator Setting Widget.actionPerformed failed with: " + inEx);
                                }
                            }
                        });
                    }
                } else if (EdiMessageClassEnum.BOOKING.equals(msgClass) || EdiMessageClassEnum.MANIFEST.equals(msgClass) || EdiMessageClassEnum.STOWPLAN.equals(msgClass)  || EdiMessageClassEnum.RAILCONSIST.equals(msgClass)  || EdiMessageClassEnum.RAILWAYBILL.equals(msgClass) ) {
                    if (_facilityWidget != null) {
                        _facilityWidget.accept(new AbstractFormWidgetVisitor() {
                            public void visit(AbstractLovFormWidget inFormWidget) {
                                try {
                                    RequestContext requestContext = UlcRequestContextFactory.currentUlcRequestContext();
                                    UserContext userContext = requestContext.getUserContext();

                                    String facilityIdsAsString = (String) ViewHelper.getEntityFieldValue("EdiSetting", _settingGkey, EdiField.EDISTNG_VALUE);
                                    String[] facilityIdsAsArray = facilityIdsAsString.split(",");

                                    BizResponse response = EdiDelegate.getFacilityGkeys(userContext, facilityIdsAsArray);
                                    Serializable[] facilityGkeysArray = (Serializable[]) response.getReturnValue();

                                    inFormWidget.setValue(facilityGkeysArray);
                                } catch (Exception inEx) {
                                    LOGGER.error("Facility Setting Widget.actionPerformed failed with: " + inEx);
                                }
                            }
                        });
                    }
                }
            }

            // Only the first key is kept. It is stored before delegating so that the lookups in
            // `populateForm` have a setting key to read from.
            @Override
            public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
                _settingGkey = inPrimaryKeys[0];
                super.execute(inEntityName, inPrimaryKeys);
            }
        };
    }

    /**
     * Builds the setting dialog. It creates the header component and editor holder, wires the
     * config choice to the editor area, and lays out both panes.
     */
    private class EdiSessionSettingMetafieldFormViewFactory extends DefaultMetafieldFormViewFactory {

        /**
         * Maps each combo label ("configId: translated description") to its `Config`. The "--"
         * placeholder is never added, so it maps to nothing.
         */
        private Map _configMap;
        private Serializable[] _primaryKeys;
        private boolean _creatingNew;

        /**
         * Looked up in `configureView`. It is null before that call, which `enableButtons`
         * tolerates.
         */
        private ULCButton _executeButton;

        /**
         * `createComponents` runs in the constructor, so the holder, label and combo exist before
         * `configureView` and the layout use them.
         */
        private EdiSessionSettingMetafieldFormViewFactory(Form inForm, FormAction inFormAction, Serializable[] inPrimaryKeys, boolean inCreatingNew) {
            super(inForm, inFormAction);
            _primaryKeys = inPrimaryKeys;
            _creatingNew = inCreatingNew;
            createComponents();
        }

        /**
         * A fresh holder and label are assigned to the controller fields each time a factory is
         * built, replacing those of any earlier dialog.
         */
        private void createComponents() {
            _configEditComponentHolder = new ULCBoxPane();
            _configNameLabel = new ULCHtmlPane();
            _configNameLabel.setOpaque(false);

            if (_creatingNew) {
                final UserContext userContext = UlcRequestContextFactory.currentUlcRequestContext().getUserContext();
                // Only configs that `EdiDelegate` reports as appropriate for the parent session
                // are offered, each as one combo item after the placeholder.
                final List configs = EdiDelegate.getAppropriateConfigsForEdiSession(userContext, EdiSessionSettingChildTableViewController.this.getMasterPrimaryKey());
                _configIdCombo = new ULCCarinaComboBox();
                _configIdCombo.addItem("--");
                _configMap = new HashMap(configs.size());
                for (Object config1 : configs) {
                    final Config config = (Config) config1;
                    final PropertyKey descriptionKey = config.getDescriptionKey();
                    final String label = config.getConfigId() + ": " + ViewHelper.getTranslation(descriptionKey);
                    _configMap.put(label, config);
                    _configIdCombo.addItem(label);
                }
            }
        }

        @Override
        protected void configureView(final IMetafieldFormView inView) {
            // The execute button is disabled until a config is chosen (create) or the stored
            // config is applied (update).
            super.configureView(inView);

            _executeButton = inView.getButton(FrameworkUserActions.EXECUTE);
            enableButtons(false);

            if (_creatingNew) {
                _configIdCombo.addActionListener(new AbstractCarinaActionListener() {
                    @Override
                    protected void safeActionPerformed(ActionEvent inEvent) {
                        final String selectedLabel = (String) _configIdCombo.getSelectedItem();
                        _configIdCombo.setToolTipText(selectedLabel);
                        // A label missing from the map, such as the "--" placeholder, yields null;
                        // that branch disables execute without clearing the editor area.
                        final Config selectedConfig = (Config) _configMap.get(selectedLabel);

                        final IMetafieldForm form = inView.getForm();
                        IFormWidget settingIDWidget = form.getFormWidget(EdiField.EDISTNG_CONFIG_ID);
                        if (selectedConfig != null) {
                            // The chosen id is written into the form's config id field so that it
                            // is part of the submitted changes.
                            settingIDWidget.setValue(selectedConfig.getConfigId());
                            setChosenConfig(selectedConfig, inView);
                        } else {
                            enableButtons(false);
                        }
                    }
                });
            } else {
                MetafieldIdList fields = new MetafieldIdList();
                fields.add(EdiField.EDISTNG_CONFIG_ID);
                fields.add(EdiField.EDISTNG_VALUE);
                // For an existing row, the config id and value are read for the first primary key;
                // an empty key array gives a null key.
                Serializable primaryKey = _primaryKeys.length > 0 ? _primaryKeys[0] : null;
                ValueHolder values = ViewHelper.getEntityFieldValues("EdiSetting", primaryKey, fields, false);
                final String configIdValue = (String) values.getFieldValue(EdiField.EDISTNG_CONFIG_ID);
                String configValue = (String) values.getFieldValue(EdiField.EDISTNG_VALUE);
                // The config definition is found by id through the "configProvider" bean. If it is
                // not found, `setChosenConfig` only clears the editor fields and execute stays
                // disabled.
                ConfigProvider cp = (ConfigProvider) Roastery.getBean("configProvider");
                Config config = cp.findConfigById(configIdValue);

                setChosenConfig(config, inView);

                // Only the generic editor is seeded here. Dedicated widgets receive their stored
                // values later in `populateForm`.
                if (_configEditComponent != null) {
                    _configEditComponent.setConfigValue(configValue);
                }

                final EdiMessageClassEnum msgClass = (EdiMessageClassEnum) ViewHelper.getEntityFieldValue("EdiSession", EdiSessionSettingChildTableViewController.this.getMasterPrimaryKey(), EdiField.EDISESS_MESSAGE_CLASS);
                // When execute is pressed, this listener copies the generic editor's current value
                // into the setting value widget of the form held in `_form`.
                _executeButton.addActionListener(new AbstractCarinaActionListener() {
                    @Override
                    protected void safeActionPerformed(ActionEvent inEvent) {
                        if (!EdiMessageClassEnum.LOADLIST.equals(msgClass) || !EdiMessageClassEnum.DISCHLIST.equals(msgClass)) {
                            if (_configEditComponent != null) {
                                _form.getFormWidget(EdiField.EDISTNG_VALUE).setValue(_configEditComponent.getConfigValue());
                            }
                        }  
                    }
                });
            }
        }

        /**
         * The enabler is removed before the explicit flag is set, so the flag alone decides the
         * button's state.
         */
        private void enableButtons(boolean inEnable) {
            if (_executeButton != null) {
                _executeButton.setEnabler(null);
                _executeButton.setEnabled(inEnable);
            }
        }

        private void setChosenConfig(Config inSelectedConfig, IMetafieldFormView inView) {
            // Earlier editors are removed from view, and the widget fields set by a previous
            // choice are cleared so a later submit reads only the current editor.
            _configEditComponentHolder.removeAll();
            _configEditComponent = null;
            _flagTypesWidget = null;
            _lineOperatorWidget = null;
            _facilityWidget = null;
            // A null config leaves the editor area empty and does not change the button state.
            if (inSelectedConfig != null) {
                final EdiMessageClassEnum msgClass = (EdiMessageClassEnum) ViewHelper.getEntityFieldValue("EdiSession", EdiSessionSettingChildTableViewController.this.getMasterPrimaryKey(), EdiField.EDISESS_MESSAGE_CLASS);
                // Flag types are shown only for LOADLIST with the load-permission config or
                // DISCHLIST with the discharge-permission config. The line operator is shown only
                // for the vessel-visit-operator config under either vessel-activity class. The
                // facility widget is shown for any facility config regardless of message class,
                // and the generic editor is used otherwise.
                if ((EdiMessageClassEnum.LOADLIST.equals(msgClass) && ArgoConfig.POST_PERMISSIONS_LOAD.getConfigId().equals(inSelectedConfig.getConfigId()))
                        || (EdiMessageClassEnum.DISCHLIST.equals(msgClass) && ArgoConfig.POST_PERMISSIONS_DISCH.getConfigId().equals(inSelectedConfig.getConfigId()))) {
                    _configEditComponentHolder.add(ULCBoxPane.BOX_EXPAND_EXPAND, createFlagTypesPane(inView));
                } else if (ArgoConfig.VESSEL_VISIT_OPERATOR.getConfigId().equals(inSelectedConfig.getConfigId())
                        && (EdiMessageClassEnum.VESSELACTIVITY.equals(msgClass) || EdiMessageClassEnum.VESSELACTIVITY_BY_CV.equals(msgClass))) {
                    _configEditComponentHolder.add(ULCBoxPane.BOX_EXPAND_EXPAND, createLineOperatorPane(inView));
                } else if (isIftFacilitySetting(inSelectedConfig.getConfigId())) {
                    _configEditComponentHolder.add(ULCBoxPane.BOX_EXPAND_EXPAND, createIftFacilityConfigPane(inView));
                } else {
                    _configEditComponent = getConfigEditComponent(inSelectedConfig);
                }

                // Any non-null config, whichever editor was chosen, enables execute and updates
                // the header label.
                enableButtons(true);
                final PropertyKey descriptionKey = inSelectedConfig.getDescriptionKey();
                final String description = inSelectedConfig.getConfigId() + ": " + ViewHelper.getTranslation(descriptionKey);

                // The label is rendered as black HTML in its own font. It appears in the layout
                // only in update mode.
                _configNameLabel.setText(HTMLUtilities.convertToHtmlWithStyle(_configNameLabel.getFont(), Color.black, description));
                // The enclosing dialog is repacked so its size fits the editor that was just
                // placed in the holder.
                ULCRootPane rootPane = _configEditComponentHolder.getRootPane();
                if (rootPane instanceof ULCDialog) {
                    ((ULCDialog) rootPane).pack();
                }
            }
        }

        private boolean isIftFacilitySetting(String inConfigId) {
            // True exactly when the id matches one of the five "use unit in facilities" configs.
            return ArgoConfig.MFT_USE_UNIT_IN_FACILITIES.getConfigId().equals(inConfigId) || ArgoConfig.BKG_USE_UNIT_IN_FACILITIES.getConfigId().equals(inConfigId) ||
                    ArgoConfig.SP_USE_UNIT_IN_FACILITIES.getConfigId().equals(inConfigId)  || ArgoConfig.RC_USE_UNIT_IN_FACILITIES.getConfigId().equals(inConfigId)  ||
                         ArgoConfig.WAYBILL_USE_UNIT_IN_FACILITIES.getConfigId().equals(inConfigId);
        }

        /**
         * Besides returning the editor, this also assigns it to `_configEditComponent` and adds it
         * to the holder. Its own buttons are hidden, so the dialog's execute button is the only
         * submit path.
         */
        private ConfigEditComponent getConfigEditComponent(Config inSelectedConfig) {
            _configEditComponent = new ConfigEditComponent(inSelectedConfig);
            _configEditComponent.getOverrideButton().setVisible(false);
            _configEditComponent.getClearButton().setVisible(false);
            _configEditComponent.getSaveButton().setVisible(false);
            _configEditComponent.getCancelButton().setVisible(false);
            _configEditComponent.getHelpButton().setVisible(false);
            _configEditComponentHolder.add(ULCBoxPane.BOX_EXPAND_EXPAND, _configEditComponent.getComponent());
            return _configEditComponent;
        }

        private ULCComponent createFlagTypesPane(IMetafieldFormView inView) {
            // A one-column pane with a 250×10 filler as a top spacer above the widget.
            ULCBoxPane flagTypesPane = new ULCBoxPane(1, 3);
            flagTypesPane.add(ULCBoxPane.BOX_CENTER_TOP, new ULCFiller(250, 10));
            // The widget is the form's own widget for this metafield, so it is laid out here
            // instead of in the form's default layout.
            _flagTypesWidget = inView.getForm().getFormWidget(EdiBizMetafield.EDI_SESS_SETTING_PERMISSION);
            flagTypesPane.add(ULCBoxPane.BOX_EXPAND_CENTER, _flagTypesWidget.getComponent());
            return flagTypesPane;
        }

        /**
         * Same pattern as the flag-types pane, with a narrower 100×10 spacer and the widget
         * centred rather than expanded.
         */
        private ULCComponent createLineOperatorPane(IMetafieldFormView inView) {
            ULCBoxPane lineOperatorPane = new ULCBoxPane(1, 3);
            lineOperatorPane.add(ULCBoxPane.BOX_CENTER_TOP, new ULCFiller(100, 10));
            _lineOperatorWidget = inView.getForm().getFormWidget(EdiBizMetafield.EDI_SESS_SETTING_LINE_OPERATOR);
            lineOperatorPane.add(ULCBoxPane.BOX_CENTER_CENTER, _lineOperatorWidget.getComponent());
            return lineOperatorPane;
        }

        /**
         * Same structure as the flag-types pane, but holding the facility widget.
         */
        private ULCComponent createIftFacilityConfigPane(IMetafieldFormView inView) {
            ULCBoxPane flagTypesPane = new ULCBoxPane(1, 3);
            flagTypesPane.add(ULCBoxPane.BOX_CENTER_TOP, new ULCFiller(250, 10));
            _facilityWidget = inView.getForm().getFormWidget(EdiBizMetafield.EDI_SESS_SETTING_FACILITY);
            flagTypesPane.add(ULCBoxPane.BOX_EXPAND_CENTER, _facilityWidget.getComponent());
            return flagTypesPane;
        }

        @Override
        protected ILayoutStrategy createLayout() {
            return new NullSafeLayoutStrategy() {
                protected ULCComponent safeLayout(Map inWidgets) {
                    IFormWidget settingIDWidget = (IFormWidget) inWidgets.get(EdiField.EDISTNG_CONFIG_ID);
                    // Defaults to 950×150. When the parent window's root pane reports a size, the
                    // width matches it and the height is half of it; for example, 1200×800 gives
                    // 1200×400.
                    int width = 950;
                    int height = 150;
                    final ULCContainer parent = EdiSessionSettingMetafieldFormViewFactory.this.getParentWindow().getParent();
                    if (parent != null && parent.getRootPane() != null) {
                        Dimension dimension = parent.getRootPane().getSize();
                        if (dimension != null) {
                            width = ((Integer) (dimension.getWidth()));
                            height = ((Integer) (dimension.getHeight())) / 2;
                        }
                    }

                    // Two rows: the header (config combo or label) at the top and the editor
                    // holder, which expands to fill the remaining space.
                    ULCBoxPane outerPane = new ULCBoxPane(1, 2);
                    outerPane.add(ULCBoxPane.BOX_EXPAND_TOP, createUpperPane(settingIDWidget.getLabel()));
                    outerPane.add(ULCBoxPane.BOX_EXPAND_EXPAND, createLowerPane());
                    outerPane.setPreferredSize(new Dimension(width, height));
                    return outerPane;
                }

                private ULCComponent createUpperPane(ULCLabel inLabel) {
                    ULCBoxPane pane = new ULCBoxPane(1, 1);
                    if (_creatingNew) {
                        pane.add(ULCBoxPane.BOX_EXPAND_CENTER, _configIdCombo);
                    } else {
                        pane.add(ULCBoxPane.BOX_EXPAND_TOP, _configNameLabel);
                    }
                    // The header is framed by a titled border that uses the config id widget's
                    // label text as its title.
                    ULCComponent borderPane = ViewHelper.createTitledBorderPane(pane, inLabel.getText());
                    return borderPane;
                }

                // The shared holder instance is returned, so editors that `setChosenConfig` adds
                // or removes later show up without rebuilding the layout.
                private ULCComponent createLowerPane() {
                    return _configEditComponentHolder;
                }
            };  
        }
    }

    /**
     * Used only by `populateForm` to log failures while converting stored ids to keys.
     */
    private static final Logger LOGGER = Logger.getLogger(EdiSessionSettingChildTableViewController.class);
}
