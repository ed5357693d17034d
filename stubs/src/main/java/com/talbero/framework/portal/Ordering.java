package com.talbero.framework.portal;

import com.talbero.framework.metafields.MetafieldId;

import java.io.Serializable;

/**
 * Stand-in for the host application's ordering of a query by one field.
 */
public class Ordering implements Serializable {

    private final MetafieldId _metafieldId;
    private final boolean _ascending;

    private Ordering(MetafieldId inMetafieldId, boolean inAscending) {
        _metafieldId = inMetafieldId;
        _ascending = inAscending;
    }

    public static Ordering asc(MetafieldId inMetafieldId) {
        return new Ordering(inMetafieldId, true);
    }

    public static Ordering desc(MetafieldId inMetafieldId) {
        return new Ordering(inMetafieldId, false);
    }

    public MetafieldId getMetafieldId() {
        return _metafieldId;
    }

    public boolean isAscending() {
        return _ascending;
    }
}
