package com.talbero.framework.portal.query;

import com.talbero.framework.metafields.MetafieldId;

/**
 * Stand-in for the host application's reference, inside a sub-query, to a field of the enclosing
 * query.
 */
public class OuterQueryMetafieldId {

    private final MetafieldId _metafieldId;

    private OuterQueryMetafieldId(MetafieldId inMetafieldId) {
        _metafieldId = inMetafieldId;
    }

    public static OuterQueryMetafieldId valueOf(MetafieldId inMetafieldId) {
        return new OuterQueryMetafieldId(inMetafieldId);
    }

    public MetafieldId getMetafieldId() {
        return _metafieldId;
    }
}
