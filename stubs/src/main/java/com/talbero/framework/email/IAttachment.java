package com.talbero.framework.email;

/**
 * Stand-in for the host application's e-mail attachment.
 */
public interface IAttachment {

    String getAttachmentName();
}
