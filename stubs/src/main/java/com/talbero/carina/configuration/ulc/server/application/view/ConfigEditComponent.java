package com.talbero.carina.configuration.ulc.server.application.view;

import com.talbero.framework.configuration.Config;
import com.talbero.framework.ulc.server.extension.ULCCarinaButton;
import com.ulcjava.base.application.ULCBoxPane;
import com.ulcjava.base.application.ULCButton;
import com.ulcjava.base.application.ULCComponent;
import com.ulcjava.base.application.ULCLabel;
import com.ulcjava.base.application.ULCTextField;

/**
 * Stand-in for the host application's editor of a setting's value: a text field for the value with
 * the setting's buttons; validation converts the text by the setting (a bad value fails).
 */
public class ConfigEditComponent {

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

    public void validate() {
        if (_valueField.getText() != null) {
            _config.str2Value(_valueField.getText());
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
