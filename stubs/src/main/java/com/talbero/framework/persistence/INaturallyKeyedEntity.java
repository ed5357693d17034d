package com.talbero.framework.persistence;

/**
 * Stand-in for the host application's marker of entities with a natural key besides their gkey.
 */
public interface INaturallyKeyedEntity {
}
