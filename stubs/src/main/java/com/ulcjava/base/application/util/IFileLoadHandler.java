package com.ulcjava.base.application.util;

import java.io.InputStream;

/** Stand-in for the UI toolkit's callback of a file loaded from the client. */
public interface IFileLoadHandler {

    void onSuccess(InputStream inStream, String inFilePath, String inFileName);

    void onFailure(int inReason, String inDescription);
}
