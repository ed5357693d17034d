/*
 * Passes id and default to the base class and keeps the maximum length and password flag; the
 * other constructor arguments are unused.
 */
package com.talbero.framework.configuration;

import com.talbero.framework.business.atoms.ConfigClassEnum;
import com.talbero.framework.portal.UserContext;

/**
 * Stand-in for the host application's text setting.
 */
public class StringConfig extends AbstractConfig {

    private final int _maxLength;
    private final boolean _password;

    public StringConfig(String inModule, String inGroup, String inConfigId, String inSequence, String inDefault, int inMaxLength,
                        boolean inPassword, int inScopeLevel, int inAccessLevel, Object inAllowedValues, String inSinceVersion,
                        Object inLegacy1, Object inLegacy2, Object inLegacy3) {
        super(inConfigId, inDefault);
        _maxLength = inMaxLength;
        _password = inPassword;
    }

    public ConfigClassEnum getConfigClass() {
        return ConfigClassEnum.FREETEXT;
    }

    public String getSetting(UserContext inUserContext) {
        return (String) super.getSetting(inUserContext);
    }

    public int getMaxLength() {
        return _maxLength;
    }

    public boolean isPassword() {
        return _password;
    }
}
