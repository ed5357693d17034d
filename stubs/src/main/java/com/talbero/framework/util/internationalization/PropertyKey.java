package com.talbero.framework.util.internationalization;

import java.io.Serializable;

/**
 * Stand-in for the host application's resource key: the key and the message format that the host
 * would otherwise read from its resource bundles.
 */
public class PropertyKey implements Serializable {

    private final String _key;
    private final String _format;

    PropertyKey(String inKey, String inFormat) {
        _key = inKey;
        _format = inFormat;
    }

    public String getKey() {
        return _key;
    }

    public String getFormat() {
        return _format;
    }

    public boolean equals(Object inOther) {
        return inOther instanceof PropertyKey && _key.equals(((PropertyKey) inOther)._key);
    }

    public int hashCode() {
        return _key.hashCode();
    }

    public String toString() {
        return _key;
    }
}
