package com.talbero.framework.portal.query;

import com.talbero.framework.portal.Ordering;

/**
 * Stand-in for the host application's query of a table: a domain query, or a null query when the
 * table fills its own rows.
 */
public interface DataQuery {

    void setOrderings(Ordering[] inOrderings);
}
