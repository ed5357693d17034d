package com.talbero.framework.ulc.server.application.view.form.widget;

import com.talbero.framework.presentation.metafields.FieldUsage;
import com.ulcjava.base.application.ULCComboBox;
import com.ulcjava.base.application.ULCComponent;

/** Stand-in for the host application's combo box widget: a list-of-values widget shown in a combo box. */
public class ComboBoxFormWidget extends AbstractLovFormWidget {

    private final ULCComboBox _comboBox = new ULCComboBox();

    public ComboBoxFormWidget(FieldUsage inFieldUsage) {
        super(inFieldUsage);
    }

    public ULCComponent getComponent() {
        return _comboBox;
    }
}
