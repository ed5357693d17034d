package com.talbero.framework;

import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;

/**
 * Stand-in for the host application's framework UI message and label keys: each key with its English text.
 */
public interface FrameworkUiPropertyKeys {

    PropertyKey DIALOG__EXPORT_XML = PropertyKeyFactory.keyWithFormat("DIALOG__EXPORT_XML", "Export XML");
    PropertyKey ERROR__APPLICATION_ERROR = PropertyKeyFactory.keyWithFormat("ERROR__APPLICATION_ERROR", "Application Error");
    PropertyKey ERROR__SYSTEM_ERROR = PropertyKeyFactory.keyWithFormat("ERROR__SYSTEM_ERROR", "System Error");
    PropertyKey ERROR__VALIDATION_ERROR = PropertyKeyFactory.keyWithFormat("ERROR__VALIDATION_ERROR", "Validation Error");
    PropertyKey FAILURE__REQUEST = PropertyKeyFactory.keyWithFormat("FAILURE__REQUEST", "The request failed");
    PropertyKey FAILURE__REQUEST_VERBOSE = PropertyKeyFactory.keyWithFormat("FAILURE__REQUEST_VERBOSE", "The request failed: {0}");
    PropertyKey FAILURE__UPDATE_VERBOSE = PropertyKeyFactory.keyWithFormat("FAILURE__UPDATE_VERBOSE", "The update failed");
    PropertyKey LABEL__BROWSE = PropertyKeyFactory.keyWithFormat("LABEL__BROWSE", "Browse...");
    PropertyKey LABEL__SHOW_STATUS_MESSAGE_HISTORY = PropertyKeyFactory.keyWithFormat("LABEL__SHOW_STATUS_MESSAGE_HISTORY", "Show status message history");
    PropertyKey MENU__ACTIONS = PropertyKeyFactory.keyWithFormat("MENU__ACTIONS", "Actions");
    PropertyKey MENU__DISPLAY = PropertyKeyFactory.keyWithFormat("MENU__DISPLAY", "Display");
}
