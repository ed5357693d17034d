package com.talbero.framework;

import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;

/**
 * Stand-in for the host application's other framework message keys: each key with its English text.
 */
public interface AllOtherFrameworkPropertyKeys {

    PropertyKey FAILURE__UPGRADE = PropertyKeyFactory.keyWithFormat("FAILURE__UPGRADE", "The upgrade step failed");
}
