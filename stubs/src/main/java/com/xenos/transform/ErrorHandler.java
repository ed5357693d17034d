package com.xenos.transform;

/**
 * Stand-in for the host application's translator error callback: a transformer that has one
 * reports its errors to it instead of throwing them.
 */
public interface ErrorHandler {

    void handleException(CascadeException inException) throws CascadeException;
}
