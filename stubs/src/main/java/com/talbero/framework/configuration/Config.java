package com.talbero.framework.configuration;

import com.talbero.framework.business.atoms.ConfigClassEnum;
import com.talbero.framework.util.internationalization.PropertyKey;

/**
 * Stand-in for the host application's setting definition.
 */
public interface Config {

    String getConfigId();

    ConfigClassEnum getConfigClass();

    PropertyKey getDescriptionKey();

    /** A stored text as the setting's value. */
    Object str2Value(String inValue);

    /** A value as the text that is stored. */
    Object value2Str(Object inValue);
}
