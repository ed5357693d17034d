package com.talbero.framework.ulc.server.application.view.table;

import com.talbero.framework.ulc.server.application.model.table.AbstractMetafieldTableModel;
import com.talbero.framework.ulc.server.application.model.table.QueryTableModel;
import com.ulcjava.base.application.ULCComponent;
import com.ulcjava.base.application.ULCListSelectionModel;

import java.io.Serializable;

/** Stand-in for the host application's table of entities: its model (rows) and the selected rows. */
public class ULCMetafieldTable extends ULCComponent {

    private final QueryTableModel _model = new QueryTableModel();
    private final ULCListSelectionModel _selectionModel = new ULCListSelectionModel();

    public AbstractMetafieldTableModel getMetafieldTableModel() {
        return _model;
    }

    public AbstractMetafieldTableModel getModel() {
        return _model;
    }

    public ULCListSelectionModel getSelectionModel() {
        return _selectionModel;
    }

    public int getSelectedRow() {
        int[] selected = _selectionModel.getSelectedIndices();
        return selected.length == 0 ? -1 : selected[0];
    }

    public int getRowCount() {
        return _model.getRowCount();
    }

    public int getColumnCount() {
        return _model.getColumnCount();
    }

    public Object getValueAt(int inRow, int inColumn) {
        return _model.getValueAt(inRow, inColumn);
    }

    /** The keys of the selected rows. */
    public Serializable[] getSelectedPrimaryKeys() {
        int[] selected = _selectionModel.getSelectedIndices();
        Serializable[] keys = new Serializable[selected.length];
        for (int i = 0; i < selected.length; i++) {
            keys[i] = _model.getPrimaryKey(selected[i]);
        }
        return keys;
    }
}
