package com.talbero.framework.presentation.metafields;

/**
 * Stand-in for the host application's use of a field on a form.
 */
public interface FieldUsage {

    com.talbero.framework.metafields.MetafieldId getMetafieldId();
}
