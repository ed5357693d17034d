package com.talbero.framework.ulc.server.application.controller.listener;

import com.ulcjava.base.application.util.IFileStoreHandler;

import java.io.OutputStream;

/** Stand-in for the host application's handler of a file stored on the client: an error it raises goes to the message dialog. */
public abstract class AbstractCarinaFileStoreHandler implements IFileStoreHandler {

    public abstract void prepareFile(OutputStream inData) throws Exception;

    public void onSuccess(String inFilePath, String inFileName) {
        try {
            safeOnSucess(inFilePath, inFileName);
        } catch (RuntimeException e) {
            ListenerErrors.report(e);
        }
    }

    public void onFailure(int inReason, String inDescription) {
        try {
            safeOnFailure(inReason, inDescription);
        } catch (RuntimeException e) {
            ListenerErrors.report(e);
        }
    }

    protected abstract void safeOnSucess(String inFilePath, String inFileName);

    protected void safeOnFailure(int inReason, String inDescription) {
    }
}
