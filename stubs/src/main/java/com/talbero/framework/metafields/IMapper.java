package com.talbero.framework.metafields;

/**
 * Stand-in for the host application's mapper of entity values (a posting rule's mapping).
 */
public interface IMapper {
}
