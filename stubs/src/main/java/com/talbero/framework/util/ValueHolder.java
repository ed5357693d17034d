package com.talbero.framework.util;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;

import java.io.Serializable;

/**
 * Stand-in for the host application's holder of an entity's field values.
 */
public interface ValueHolder extends Serializable {

    Serializable getEntityPrimaryKey();

    Object getFieldValue(MetafieldId inField);

    MetafieldIdList getFields();
}
