/*
 * Edits one EDI session setting, whose single stored string EDISTNG_VALUE is entered through a
 * typed widget chosen by the selected config. When the config changes, configValueWidget swaps the
 * model's field usage for the one picked by getConfigWidgetValue, which also loads the stored
 * value and converts it for that widget. This swap also runs once after values are assigned.
 * _configField holds the field currently in use and is shared by validate, getFieldChanges and the
 * swap. _isConfigFieldChanged makes the redraw override only redraw while the swap is under way.
 * On submit, getFieldChanges turns the active widget's value back into EDISTNG_VALUE, and the
 * submit command creates or updates the setting through EdiDelegate.
 */
package com.talbero.edi.presentation.controller;

import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ArgoRefField;
import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.edi.EdiBizMetafield;
import com.talbero.edi.EdiField;
import com.talbero.edi.presentation.EdiDelegate;
import com.talbero.edi.presentation.EdiLovFactory;
import com.talbero.framework.FrameworkPropertyKeys;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.business.atoms.ConfigClassEnum;
import com.talbero.framework.configuration.Config;
import com.talbero.framework.configuration.ConfigProvider;
import com.talbero.framework.configuration.LongConfig;
import com.talbero.framework.configuration.StringConfig;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChange;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.context.PresentationContextUtils;
import com.talbero.framework.presentation.lovs.factory.ParentDependentLovKey;
import com.talbero.framework.presentation.lovs.key.DynamicLovKey;
import com.talbero.framework.presentation.lovs.key.LovKey;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.presentation.ui.ICarinaLovWidget;
import com.talbero.framework.presentation.ui.ICarinaWidget;
import com.talbero.framework.presentation.ui.command.SubmitFormCommand;
import com.talbero.framework.presentation.ui.event.CarinaFormValueEvent;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaFormValueListener;
import com.talbero.framework.presentation.util.DisplayMode;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.presentation.variforms.api.FormFieldItem;
import com.talbero.framework.util.BizViolation;

import java.io.Serializable;
import java.util.LinkedHashMap;

import org.jetbrains.annotations.NotNull;

public class EdiSessionSettingFormController extends FormController {

    @Override
    public boolean initForm() {
        // The config provider is fetched from the bean registry whenever the form is initialised.
        // validate, getConfigWidgetValue and getFieldChanges all call it, so they rely on initForm
        // having run first.
        _configProvider = (ConfigProvider) Roastery.getBean("configProvider");
        return super.initForm();
    }

    protected SubmitFormCommand createSubmitFormCommand() {
        return new SubmitFormCommand(this, createSubmitFormListener()) {
            @NotNull
            public BizResponse submit(final String inEntityName,
                                      final Serializable inEntityGkey,
                                      final FieldChanges inOutFieldChanges) {
                BizResponse response;

                // A CREATE action sends only the field changes. Any other action updates the
                // setting identified by this controller's own entity key, not by the inEntityGkey
                // argument.
                if (FormAction.CREATE.equals(getFormAction())) {
                    response = EdiDelegate.createEdiSetting(FrameworkPresentationUtils.getUserContext(), inOutFieldChanges);
                } else {
                    response =
                            EdiDelegate.updateEdiSetting(FrameworkPresentationUtils.getUserContext(),
                                    EdiSessionSettingFormController.this.getEntityGkey(), inOutFieldChanges);
                }

                return response;
            }
        };
    }

