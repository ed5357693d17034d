package com.talbero.framework.query.common.api;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.util.ValueHolder;

import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the host application's query result: rows of field values.
 */
public interface QueryResult {

    int getTotalResultCount();

    int getCurrentResultCount();

    int getFirstResult();

    int getLastResult();

    List getRetrievedResults();

    /** Each row: the field values in the order the query added its fields, then the row's entity key. */
    Iterator getIterator();

    Object getValue(int inRow, MetafieldId inField);

    ValueHolder getValueHolder(int inRow);
}
