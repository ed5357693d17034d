package com.talbero.framework.persistence.util;

/**
 * Stand-in for the host application's database value helpers.
 */
public class DatabaseUtils {

    public static Long objectToLong(Object inValue) {
        if (inValue == null) {
            return null;
        }
        return inValue instanceof Number ? ((Number) inValue).longValue() : Long.valueOf(inValue.toString());
    }
}
