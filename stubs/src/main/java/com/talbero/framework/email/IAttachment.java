package com.talbero.framework.email;

import org.springframework.core.io.Resource;

/**
 * Stand-in for the host application's e-mail attachment: a name and the resource holding its content.
 */
public interface IAttachment {

    String getAttachmentName();

    Resource getResource();
}
