package com.talbero.framework.metafields;

/**
 * Stand-in for the host application's source of the values a computed field depends on.
 */
public interface ValueSource {

    Object getFieldValue(MetafieldId inField);
}