    @Override
    protected void configure() {
        super.configure();

        // These seven typed value fields are the ones getFieldChanges converts back into the
        // single EDISTNG_VALUE string.
        final MetafieldIdList fieldsToIgnore = new MetafieldIdList(new MetafieldId[]{
                EdiBizMetafield.EDISTNG_CODE,
                EdiBizMetafield.EDISTNG_CODE_SET,
                EdiBizMetafield.EDISTNG_BOOLEAN,
                EdiBizMetafield.EDISTNG_NUMERIC,
                EdiBizMetafield.EDISTNG_XML,
                EdiBizMetafield.EDISTNG_PASSWORD,
                EdiBizMetafield.EDISTNG_TEXT
        });
        setFieldsToIgnore(fieldsToIgnore); // ignore the dynamic value fields

        final ICarinaLovWidget configWidget = (ICarinaLovWidget) getFormWidget(EdiField.EDISTNG_CONFIG_ID);

        final LovKey lovKey;
        // When creating, the config list is keyed by the parent session's key from
        // "masterRefFieldValue", so its entries depend on that session.
        if (FormAction.CREATE.equals(getFormAction())) {
            final Serializable sessionGkey = (Serializable) getAttribute("masterRefFieldValue");

            lovKey = new ParentDependentLovKey(EdiLovFactory.EDI_SETTING_CONFIG.getKey(), sessionGkey);
        } else {
            // When editing, the list holds only the stored config id, mapped to itself. The config
            // of an existing setting therefore cannot be switched to another one.
            final String configId = (String) FrameworkPresentationUtils.getEntityFieldValue(getEntityName(),
                                                                                            getEntityGkey(),
                                                                                            EdiField.EDISTNG_CONFIG_ID);

            final LinkedHashMap<String, String> configs = new LinkedHashMap<>();
            configs.put(configId, configId);
            lovKey = new DynamicLovKey(EdiLovFactory.EDI_SETTING_CONFIG.getKey(), configs);
        }

        configWidget.setLovKey(lovKey);
    }

    @Override
    public void validate() throws BizViolation {
        // Starts with no violation. A range or length violation found below is chained with any
        // violation thrown by super.validate, so both are reported together.
        BizViolation biz = null;

        final ICarinaWidget configWidget = getFormWidget(EdiField.EDISTNG_CONFIG_ID);
        final String configId = (String) configWidget.getValue();
        // Reads the widget that is currently active. The checks below run only when both a config
        // and a value are present.
        final Object widgetValue = getFormWidget(_configField).getValue();
        if (configId != null && widgetValue != null) {

            final Config config = _configProvider.findConfigById(configId);

            // Numeric bounds are inclusive. For example, with min 1 and max 10, the value 0 gives
            // SUBCEEDS_MINVALUE, 11 gives EXCEEDS_MAXVALUE, and 10 passes.
            if (EdiBizMetafield.EDISTNG_NUMERIC.equals(_configField)) {
                LongConfig longConfig = (LongConfig) _configProvider.findConfigById(configId);
                // This cast expects the numeric widget to hold a Long.
                long longValue = (long) widgetValue;
                if (longValue < longConfig.getMinValue()) {
                    biz = BizViolation.create(FrameworkPropertyKeys.VALIDATION__SUBCEEDS_MINVALUE, null,
                            configId, longValue, longConfig.getMinValue());
                } else if (longValue > longConfig.getMaxValue()) {
                    biz = BizViolation.create(FrameworkPropertyKeys.VALIDATION__EXCEEDS_MAXVALUE, null,
                            configId, longValue, longConfig.getMaxValue());
                }
            } else if (EdiBizMetafield.EDISTNG_TEXT.equals(_configField) || EdiBizMetafield.EDISTNG_PASSWORD.equals(_configField)) {
                // Text and password values are limited by the config's maximum length. For
                // example, with a maximum of 5, "abcdef" (length 6) is reported as exceeding it.
                final StringConfig stringConfig = (StringConfig) config;

                final String value = (String) widgetValue;

                if (value.length() > stringConfig.getMaxLength()) {
                    biz = BizViolation.create(FrameworkPropertyKeys.VALIDATION__EXCEEDS_MAXVALUE, null,
                            configId, value, stringConfig.getMaxLength());
                }
            }
        }

        try {
            super.validate();
        } catch (BizViolation inBizViolation) {
            // Appends any violation already found to the one raised by the base validation, so
            // neither is lost.
            biz = inBizViolation.appendToChain(biz);
        }

        if (biz != null) {
            throw biz;
        }
    }

