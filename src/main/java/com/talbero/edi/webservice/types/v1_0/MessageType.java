package com.talbero.edi.webservice.types.v1_0;

import java.io.Serializable;
import java.util.Objects;

/**
 * Serializable transfer bean for one message of a web-service call: its severity and text.
 */
public class MessageType implements Serializable {
    private String severityLevel;
    private String message;

    public MessageType() {
    }

    public String getSeverityLevel() {
        return severityLevel;
    }

    public void setSeverityLevel(String severityLevel) {
        this.severityLevel = severityLevel;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof MessageType)) {
            return false;
        }
        MessageType other = (MessageType) obj;
        return Objects.equals(severityLevel, other.severityLevel) && Objects.equals(message, other.message);
    }

    public int hashCode() {
        return Objects.hash(severityLevel, message);
    }
}
