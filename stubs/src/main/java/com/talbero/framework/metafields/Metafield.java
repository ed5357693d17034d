package com.talbero.framework.metafields;

import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;

/**
 * Stand-in for the host application's field definition: its labels.
 */
public class Metafield {

    private final MetafieldId _id;

    Metafield(MetafieldId inId) {
        _id = inId;
    }

    /** The long label: the field's name. */
    public PropertyKey getLongLabelKey() {
        return PropertyKeyFactory.keyWithFormat("metafield." + _id.getQualifiedId() + ".longLabel", _id.getQualifiedId());
    }
}
