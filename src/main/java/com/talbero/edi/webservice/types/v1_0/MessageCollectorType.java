package com.talbero.edi.webservice.types.v1_0;

import java.io.Serializable;

/**
 * Serializable transfer bean for the messages of a web-service call.
 */
public class MessageCollectorType implements Serializable {
    /**
     * The array is stored and returned as passed, not copied; it is null until set.
     */
    private MessageType[] messages;

    public MessageCollectorType() {
    }

    public MessageType[] getMessages() {
        return messages;
    }

    public void setMessages(MessageType[] messages) {
        this.messages = messages;
    }
}
