package com.talbero.extension.handler;

/**
 * Stand-in for the host application's response of a code extension: its status.
 */
public class ExtensionResponse {

    private final ExtensionResponseStatus _status;

    public ExtensionResponse(ExtensionResponseStatus inStatus) {
        _status = inStatus;
    }

    public ExtensionResponseStatus getStatus() {
        return _status;
    }
}
