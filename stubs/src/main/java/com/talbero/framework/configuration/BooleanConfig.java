package com.talbero.framework.configuration;

import com.talbero.framework.business.atoms.ConfigClassEnum;
import com.talbero.framework.portal.UserContext;

/**
 * Stand-in for the host application's on/off setting: its value is TRUE or FALSE.
 */
public class BooleanConfig extends AbstractConfig {

    public BooleanConfig(String inModule, String inGroup, String inConfigId, String inSequence, boolean inDefault,
                         int inScopeLevel, int inAccessLevel, String inSinceVersion) {
        super(inConfigId, Boolean.valueOf(inDefault));
    }

    public ConfigClassEnum getConfigClass() {
        return ConfigClassEnum.BOOLEAN;
    }

    /**
     * Whether the setting is on in the scope of the user context.
     */
    public boolean isOn(UserContext inUserContext) {
        return Boolean.TRUE.equals(getSetting(inUserContext));
    }

    /**
     * Whether the setting is on for the entity (its own setting first), in the scope of the user context.
     */
    public boolean isOn(Object inEntity, UserContext inUserContext) {
        return Boolean.TRUE.equals(getSetting(inEntity, inUserContext));
    }

    /**
     * A stored value: "TRUE" (also in the form "BooleanEnum.TRUE") is on, anything else off.
     */
    public Object str2Value(String inValue) {
        return inValue == null ? null : Boolean.valueOf(inValue.toUpperCase().endsWith("TRUE"));
    }

    /** A value as stored: TRUE or FALSE, from a flag or from its text (a setting form shows the stored text). */
    public Object value2Str(Object inValue) {
        return inValue == null ? null : Boolean.TRUE.equals(str2Value(String.valueOf(inValue))) ? "TRUE" : "FALSE";
    }
}
