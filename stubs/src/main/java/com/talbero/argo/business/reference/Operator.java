package com.talbero.argo.business.reference;

import com.talbero.framework.persistence.ReferenceEntity;

import java.io.Serializable;

/**
 * Stand-in for the host application's operator: the company that runs complexes; scoped data
 * of the EDI module is filtered by it.
 */
public class Operator extends ReferenceEntity {

    private Long oprGkey;
    private String oprId;

    public Serializable getPrimaryKey() {
        return oprGkey;
    }

    public Long getOprGkey() {
        return oprGkey;
    }

    protected void setOprGkey(Long inOprGkey) {
        oprGkey = inOprGkey;
    }

    public String getOprId() {
        return oprId;
    }

    protected void setOprId(String inOprId) {
        oprId = inOprId;
    }

    public boolean equals(Object inOther) {
        return this == inOther || oprGkey != null && inOther instanceof Operator && oprGkey.equals(((Operator) inOther).getOprGkey());
    }

    public int hashCode() {
        return oprGkey == null ? System.identityHashCode(this) : oprGkey.hashCode();
    }
}
