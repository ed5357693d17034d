package com.talbero.framework.email;

import org.springframework.core.io.Resource;

/**
 * Stand-in for the host application's attachment read from a resource (a file); named after it.
 */
public class DefaultAttachment implements IAttachment {

    private final Resource _resource;

    public DefaultAttachment(Resource inResource) {
        _resource = inResource;
    }

    public String getAttachmentName() {
        return _resource.getFilename();
    }

    public Resource getResource() {
        return _resource;
    }
}
