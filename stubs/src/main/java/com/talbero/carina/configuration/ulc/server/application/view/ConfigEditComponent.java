package com.talbero.carina.configuration.ulc.server.application.view;

import com.talbero.framework.FrameworkPropertyKeys;
import com.talbero.framework.configuration.Config;
import com.talbero.framework.configuration.LongConfig;
import com.talbero.framework.ulc.server.extension.ULCCarinaButton;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;
import com.ulcjava.base.application.ULCBoxPane;
import com.ulcjava.base.application.ULCButton;
import com.ulcjava.base.application.ULCComponent;
import com.ulcjava.base.application.ULCLabel;
import com.ulcjava.base.application.ULCTextField;

/**
 * Stand-in for the host application's editor of a setting's value: a text field for the value with
 * the setting's buttons; validation converts the text by the setting and refuses, with a validation
 * message, a numeric setting's text that is no number or lies outside its minimum and maximum.
 */
public class ConfigEditComponent {

    private static final PropertyKey VALIDATION__NOT_A_NUMBER = PropertyKeyFactory.keyWithFormat("VALIDATION__NOT_A_NUMBER", "The value {1} of {0} is not a number");

    private final Config _config;
    private final ULCTextField _valueField = new ULCTextField();
    private final ULCButton _overrideButton = new ULCCarinaButton("Override");
    private final ULCButton _clearButton = new ULCCarinaButton("Clear");
    private final ULCButton _saveButton = new ULCCarinaButton("Save");
    private final ULCButton _cancelButton = new ULCCarinaButton("Cancel");
    private final ULCButton _helpButton = new ULCCarinaButton("Help");
    private final ULCBoxPane _pane = new ULCBoxPane(2, 0);

    public ConfigEditComponent(Config inConfig) {
        _config = inConfig;
        _valueField.setName(inConfig.getConfigId());
        _pane.add(ULCBoxPane.BOX_LEFT_CENTER, new ULCLabel(inConfig.getConfigId()));
        _pane.add(ULCBoxPane.BOX_EXPAND_CENTER, _valueField);
        for (ULCButton button : new ULCButton[]{_overrideButton, _clearButton, _saveButton, _cancelButton, _helpButton}) {
            _pane.add(ULCBoxPane.BOX_LEFT_CENTER, button);
        }
    }

    public String getConfigValue() {
        return _valueField.getText();
    }

    public void setConfigValue(String inValue) {
        _valueField.setText(inValue);
    }

    public void validate() throws BizViolation {
        Object value;
        try {
            value = _valueField.getText() == null ? null : _config.str2Value(_valueField.getText());
        } catch (NumberFormatException e) {
            throw BizViolation.create(VALIDATION__NOT_A_NUMBER, null, _config.getConfigId(), _valueField.getText());
        }
        if (_config instanceof LongConfig && value != null) {
            LongConfig config = (LongConfig) _config;
            if ((Long) value < config.getMinValue()) {
                throw BizViolation.create(FrameworkPropertyKeys.VALIDATION__SUBCEEDS_MINVALUE, null, _config.getConfigId(), value, config.getMinValue());
            }
            if ((Long) value > config.getMaxValue()) {
                throw BizViolation.create(FrameworkPropertyKeys.VALIDATION__EXCEEDS_MAXVALUE, null, _config.getConfigId(), value, config.getMaxValue());
            }
        }
    }

    public ULCButton getOverrideButton() {
        return _overrideButton;
    }

    public ULCButton getClearButton() {
        return _clearButton;
    }

    public ULCButton getSaveButton() {
        return _saveButton;
    }

    public ULCButton getCancelButton() {
        return _cancelButton;
    }

    public ULCButton getHelpButton() {
        return _helpButton;
    }

    public ULCComponent getComponent() {
        return _pane;
    }
}
