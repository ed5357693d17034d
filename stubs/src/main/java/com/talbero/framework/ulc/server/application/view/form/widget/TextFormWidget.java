package com.talbero.framework.ulc.server.application.view.form.widget;

import com.talbero.framework.presentation.metafields.FieldUsage;
import com.ulcjava.base.application.ULCComponent;
import com.ulcjava.base.application.ULCTextField;

/** Stand-in for the host application's text widget: the value shown as text in a text field. */
public class TextFormWidget extends AbstractFormWidget {

    private final ULCTextField _textField = new ULCTextField();

    public TextFormWidget(FieldUsage inFieldUsage) {
        super(inFieldUsage);
    }

    public ULCComponent getComponent() {
        return _textField;
    }

    protected void showValue() {
        _textField.setText(getValue() == null ? null : getUiValue());
    }
}
