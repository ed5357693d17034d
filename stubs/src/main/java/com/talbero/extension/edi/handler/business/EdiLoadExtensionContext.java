package com.talbero.extension.edi.handler.business;

/**
 * Stand-in for the host application's context of an EDI load extension: the file text, as the
 * extension leaves it.
 */
public class EdiLoadExtensionContext {

    private final String _fileAsString;

    public EdiLoadExtensionContext(String inFileAsString) {
        _fileAsString = inFileAsString;
    }

    public String getFileAsString() {
        return _fileAsString;
    }
}
