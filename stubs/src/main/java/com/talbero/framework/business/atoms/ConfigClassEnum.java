package com.talbero.framework.business.atoms;

import com.talbero.framework.util.AtomizedEnum;

/**
 * Stand-in for the host application's kinds of setting values.
 */
public class ConfigClassEnum extends AtomizedEnum {

    public static final ConfigClassEnum BOOLEAN = new ConfigClassEnum("BOOLEAN");
    public static final ConfigClassEnum CODE = new ConfigClassEnum("CODE");
    public static final ConfigClassEnum CODESET = new ConfigClassEnum("CODESET");
    public static final ConfigClassEnum FREETEXT = new ConfigClassEnum("FREETEXT");
    public static final ConfigClassEnum NUMERIC = new ConfigClassEnum("NUMERIC");
    public static final ConfigClassEnum XML = new ConfigClassEnum("XML");

    private ConfigClassEnum(String inKey) {
        super(inKey, "atom.ConfigClassEnum." + inKey + ".description", "atom.ConfigClassEnum." + inKey + ".code", "", "", "");
    }
}
