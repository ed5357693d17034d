package com.talbero.framework.query.common.api;

import com.talbero.framework.portal.Ordering;

import java.io.Serializable;

/**
 * Stand-in for the host application's sort order of a query: the orderings, first one first.
 */
public class SortSequence implements Serializable {

    private final Ordering[] _orderings;

    public SortSequence(Ordering... inOrderings) {
        _orderings = inOrderings;
    }

    public Ordering[] getOrderings() {
        return _orderings.clone();
    }
}
