package com.talbero.framework.util.internationalization;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the host application's property key factory: a key made with its format is
 * remembered, so a key read back by name (from a stored message) gets the same format.
 */
public class PropertyKeyFactory {

    private static final Map<String, PropertyKey> KEYS = new ConcurrentHashMap<>();

    public static PropertyKey keyWithFormat(String inKey, String inFormat) {
        PropertyKey key = new PropertyKey(inKey, inFormat);
        KEYS.put(inKey, key);
        return key;
    }

    public static PropertyKey valueOf(String inKey) {
        PropertyKey key = KEYS.get(inKey);
        return key != null ? key : new PropertyKey(inKey, inKey);
    }
}
