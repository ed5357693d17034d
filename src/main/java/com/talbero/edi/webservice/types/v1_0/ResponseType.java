package com.talbero.edi.webservice.types.v1_0;

import java.io.Serializable;
import java.util.Objects;

/**
 * Serializable transfer bean for the common part of a web-service response: a status code with its
 * description and the messages of the call.
 */
public class ResponseType implements Serializable {
    private String status;
    private String statusDescription;
    private MessageCollectorType messageCollector;

    public ResponseType() {
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusDescription() {
        return statusDescription;
    }

    public void setStatusDescription(String statusDescription) {
        this.statusDescription = statusDescription;
    }

    public MessageCollectorType getMessageCollector() {
        return messageCollector;
    }

    public void setMessageCollector(MessageCollectorType messageCollector) {
        this.messageCollector = messageCollector;
    }

    /**
     * Subclasses count as equal too. MessageCollectorType does not override equals, so two
     * responses are equal only when they hold the same collector instance or both hold none.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof ResponseType)) {
            return false;
        }
        ResponseType other = (ResponseType) obj;
        return Objects.equals(status, other.status) && Objects.equals(statusDescription, other.statusDescription)
                && Objects.equals(messageCollector, other.messageCollector);
    }

    /**
     * Consistent with equals: null fields hash as 0, and the collector contributes its identity
     * hash.
     */
    public int hashCode() {
        return Objects.hash(status, statusDescription, messageCollector);
    }
}
