package com.talbero.edi.webservice.types.v1_0;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Serializable transfer bean for the messages of a web-service call.
 */
public class MessageCollectorType implements Serializable {
    private MessageType[] messages;

    public MessageCollectorType() {
    }

    public MessageType[] getMessages() {
        return messages;
    }

    public void setMessages(MessageType[] messages) {
        this.messages = messages;
    }

    public boolean equals(Object obj) {
        return obj instanceof MessageCollectorType && Arrays.equals(messages, ((MessageCollectorType) obj).messages);
    }

    public int hashCode() {
        return Arrays.hashCode(messages);
    }
}
