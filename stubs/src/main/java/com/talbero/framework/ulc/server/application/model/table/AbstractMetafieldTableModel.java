package com.talbero.framework.ulc.server.application.model.table;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.AtomizedEnum;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;
import com.ulcjava.base.application.event.ITableModelListener;
import com.ulcjava.base.application.event.TableModelEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the host application's table model: rows of field values (the columns), each row with its entity's key. */
public abstract class AbstractMetafieldTableModel {

    private final List<ITableModelListener> _listeners = new ArrayList<>();
    private final List<ValueHolder> _rows = new ArrayList<>();
    private MetafieldIdList _columns = new MetafieldIdList();

    public int getRowCount() {
        return _rows.size();
    }

    public int getColumnCount() {
        return _columns.getSize();
    }

    public MetafieldIdList getColumns() {
        return _columns;
    }

    public int getColumnIndex(MetafieldId inField) {
        for (int i = 0; i < _columns.getSize(); i++) {
            if (_columns.get(i).equals(inField)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The cell as the client gets it: an atom by its key.
     */
    public Object getValueAt(int inRow, int inColumn) {
        Object value = _rows.get(inRow).getFieldValue(_columns.get(inColumn));
        return value instanceof AtomizedEnum ? ((AtomizedEnum) value).getKey() : value;
    }

    public ValueHolder getCompleteValues(int inRow) {
        return _rows.get(inRow);
    }

    public Serializable getPrimaryKey(int inRow) {
        return _rows.get(inRow).getEntityPrimaryKey();
    }

    public void addTableModelListener(ITableModelListener inListener) {
        _listeners.add(inListener);
    }

    /**
     * The rows of the result: the entity's key and the columns.
     */
    protected void setRows(String inEntityName, MetafieldId inKeyField, MetafieldIdList inColumns, QueryResult inResult) {
        setRows(inEntityName, inKeyField, inColumns, inResult, null);
    }

    /**
     * The rows of the result; a computed column of the table definition (if given) is set by its
     * synthesizer from the row's values.
     */
    protected void setRows(String inEntityName, MetafieldId inKeyField, MetafieldIdList inColumns, QueryResult inResult, Form inTable) {
        _columns = inColumns;
        _rows.clear();
        for (int row = 0; row < inResult.getTotalResultCount(); row++) {
            ValueObject values = new ValueObject(inEntityName);
            values.setEntityPrimaryKey((Serializable) inResult.getValue(row, inKeyField));
            for (int col = 0; col < inColumns.getSize(); col++) {
                values.setFieldValue(inColumns.get(col), inResult.getValue(row, inColumns.get(col)));
            }
            if (inTable != null) {
                final int current = row;
                inTable.synthesizeFields(values, inField -> inResult.getValue(current, inField));
            }
            _rows.add(values);
        }
        TableModelEvent event = new TableModelEvent(this);
        for (ITableModelListener listener : new ArrayList<>(_listeners)) {
            listener.tableChanged(event);
        }
    }
}
