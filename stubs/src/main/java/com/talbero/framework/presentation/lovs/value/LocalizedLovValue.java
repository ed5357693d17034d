package com.talbero.framework.presentation.lovs.value;

import java.io.Serializable;

/**
 * Stand-in for the host application's list entry: a label and its value.
 */
public class LocalizedLovValue implements Serializable {

    private final String _label;
    private final Object _value;

    public LocalizedLovValue(String inLabel, Object inValue) {
        _label = inLabel;
        _value = inValue;
    }

    public String getLabel() {
        return _label;
    }

    public Object getValue() {
        return _value;
    }

    public String toString() {
        return _label + "=" + _value;
    }
}
