package com.talbero.framework.presentation.ui;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.lovs.Lov;
import com.talbero.framework.presentation.lovs.key.LovKey;
import com.talbero.framework.presentation.lovs.key.LovKeyFactory;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.presentation.ui.event.CarinaFormValueEvent;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaFormValueListener;
import com.talbero.framework.presentation.variforms.api.FormFieldItem;
import com.talbero.framework.util.AtomizedEnum;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Stand-in for the host application's form widget: holds the field's value, whether it is enabled,
 * visible and required, its list of values and its value listeners; nothing is drawn.
 */
public class CarinaFormWidget implements ICarinaLovWidget {

    public static final PropertyKey REQUIRED_FIELD = PropertyKeyFactory.keyWithFormat("REQUIRED_FIELD", "A value is required for {0}");

    private final FormFieldItem _fieldUsage;
    private final List<AbstractCarinaFormValueListener> _listeners = new ArrayList<>();
    private Object _value;
    private boolean _enabled = true;
    private boolean _visible = true;
    private String _labelText;
    private LovKey _lovKey;

    public CarinaFormWidget(FormFieldItem inFieldUsage) {
        _fieldUsage = inFieldUsage;
        _labelText = inFieldUsage.getMetafieldId().getFieldId();
        if (inFieldUsage.getLovKey() != null) {
            _lovKey = LovKeyFactory.valueOf(inFieldUsage.getLovKey());
        }
    }

    public MetafieldId getMetafieldId() {
        return _fieldUsage.getMetafieldId();
    }

    public FieldUsage getFieldUsage() {
        return _fieldUsage;
    }

    public Object getValue() {
        return _value;
    }

    public void setValue(Object inValue) {
        setValue(inValue, true);
    }

    public void setValue(Object inValue, boolean inNotify) {
        Object old = _value;
        _value = inValue;
        if (inNotify && !Objects.equals(old, inValue)) {
            CarinaFormValueEvent event = new CarinaFormValueEvent(this, old, inValue);
            for (AbstractCarinaFormValueListener listener : new ArrayList<>(_listeners)) {
                listener.valueChanged(event);
            }
        }
    }

    /** Assigns a value without telling the listeners (the form's own assignment of values). */
    public void assignValue(Object inValue) {
        _value = inValue;
    }

    /**
     * The value's label in the widget's list of values, else a translated atom, else the value's
     * text; an empty value shows as "".
     */
    public String getUiValue() {
        if (_value == null) {
            return "";
        }
        if (_lovKey != null) {
            Lov lov = FrameworkPresentationUtils.fetchLov(_lovKey);
            String label = lov == null ? null : lov.getLabel(_value);
            if (label != null) {
                return label;
            }
        }
        if (_value instanceof AtomizedEnum) {
            return FrameworkPresentationUtils.getTranslation(((AtomizedEnum) _value).getDescriptionPropertyKey());
        }
        return String.valueOf(_value);
    }

    public void addFormValueListener(AbstractCarinaFormValueListener inListener) {
        _listeners.add(inListener);
    }

    public boolean isEnabled() {
        return _enabled;
    }

    public void setEnabled(boolean inEnabled) {
        _enabled = inEnabled;
    }

    public boolean isVisible() {
        return _visible;
    }

    public void setVisible(boolean inVisible) {
        _visible = inVisible;
    }

    public String getWidgetLabel() {
        return _labelText;
    }

    public void setWidgetLabelText(String inText) {
        _labelText = inText;
    }

    public void requestFocus() {
    }

    public void validate() throws BizViolation {
        if (_fieldUsage.isRequired() && (_value == null || "".equals(_value))) {
            throw BizViolation.createFieldViolation(REQUIRED_FIELD, null, getMetafieldId(), getMetafieldId().getFieldId());
        }
    }

    public LovKey getLovKey() {
        return _lovKey;
    }

    public void setLovKey(LovKey inLovKey) {
        _lovKey = inLovKey;
    }

    public String toString() {
        return getMetafieldId() + "=" + (_value instanceof Object[] ? java.util.Arrays.toString((Object[]) _value) : _value) + (_enabled ? "" : " (disabled)") + (_visible ? "" : " (hidden)");
    }
}
