package com.xenos.transform;

import org.apache.log.Priority;

/**
 * Stand-in for the host application's translator logging interface: the sink the factory hands its
 * messages to.
 */
public interface LogInterface {

    void debug(String inMessage);

    void debug(String inMessage, Throwable inThrowable);

    void info(String inMessage);

    void info(String inMessage, Throwable inThrowable);

    void warn(String inMessage);

    void warn(String inMessage, Throwable inThrowable);

    void error(String inMessage);

    void error(String inMessage, Throwable inThrowable);

    void fatalError(String inMessage);

    void fatalError(String inMessage, Throwable inThrowable);

    void log(Priority inPriority, String inMessage);

    void log(Priority inPriority, String inMessage, Throwable inThrowable);

    boolean isDebugEnabled();

    boolean isInfoEnabled();
}
