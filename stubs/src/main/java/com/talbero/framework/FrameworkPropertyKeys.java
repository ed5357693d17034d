package com.talbero.framework;

import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;

/**
 * Stand-in for the host application's framework message and label keys: each key with its English text.
 */
public interface FrameworkPropertyKeys {

    PropertyKey LABEL_ACTION_CREATE = PropertyKeyFactory.keyWithFormat("LABEL_ACTION_CREATE", "Create");
    PropertyKey LABEL_ACTION_DELETE = PropertyKeyFactory.keyWithFormat("LABEL_ACTION_DELETE", "Delete");
    PropertyKey LABEL_ACTION_EDIT = PropertyKeyFactory.keyWithFormat("LABEL_ACTION_EDIT", "Edit");
    PropertyKey LABEL_ACTION_OK = PropertyKeyFactory.keyWithFormat("LABEL_ACTION_OK", "OK");
    PropertyKey LABEL_NEXT_NODE = PropertyKeyFactory.keyWithFormat("LABEL_NEXT_NODE", "Next");
    PropertyKey LABEL_PREVIOUS_NODE = PropertyKeyFactory.keyWithFormat("LABEL_PREVIOUS_NODE", "Previous");
    PropertyKey VALIDATION__EXCEEDS_MAXVALUE = PropertyKeyFactory.keyWithFormat("VALIDATION__EXCEEDS_MAXVALUE", "The value {1} of {0} exceeds the maximum {2}");
    PropertyKey VALIDATION__SUBCEEDS_MINVALUE = PropertyKeyFactory.keyWithFormat("VALIDATION__SUBCEEDS_MINVALUE", "The value {1} of {0} is below the minimum {2}");
}
