package com.talbero.framework.util.internationalization;

/**
 * Stand-in for the host application's property key factory.
 */
public class PropertyKeyFactory {

    public static PropertyKey keyWithFormat(String inKey, String inFormat) {
        return new PropertyKey(inKey, inFormat);
    }

    public static PropertyKey valueOf(String inKey) {
        return new PropertyKey(inKey, inKey);
    }
}
