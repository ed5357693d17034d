package com.talbero.framework.ulc.server.application.controller.listener;

import com.ulcjava.base.application.util.IFileChooseHandler;

/** Stand-in for the host application's handler of a file chosen on the client: an error it raises goes to the message dialog. */
public abstract class AbstractCarinaFileChooseHandler implements IFileChooseHandler {

    public void onSuccess(String inFilePath, String inFileName) {
        try {
            safeOnSucess(inFilePath, inFileName);
        } catch (RuntimeException e) {
            ListenerErrors.report(e);
        }
    }

    public void onFailure(int inReason, String inDescription) {
        safeOnFailure(inReason, inDescription);
    }

    protected abstract void safeOnSucess(String inFilePath, String inFileName);

    protected void safeOnFailure(int inReason, String inDescription) {
    }
}
