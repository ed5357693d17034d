package com.talbero.framework.ulc.server.application.view.message;

/** Stand-in for the host application's kinds of message dialog. */
public enum MessageType {
    INFORMATION_MESSAGE, WARNING_MESSAGE, ERROR_MESSAGE, QUESTION_MESSAGE
}
