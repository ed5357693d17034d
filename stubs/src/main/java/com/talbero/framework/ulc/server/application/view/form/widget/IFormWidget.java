package com.talbero.framework.ulc.server.application.view.form.widget;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.ulc.server.application.view.form.widget.event.IFormValueListener;
import com.talbero.framework.util.BizViolation;
import com.ulcjava.base.application.ULCComponent;
import com.ulcjava.base.application.ULCLabel;

/** Stand-in for the host application's ULC form widget: the value of one field, its label and component. */
public interface IFormWidget {

    MetafieldId getMetafieldId();

    FieldUsage getFieldUsage();

    void accept(AbstractFormWidgetVisitor inVisitor);

    void addFormValueListener(IFormValueListener inListener);

    ULCComponent getComponent();

    ULCLabel getLabel();

    String getUiValue();

    Object getValue();

    void setValue(Object inValue);

    boolean isEnabled();

    void setEnabled(boolean inEnabled);

    boolean isRequired();

    void setRequired(boolean inRequired);

    void validate() throws BizViolation;
}
