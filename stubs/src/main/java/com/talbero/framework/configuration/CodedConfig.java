package com.talbero.framework.configuration;

import com.talbero.framework.business.atoms.ConfigClassEnum;

/**
 * Stand-in for the host application's setting whose value is one of a set of codes.
 */
public class CodedConfig extends AbstractConfig {

    private final String[] _allowedSettings;

    public CodedConfig(String inConfigId, String inDefault, String[] inAllowedSettings) {
        super(inConfigId, inDefault);
        _allowedSettings = inAllowedSettings;
    }

    public ConfigClassEnum getConfigClass() {
        return ConfigClassEnum.CODE;
    }

    public String[] getAllowedSettings() {
        return _allowedSettings;
    }
}
