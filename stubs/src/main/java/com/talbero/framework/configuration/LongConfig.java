/*
 * Keeps only id, default and bounds; the other constructor arguments are unused. Blank text parses
 * to null, and any other text to a trimmed Long.
 */
package com.talbero.framework.configuration;

import com.talbero.framework.business.atoms.ConfigClassEnum;
import com.talbero.framework.portal.UserContext;

/**
 * Stand-in for the host application's numeric setting, with its bounds.
 */
public class LongConfig extends AbstractConfig {

    private final long _minValue;
    private final long _maxValue;

    public LongConfig(String inModule, String inGroup, String inConfigId, String inSequence, long inDefault, long inMinValue,
                      long inMaxValue, int inScopeLevel, int inAccessLevel, Object inAllowedValues, String inSinceVersion,
                      Object inLegacy1, Object inLegacy2, Object inLegacy3) {
        super(inConfigId, inDefault);
        _minValue = inMinValue;
        _maxValue = inMaxValue;
    }

    public ConfigClassEnum getConfigClass() {
        return ConfigClassEnum.NUMERIC;
    }

    public Object str2Value(String inValue) {
        return inValue == null || inValue.trim().isEmpty() ? null : Long.valueOf(inValue.trim());
    }

    /** The global value. */
    public long getValue(UserContext inUserContext) {
        return (Long) getSetting(inUserContext);
    }

    /** The entity's own value, else the global one. */
    public Object getValue(Object inEntity, UserContext inUserContext) {
        return getSetting(inEntity, inUserContext);
    }

    public long getMinValue() {
        return _minValue;
    }

    public long getMaxValue() {
        return _maxValue;
    }
}
