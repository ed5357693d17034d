package com.talbero.framework.configuration;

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

    public long getMinValue() {
        return _minValue;
    }

    public long getMaxValue() {
        return _maxValue;
    }
}
