package com.talbero.extension.edi.handler.business;

import com.talbero.extension.handler.ExtensionResponse;

/**
 * Stand-in for the host application's context of an EDI post extension: the extension's response.
 */
public class EdiPostExtensionContext {

    private final ExtensionResponse _response;

    public EdiPostExtensionContext(ExtensionResponse inResponse) {
        _response = inResponse;
    }

    public ExtensionResponse getResponse() {
        return _response;
    }
}
