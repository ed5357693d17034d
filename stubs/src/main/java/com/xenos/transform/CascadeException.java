package com.xenos.transform;

/**
 * Stand-in for the host application's translator error: a failed template or input, with a
 * message for display.
 */
public class CascadeException extends Exception {

    public CascadeException(String inMessage, Throwable inCause) {
        super(inMessage, inCause);
    }

    public String getDisplayMessage() {
        return getCause() == null || getCause().getMessage() == null ? getMessage() : getMessage() + ": " + getCause().getMessage();
    }
}
