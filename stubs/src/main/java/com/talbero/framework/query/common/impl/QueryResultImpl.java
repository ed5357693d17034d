package com.talbero.framework.query.common.impl;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the host application's query result: either rows of a query (field values with
 * the entity key of each row) or a plain list of items (value holders).
 */
public class QueryResultImpl implements QueryResult, Serializable {

    private final List _rows;
    private final List<MetafieldId> _fields;
    private final List<Serializable> _keys;
    private final String _entityName;

    public QueryResultImpl(List inItems) {
        this(inItems, null, null, null);
    }

    public QueryResultImpl(List inRows, List<MetafieldId> inFields, List<Serializable> inKeys, String inEntityName) {
        _rows = inRows == null ? new ArrayList() : inRows;
        _fields = inFields;
        _keys = inKeys;
        _entityName = inEntityName;
    }

    public int getTotalResultCount() {
        return _rows.size();
    }

    public int getCurrentResultCount() {
        return _rows.size();
    }

    public int getFirstResult() {
        return 0;
    }

    public int getLastResult() {
        return _rows.size() - 1;
    }

    public List getRetrievedResults() {
        return _rows;
    }

    /**
     * Each row of a query: its field values, then the entity key of the row.
     */
    public Iterator getIterator() {
        if (_keys == null) {
            return _rows.iterator();
        }
        List rows = new ArrayList();
        for (int i = 0; i < _rows.size(); i++) {
            Object[] row = (Object[]) _rows.get(i);
            Object[] withKey = Arrays.copyOf(row, row.length + 1);
            withKey[row.length] = _keys.get(i);
            rows.add(withKey);
        }
        return rows.iterator();
    }

    public Object getValue(int inRow, MetafieldId inField) {
        Object row = _rows.get(inRow);
        if (row instanceof ValueHolder) {
            return ((ValueHolder) row).getFieldValue(inField);
        }
        int index = _fields.indexOf(inField);
        return index >= 0 ? ((Object[]) row)[index] : null;
    }

    public ValueHolder getValueHolder(int inRow) {
        Object row = _rows.get(inRow);
        if (row instanceof ValueHolder) {
            return (ValueHolder) row;
        }
        ValueObject vo = new ValueObject(_entityName);
        vo.setEntityPrimaryKey(_keys == null ? null : _keys.get(inRow));
        for (int i = 0; i < _fields.size(); i++) {
            vo.setFieldValue(_fields.get(i), ((Object[]) row)[i]);
        }
        return vo;
    }
}
