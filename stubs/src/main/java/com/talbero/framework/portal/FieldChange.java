package com.talbero.framework.portal;

import com.talbero.framework.metafields.MetafieldId;

import java.io.Serializable;

/**
 * Stand-in for the host application's field change: a field with its new and prior value.
 */
public class FieldChange implements Serializable {

    private final MetafieldId _metafieldId;
    private final Object _newValue;
    private final Object _priorValue;

    public FieldChange(MetafieldId inMetafieldId, Object inNewValue) {
        this(inMetafieldId, null, inNewValue);
    }

    public FieldChange(MetafieldId inMetafieldId, Object inPriorValue, Object inNewValue) {
        _metafieldId = inMetafieldId;
        _priorValue = inPriorValue;
        _newValue = inNewValue;
    }

    public MetafieldId getMetafieldId() {
        return _metafieldId;
    }

    public Object getNewValue() {
        return _newValue;
    }

    public Object getPriorValue() {
        return _priorValue;
    }

    public String toString() {
        return _metafieldId + ": " + _priorValue + " -> " + _newValue;
    }
}
