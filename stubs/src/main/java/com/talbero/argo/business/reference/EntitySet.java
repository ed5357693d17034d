package com.talbero.argo.business.reference;

import com.talbero.framework.persistence.ReferenceEntity;

import java.io.Serializable;

/**
 * Stand-in for the host application's entity set: the reference set (scope) that reference
 * entities such as EDI filters, message types and release maps belong to.
 */
public class EntitySet extends ReferenceEntity {

    private Long entsetGkey;

    public Serializable getPrimaryKey() {
        return entsetGkey;
    }

    public Long getEntsetGkey() {
        return entsetGkey;
    }

    protected void setEntsetGkey(Long inEntsetGkey) {
        entsetGkey = inEntsetGkey;
    }

    public boolean equals(Object inOther) {
        return this == inOther || entsetGkey != null && inOther instanceof EntitySet && entsetGkey.equals(((EntitySet) inOther).getEntsetGkey());
    }

    public int hashCode() {
        return entsetGkey == null ? System.identityHashCode(this) : entsetGkey.hashCode();
    }
}
