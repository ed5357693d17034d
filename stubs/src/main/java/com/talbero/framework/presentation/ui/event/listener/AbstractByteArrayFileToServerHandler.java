package com.talbero.framework.presentation.ui.event.listener;

/**
 * Stand-in for the host application's handler that receives the bytes of a client file.
 */
public abstract class AbstractByteArrayFileToServerHandler {

    protected abstract void safeOnSuccess(byte[] inData, String inClientFilePath);

    /** Called by the file transfer with the file's bytes. */
    public void onSuccess(byte[] inData, String inClientFilePath) {
        safeOnSuccess(inData, inClientFilePath);
    }
}
