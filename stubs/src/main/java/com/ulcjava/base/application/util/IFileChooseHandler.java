package com.ulcjava.base.application.util;

/** Stand-in for the UI toolkit's callback of a file choice on the client. */
public interface IFileChooseHandler {

    int CANCELLED = 1;
    int FAILED = 2;

    void onSuccess(String inFilePath, String inFileName);

    void onFailure(int inReason, String inDescription);
}
