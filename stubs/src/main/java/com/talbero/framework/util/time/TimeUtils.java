package com.talbero.framework.util.time;

import java.util.Date;

/**
 * Stand-in for the host application's clock.
 */
public class TimeUtils {

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static Date getCurrentTime() {
        return new Date();
    }
}
