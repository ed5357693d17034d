package com.talbero.framework.portal.query;

import com.talbero.framework.portal.Ordering;

/**
 * Stand-in for the host application's empty query: the table's rows come from its custom model.
 */
public class NullDataQuery implements DataQuery {

    private NullDataQuery() {
    }

    public static NullDataQuery create() {
        return new NullDataQuery();
    }

    public void setOrderings(Ordering[] inOrderings) {
    }
}
