package com.talbero.argo.business.model;

import com.talbero.framework.persistence.HibernatingEntity;

import java.io.Serializable;

/**
 * Stand-in for the host application's carrier visit (a vessel, train or truck call at a facility),
 * to which EDI batches and events refer.
 */
public class CarrierVisit extends HibernatingEntity {

    private Long cvGkey;
    private String cvId;

    public Serializable getPrimaryKey() {
        return cvGkey;
    }

    public Long getCvGkey() {
        return cvGkey;
    }

    protected void setCvGkey(Long inCvGkey) {
        cvGkey = inCvGkey;
    }

    public String getCvId() {
        return cvId;
    }

    protected void setCvId(String inCvId) {
        cvId = inCvId;
    }

    public boolean equals(Object inOther) {
        return this == inOther || cvGkey != null && inOther instanceof CarrierVisit && cvGkey.equals(((CarrierVisit) inOther).getCvGkey());
    }

    public int hashCode() {
        return cvGkey == null ? System.identityHashCode(this) : cvGkey.hashCode();
    }
}
