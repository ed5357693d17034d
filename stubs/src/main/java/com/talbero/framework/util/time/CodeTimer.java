package com.talbero.framework.util.time;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Stand-in for the host application's timer that logs how long a step took.
 */
public class CodeTimer {

    private final Logger _logger;
    private final Level _level;
    private long _start = System.currentTimeMillis();

    public CodeTimer(Logger inLogger) {
        this(inLogger, Level.DEBUG);
    }

    public CodeTimer(Logger inLogger, Level inLevel) {
        _logger = inLogger;
        _level = inLevel;
    }

    public void report(String inWhat) {
        long now = System.currentTimeMillis();
        _logger.log(_level, inWhat + " took " + (now - _start) + " ms");
        _start = now;
    }
}
