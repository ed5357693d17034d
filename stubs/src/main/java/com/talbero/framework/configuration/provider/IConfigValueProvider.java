package com.talbero.framework.configuration.provider;

import com.talbero.framework.configuration.AbstractConfig;

/**
 * Stand-in for the host application's source of entity-level settings (an EDI session's own
 * settings): the stored text of a setting, or null where the entity has none.
 */
public interface IConfigValueProvider {

    String getConfigValue(AbstractConfig inConfig);
}