    @Override
    protected void afterValuesAssigned() {
        final ICarinaWidget configWidget = getFormWidget(EdiField.EDISTNG_CONFIG_ID);

        // The value widget is rebuilt each time the selected config changes.
        configWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
            @Override
            protected void safeValueChanged(CarinaFormValueEvent inEvent) {
                configValueWidget();
            }
        });

        // Resets the active field to the plain value field, so that the first swap removes that
        // field's usage before adding the typed one.
        _configField = EdiField.EDISTNG_VALUE;

        // An existing setting already has a config, so its typed widget is built at once. A new
        // setting keeps the plain field until a config is chosen.
        if (configWidget.getValue() != null) {
            configValueWidget();
        }
    }

    /**
     * Does nothing when no config is selected. Otherwise it removes the active field, picks and
     * adds the new one, then fills it.
     */
    private void configValueWidget() {
        final ICarinaWidget configWidget = getFormWidget(EdiField.EDISTNG_CONFIG_ID);
        final String configId = (String) configWidget.getValue();
        if (configId != null) {
            // The flag is raised before the model is changed, so
            // reassignValuesAndRedrawFormIfNeeded only redraws until the new usage is in place.
            _isConfigFieldChanged = true;
            if (_configField != null) {
                // The current field must be removed before getConfigWidgetValue runs, because that
                // call reassigns _configField to the new field.
                getModel().removeFieldUsage(getFormWidget(_configField).getFieldUsage());
            }
            // Must run before the FormFieldItem is built, since this is the call that sets which
            // field the item is for.
            final Object widgetValue = getConfigWidgetValue(configId);
            FormFieldItem fieldUsage = new FormFieldItem(_configField,
                    PresentationContextUtils.getRequestContext().getIMetafieldDictionary(), DisplayMode.EDITABLE);
            getModel().addFieldUsage(fieldUsage);
            _isConfigFieldChanged = false;
            // Code and code-set widgets get a list limited to the codes of the selected config.
            if (EdiBizMetafield.EDISTNG_CODE.equals(_configField) || EdiBizMetafield.EDISTNG_CODE_SET.equals(_configField)) {
                ICarinaLovWidget codeWidget = (ICarinaLovWidget) getFormWidget(_configField);
                if (codeWidget != null) {
                    codeWidget.setLovKey(new ParentDependentLovKey(EdiLovFactory.EDI_SETTING_CONFIG_CODE.getKey(), configId));
                }
            }
            // The value is set only after the new widget exists. A null value leaves the widget
            // empty.
            if (widgetValue != null) {
                ICarinaWidget dynafieldWidget = getFormWidget(_configField);
                if (dynafieldWidget != null) {
                    dynafieldWidget.setValue(widgetValue);
                }
            }
        }
    }

    /**
     * Picks the active field for the config and returns the stored value converted for that
     * field's widget. The parent session's message class decides the special cases. A stored value
     * is read only when editing, that is, when the entity key is non-null.
     */
    private Object getConfigWidgetValue(final String inConfigId) {

        final Serializable sessionGkey = (Serializable) getAttribute("masterRefFieldValue");

        final EdiMessageClassEnum msgClass = (EdiMessageClassEnum) FrameworkPresentationUtils.getEntityFieldValue("EdiSession",
                                                                                                                   sessionGkey,
                                                                                                                   EdiField.EDISESS_MESSAGE_CLASS);
        String configValue = null;
        Object widgetValue = null;

        if (getEntityGkey() != null) {
            configValue = (String) FrameworkPresentationUtils.getEntityFieldValue("EdiSetting",
                                                                                  getEntityGkey(),
                                                                                  EdiField.EDISTNG_VALUE);
        }

        // Post-permission configs on load or discharge lists store comma-separated flag type ids.
        // For example, "A,B" becomes ["A","B"], which EdiDelegate turns into flag type keys.
        if (
                (EdiMessageClassEnum.LOADLIST.equals(msgClass) && ArgoConfig.POST_PERMISSIONS_LOAD.getConfigId().equals(inConfigId))
                        || (EdiMessageClassEnum.DISCHLIST.equals(msgClass) && ArgoConfig.POST_PERMISSIONS_DISCH.getConfigId().equals(inConfigId))
                ) {
            _configField = EdiBizMetafield.EDI_SESS_SETTING_PERMISSION;

            if (configValue != null && !configValue.isEmpty()) {
                String[] flagTypeIdsArray = configValue.split(COMMA);
                BizResponse response = EdiDelegate
                        .getFlagTypeGkeys(FrameworkPresentationUtils.getUserContext(), flagTypeIdsArray);
                widgetValue = response.getReturnValue();
            }
        } else if (ArgoConfig.VESSEL_VISIT_OPERATOR.getConfigId().equals(inConfigId)
                && (
                EdiMessageClassEnum.VESSELACTIVITY.equals(msgClass)
                        || EdiMessageClassEnum.VESSELACTIVITY_BY_CV.equals(msgClass)
        )
                ) {
            // The vessel visit operator on vessel activity classes stores a business unit id,
            // which is looked up to its ScopedBizUnit primary key.
            _configField = EdiBizMetafield.EDI_SESS_SETTING_LINE_OPERATOR;
            if (configValue != null && !configValue.isEmpty()) {
                widgetValue = FrameworkPresentationUtils.getEntityPrimaryKey("ScopedBizUnit", configValue, ArgoRefField.BZU_ID);
            }
        } else if (isIftFacilitySetting(inConfigId)) {
            // The facility configs store comma-separated facility ids, which EdiDelegate converts
            // to facility keys.
            _configField = EdiBizMetafield.EDI_SESS_SETTING_FACILITY;
            if (configValue != null && !configValue.isEmpty()) {
                final String[] facilityIdsAsArray = configValue.split(COMMA);
                BizResponse response = EdiDelegate
                        .getFacilityGkeys(FrameworkPresentationUtils.getUserContext(), facilityIdsAsArray);
                widgetValue = response.getReturnValue();
            }
        } else if (ArgoConfig.EDI_NULLIFY_ENTITY_PROPERTY.getConfigId().equals(inConfigId)) {
            // The nullify-property config shows the split string array itself, with no lookup.
            _configField = EdiBizMetafield.EDI_SESS_SETTING_PROPERTY;
            if (configValue != null && !configValue.isEmpty()) {
                final String[] ediEntityAttributeAsArray = configValue.split(COMMA);
                widgetValue = ediEntityAttributeAsArray;
            }
        } else {
            // For any other config, the config class decides the field. str2Value gives the
            // default widget value, which the CODE and BOOLEAN branches replace with the raw or
            // normalised string.
            final Config config = _configProvider.findConfigById(inConfigId);
            final ConfigClassEnum configClass = config.getConfigClass();
            if (configValue != null && !configValue.isEmpty()) {
                widgetValue = config.str2Value(configValue);
            }
            if (ConfigClassEnum.CODE.equals(configClass)) {
                _configField = EdiBizMetafield.EDISTNG_CODE;
                // The code widget takes the stored string unchanged.
                widgetValue = configValue;
            } else if (ConfigClassEnum.CODESET.equals(configClass)) {
                _configField = EdiBizMetafield.EDISTNG_CODE_SET;
            } else if (ConfigClassEnum.BOOLEAN.equals(configClass)) {
                _configField = EdiBizMetafield.EDISTNG_BOOLEAN;
                // A stored value starting with "BooleanEnum" becomes "TRUE" if it contains "TRUE",
                // and "FALSE" otherwise. Values without that prefix pass through unchanged.
                if (configValue != null && configValue.startsWith("BooleanEnum")) {
                    if (configValue.contains("TRUE")) {
                        configValue = "TRUE";
                    } else {
                        configValue = "FALSE";
                    }
                }
                widgetValue = configValue;
            } else if (ConfigClassEnum.NUMERIC.equals(configClass)) {
                _configField = EdiBizMetafield.EDISTNG_NUMERIC;
            } else if (ConfigClassEnum.XML.equals(configClass)) {
                _configField = EdiBizMetafield.EDISTNG_XML;
            } else if (ConfigClassEnum.FREETEXT.equals(configClass)) {
                // Free text uses the password field when the config is flagged as a password. For
                // a config class not matched here, _configField keeps whatever it held before the
                // call.
                if (((StringConfig) config).isPassword()) {
                    _configField = EdiBizMetafield.EDISTNG_PASSWORD;
                } else {
                    _configField = EdiBizMetafield.EDISTNG_TEXT;
                }
            }
        }
        return widgetValue;
    }

    @Override
    protected void reassignValuesAndRedrawFormIfNeeded() {
        // During a field swap the form is only redrawn, without the base reassignment of values.
        // At all other times the base behaviour runs.
        if (_isConfigFieldChanged) {
            if (getFormUiProcessor() != null) {
                getFormUiProcessor().redrawForm();
            }
        } else {
            super.reassignValuesAndRedrawFormIfNeeded();
        }
    }

    private boolean isIftFacilitySetting(final String inConfigId) {
        // True only for these five facility-scoped configs.
        return ArgoConfig.MFT_USE_UNIT_IN_FACILITIES.getConfigId().equals(inConfigId)
                || ArgoConfig.BKG_USE_UNIT_IN_FACILITIES.getConfigId().equals(inConfigId)
                || ArgoConfig.SP_USE_UNIT_IN_FACILITIES.getConfigId().equals(inConfigId)
                || ArgoConfig.RC_USE_UNIT_IN_FACILITIES.getConfigId().equals(inConfigId)
                || ArgoConfig.WAYBILL_USE_UNIT_IN_FACILITIES.getConfigId().equals(inConfigId);
    }

    @Override
    public FieldChanges getFieldChanges(boolean inValidate) throws BizViolation {
        // The active widget's value is captured first and, after any conversion, replaces the
        // EDISTNG_VALUE change in the base result.
        Object widgetValue = getFormWidget(_configField).getValue();
        final FieldChanges fcs = super.getFieldChanges(inValidate);

        // Only the seven typed fields are converted to strings here. The permission, operator,
        // facility and property widgets pass their values on unconverted.
        if (EdiBizMetafield.EDISTNG_CODE.equals(_configField) ||
                EdiBizMetafield.EDISTNG_CODE_SET.equals(_configField) ||
                EdiBizMetafield.EDISTNG_BOOLEAN.equals(_configField) ||
                EdiBizMetafield.EDISTNG_NUMERIC.equals(_configField) ||
                EdiBizMetafield.EDISTNG_XML.equals(_configField) ||
                EdiBizMetafield.EDISTNG_PASSWORD.equals(_configField) ||
                EdiBizMetafield.EDISTNG_TEXT.equals(_configField)) {
            final String configId = (String) getFormWidget(EdiField.EDISTNG_CONFIG_ID).getValue();
            final Config config = _configProvider.findConfigById(configId);
            // Code-set selections are joined with commas, for example ["A","B","C"] becomes
            // "A,B,C". A null or empty selection is left as it is.
            if (ConfigClassEnum.CODESET.equals(config.getConfigClass())) {
                Serializable[] selections = (Serializable[]) widgetValue;
                if (selections != null && selections.length > 0) {
                    StringBuilder csv = new StringBuilder();
                    for (int i = 0; i < selections.length; i++) {
                        if (i != 0) {
                            csv.append(COMMA);
                        }
                        csv.append(selections[i]);
                    }
                    widgetValue = csv.toString();
                }
            } else {
                // Every other typed field is converted to text by the config's own value2Str.
                widgetValue = config.value2Str(widgetValue);
            }
        }
        // EDISTNG_VALUE is always set here, even when the value is null.
        final FieldChange fieldChange = new FieldChange(EdiField.EDISTNG_VALUE, widgetValue);
        fcs.setFieldChange(fieldChange);
        return fcs;
    }

    /**
     * Set in initForm and used for config lookups, validation and conversion.
     */
    private ConfigProvider _configProvider;
    /**
     * True only while configValueWidget is swapping the field usage.
     */
    private boolean _isConfigFieldChanged = false;
    /**
     * The field whose widget currently holds the setting's value.
     */
    private MetafieldId _configField;

    private static final String COMMA = ",";

}
