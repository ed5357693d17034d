package com.talbero.framework.portal;

import com.talbero.framework.metafields.MetafieldId;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the host application's set of field changes, in the order they were set.
 */
public class FieldChanges implements Serializable {

    private final Map<MetafieldId, FieldChange> _changes = new LinkedHashMap<>();

    public FieldChanges() {
    }

    public FieldChanges(FieldChanges inOther) {
        if (inOther != null) {
            _changes.putAll(inOther._changes);
        }
    }

    public void setFieldChange(MetafieldId inMetafieldId, Object inNewValue) {
        _changes.put(inMetafieldId, new FieldChange(inMetafieldId, inNewValue));
    }

    public void setFieldChange(MetafieldId inMetafieldId, Object inPriorValue, Object inNewValue) {
        _changes.put(inMetafieldId, new FieldChange(inMetafieldId, inPriorValue, inNewValue));
    }

    public void setFieldChange(FieldChange inFieldChange) {
        _changes.put(inFieldChange.getMetafieldId(), inFieldChange);
    }

    public FieldChange getFieldChange(MetafieldId inMetafieldId) {
        return _changes.get(inMetafieldId);
    }

    public boolean hasFieldChange(MetafieldId inMetafieldId) {
        return _changes.containsKey(inMetafieldId);
    }

    public void removeFieldChange(MetafieldId inMetafieldId) {
        _changes.remove(inMetafieldId);
    }

    public Iterator<FieldChange> getIterator() {
        return new ArrayList<>(_changes.values()).iterator();
    }

    public String toString() {
        return _changes.values().toString();
    }
}
