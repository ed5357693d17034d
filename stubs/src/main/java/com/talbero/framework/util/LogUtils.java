package com.talbero.framework.util;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Stand-in for the host application's log-level helpers (log4j).
 */
public class LogUtils {

    /** Sets the logger's level and returns the one it had. */
    public static Level pushLogLevel(String inLoggerName, Level inLevel) {
        Logger logger = Logger.getLogger(inLoggerName);
        Level prior = logger.getLevel();
        logger.setLevel(inLevel);
        return prior;
    }

    public static void setLogLevel(String inLoggerName, Level inLevel) {
        Logger.getLogger(inLoggerName).setLevel(inLevel);
    }

    public static void setLogLevel(Class inClass, Level inLevel) {
        Logger.getLogger(inClass).setLevel(inLevel);
    }

    public static void setFrameworkLogLevel(Level inLevel) {
        Logger.getLogger("com.talbero.framework").setLevel(inLevel);
    }
}
