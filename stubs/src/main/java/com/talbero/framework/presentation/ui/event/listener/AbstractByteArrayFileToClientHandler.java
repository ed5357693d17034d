package com.talbero.framework.presentation.ui.event.listener;

import java.io.IOException;

/**
 * Stand-in for the host application's handler that stores bytes made on the server as a client file.
 */
public abstract class AbstractByteArrayFileToClientHandler {

    protected abstract byte[] prepareData() throws IOException;

    protected abstract void safeOnSucess(long inToClientByteCount, String inToClientAbsoluteFilePath);

    protected void safeOnFailure(Exception inException) {
    }

    /** Called by the file transfer once the bytes are stored (or failed to be). */
    public byte[] getData() throws IOException {
        return prepareData();
    }

    public void onSuccess(long inByteCount, String inFilePath) {
        safeOnSucess(inByteCount, inFilePath);
    }

    public void onFailure(Exception inException) {
        safeOnFailure(inException);
    }
}
