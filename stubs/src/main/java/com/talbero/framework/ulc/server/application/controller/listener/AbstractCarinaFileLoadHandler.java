package com.talbero.framework.ulc.server.application.controller.listener;

import com.ulcjava.base.application.util.IFileLoadHandler;

import java.io.InputStream;

/** Stand-in for the host application's handler of a file loaded from the client: an error it raises goes to the message dialog. */
public abstract class AbstractCarinaFileLoadHandler implements IFileLoadHandler {

    public void onSuccess(InputStream inStream, String inFilePath, String inFileName) {
        try {
            safeOnSucess(inStream, inFilePath, inFileName);
        } catch (RuntimeException e) {
            ListenerErrors.report(e);
        }
    }

    public void onFailure(int inReason, String inDescription) {
    }

    protected abstract void safeOnSucess(InputStream inStream, String inFilePath, String inFileName);
}
