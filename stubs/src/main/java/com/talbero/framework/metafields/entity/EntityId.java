package com.talbero.framework.metafields.entity;

import java.io.Serializable;

/**
 * Stand-in for the host application's entity id: names the entity a form or tree node is about.
 */
public class EntityId implements Serializable {

    private final String _entityName;

    public EntityId(String inEntityName) {
        _entityName = inEntityName;
    }

    public String getEntityName() {
        return _entityName;
    }

    public boolean equals(Object inOther) {
        return inOther instanceof EntityId && _entityName.equals(((EntityId) inOther)._entityName);
    }

    public int hashCode() {
        return _entityName.hashCode();
    }

    public String toString() {
        return _entityName;
    }
}
