package com.talbero.extension.handler;

/**
 * Stand-in for the host application's outcome of a code extension run.
 */
public enum ExtensionResponseStatus {
    SUCCESS, FAILED
}
