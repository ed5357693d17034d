package com.talbero.framework.presentation.ui;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaFormValueListener;
import com.talbero.framework.util.BizViolation;

/**
 * Stand-in for the host application's form field widget.
 */
public interface ICarinaWidget {

    MetafieldId getMetafieldId();

    FieldUsage getFieldUsage();

    Object getValue();

    /** Sets the value; value listeners hear of a change. */
    void setValue(Object inValue);

    void setValue(Object inValue, boolean inNotify);

    /** The value as the user sees it (a list entry's label). */
    String getUiValue();

    void addFormValueListener(AbstractCarinaFormValueListener inListener);

    boolean isEnabled();

    void setEnabled(boolean inEnabled);

    boolean isVisible();

    void setVisible(boolean inVisible);

    String getWidgetLabel();

    void setWidgetLabelText(String inText);

    void requestFocus();

    /** Fails when a required field has no value. */
    void validate() throws BizViolation;
}
