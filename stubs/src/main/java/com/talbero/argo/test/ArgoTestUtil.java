package com.talbero.argo.test;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the host application's test helpers: ids unique within a run.
 */
public class ArgoTestUtil {

    private static final AtomicLong COUNTER = new AtomicLong(System.currentTimeMillis());

    private ArgoTestUtil() {
    }

    /**
     * The prefix followed by a number of that many digits, not given before in this run (until
     * the digits wrap).
     */
    public static String getUniqueId(String inPrefix, int inDigits) {
        long bound = (long) Math.pow(10, inDigits);
        return inPrefix + String.format("%0" + inDigits + "d", COUNTER.incrementAndGet() % bound);
    }

    public static String getUniqueId(String inPrefix) {
        return inPrefix + COUNTER.incrementAndGet();
    }
}
