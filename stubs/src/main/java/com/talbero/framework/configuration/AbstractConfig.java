package com.talbero.framework.configuration;

/**
 * Stand-in for the host application's configuration setting: an id and its default value.
 */
public abstract class AbstractConfig {

    private final String _configId;
    private final Object _defaultValue;

    protected AbstractConfig(String inConfigId, Object inDefaultValue) {
        _configId = inConfigId;
        _defaultValue = inDefaultValue;
    }

    public String getConfigId() {
        return _configId;
    }

    public Object getDefaultValue() {
        return _defaultValue;
    }
}
