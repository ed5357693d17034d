package com.talbero.framework.ulc.server.application.view.form.widget;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.presentation.variforms.api.FormFieldItem;
import com.talbero.framework.ulc.server.application.view.form.widget.event.FormValueEvent;
import com.talbero.framework.ulc.server.application.view.form.widget.event.IFormValueListener;
import com.talbero.framework.util.AtomizedEnum;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;
import com.ulcjava.base.application.ULCComponent;
import com.ulcjava.base.application.ULCLabel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

/**
 * Stand-in for the host application's ULC form widget base: holds the field's value, its label,
 * whether it is enabled and required; a changed value reaches the value listeners.
 */
public abstract class AbstractFormWidget implements IFormWidget {

    public static final PropertyKey REQUIRED_FIELD = PropertyKeyFactory.keyWithFormat("REQUIRED_FIELD", "A value is required for {0}");

    private static final Map<AbstractFormWidget, Boolean> WIDGETS = Collections.synchronizedMap(new WeakHashMap<AbstractFormWidget, Boolean>());

    private final FieldUsage _fieldUsage;
    private final boolean _known = WIDGETS.put(this, Boolean.TRUE) == null;
    private final List<IFormValueListener> _listeners = new ArrayList<>();
    private final ULCLabel _label;
    private Object _value;
    private boolean _required;

    protected AbstractFormWidget(FieldUsage inFieldUsage) {
        _fieldUsage = inFieldUsage;
        _label = new ULCLabel(inFieldUsage.getMetafieldId().getFieldId());
        _required = inFieldUsage instanceof FormFieldItem && ((FormFieldItem) inFieldUsage).isRequired();
    }

    /**
     * The widget whose component (or label) that is, or null: how what the client shows leads back
     * to the widget.
     */
    public static IFormWidget findWidget(ULCComponent inComponent) {
        synchronized (WIDGETS) {
            for (AbstractFormWidget widget : WIDGETS.keySet()) {
                if (inComponent != null && (widget.getComponent() == inComponent || widget.getLabel() == inComponent)) {
                    return widget;
                }
            }
        }
        return null;
    }

    public MetafieldId getMetafieldId() {
        return _fieldUsage.getMetafieldId();
    }

    public FieldUsage getFieldUsage() {
        return _fieldUsage;
    }

    public void accept(AbstractFormWidgetVisitor inVisitor) {
    }

    public void addFormValueListener(IFormValueListener inListener) {
        _listeners.add(inListener);
    }

    public ULCLabel getLabel() {
        return _label;
    }

    public Object getValue() {
        return _value;
    }

    /**
     * A changed value is shown in the component and reaches the value listeners.
     */
    public void setValue(Object inValue) {
        Object old = _value;
        _value = inValue;
        showValue();
        if (!Objects.equals(old, inValue)) {
            FormValueEvent event = new FormValueEvent(this, old, inValue);
            for (IFormValueListener listener : new ArrayList<>(_listeners)) {
                listener.valueChanged(event);
            }
        }
    }

    /**
     * The value as the user reads it: an atom by its translated description.
     */
    public String getUiValue() {
        if (_value == null) {
            return "";
        }
        if (_value instanceof AtomizedEnum) {
            return FrameworkPresentationUtils.getTranslation(((AtomizedEnum) _value).getDescriptionPropertyKey());
        }
        return String.valueOf(_value);
    }

    public boolean isEnabled() {
        return getComponent().isEnabled();
    }

    public void setEnabled(boolean inEnabled) {
        getComponent().setEnabled(inEnabled);
    }

    public boolean isRequired() {
        return _required;
    }

    public void setRequired(boolean inRequired) {
        _required = inRequired;
    }

    public void validate() throws BizViolation {
        if (_required && (_value == null || "".equals(_value))) {
            throw BizViolation.createFieldViolation(REQUIRED_FIELD, null, getMetafieldId(), getMetafieldId().getFieldId());
        }
    }

    /**
     * Puts the value into the component.
     */
    protected void showValue() {
    }

    public String toString() {
        return getMetafieldId() + "=" + (_value instanceof Object[] ? Arrays.toString((Object[]) _value) : _value) + (isEnabled() ? "" : " (disabled)");
    }
}
