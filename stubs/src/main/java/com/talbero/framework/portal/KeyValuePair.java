package com.talbero.framework.portal;

import java.io.Serializable;

/**
 * Stand-in for the host application's key/value pair (a field and its value in a predicate).
 */
public class KeyValuePair implements Serializable {

    private final Object _key;
    private final Object _value;

    public KeyValuePair(Object inKey, Object inValue) {
        _key = inKey;
        _value = inValue;
    }

    public Object getKey() {
        return _key;
    }

    public Object getValue() {
        return _value;
    }
}
