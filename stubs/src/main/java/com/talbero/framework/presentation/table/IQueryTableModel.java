package com.talbero.framework.presentation.table;

import com.talbero.framework.query.common.api.SortSequence;

/**
 * Stand-in for the host application's table model filled by a query: its rows can be sorted.
 */
public interface IQueryTableModel {

    void setOrderings(SortSequence inSortSequence);
}
