package com.talbero.framework;

import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;

/**
 * Stand-in for the host application's framework label keys: each key with its English text.
 */
public interface FrameworkLabelPropertyKeys {

    PropertyKey LABEL_ACTION_CREATE = PropertyKeyFactory.keyWithFormat("LABEL_ACTION_CREATE", "Create");
    PropertyKey LABEL_ACTION_SAVE = PropertyKeyFactory.keyWithFormat("LABEL_ACTION_SAVE", "Save");
}
