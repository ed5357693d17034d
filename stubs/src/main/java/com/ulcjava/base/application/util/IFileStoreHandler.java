package com.ulcjava.base.application.util;

import java.io.OutputStream;

/** Stand-in for the UI toolkit's callback of a file stored on the client: writes its content, then hears the outcome. */
public interface IFileStoreHandler {

    void prepareFile(OutputStream inData) throws Exception;

    void onSuccess(String inFilePath, String inFileName);

    void onFailure(int inReason, String inDescription);
}
