package com.talbero.framework.util;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the host application's value object: field values of one entity (or of a
 * free-standing row), in the order they were set.
 */
public class ValueObject implements ValueHolder {

    private final String _entityName;
    private Serializable _primaryKey;
    private final Map<MetafieldId, Object> _values = new LinkedHashMap<>();

    public ValueObject(String inEntityName) {
        _entityName = inEntityName;
    }

    public String getEntityName() {
        return _entityName;
    }

    public void setEntityPrimaryKey(Serializable inPrimaryKey) {
        _primaryKey = inPrimaryKey;
    }

    public Serializable getEntityPrimaryKey() {
        return _primaryKey;
    }

    public void setFieldValue(MetafieldId inField, Object inValue) {
        _values.put(inField, inValue);
    }

    public Object getFieldValue(MetafieldId inField) {
        return _values.get(inField);
    }

    /** The value of the field set in that position. */
    public Object getFieldValue(int inIndex) {
        return _values.values().toArray()[inIndex];
    }

    public MetafieldIdList getFields() {
        return new MetafieldIdList(_values.keySet().toArray(new MetafieldId[0]));
    }

    public String toString() {
        return (_entityName == null ? "" : _entityName) + (_primaryKey == null ? "" : "#" + _primaryKey) + _values;
    }
}
