package com.talbero.framework.presentation.ui.inspector;

import com.talbero.framework.metafields.MetafieldId;

/**
 * Stand-in for the host application's inspector controller: field values of the inspected entities.
 */
public interface ICarinaInspectorController {

    Object getFieldValueBelongingToEntity(String inEntityName, MetafieldId inField);
}
