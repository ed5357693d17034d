package com.talbero.framework.presentation.metafields;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.presentation.context.RequestContext;

/**
 * Stand-in for the host application's use of a field outside a form definition: the field, for the
 * request context it is shown in.
 */
public class FieldUsageImp implements FieldUsage {

    private final MetafieldId _metafieldId;
    private final RequestContext _requestContext;

    public FieldUsageImp(MetafieldId inMetafieldId, RequestContext inRequestContext) {
        _metafieldId = inMetafieldId;
        _requestContext = inRequestContext;
    }

    public MetafieldId getMetafieldId() {
        return _metafieldId;
    }
}
