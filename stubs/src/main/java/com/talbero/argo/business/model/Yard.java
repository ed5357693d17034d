/*
 * Holds a yard's key, id and facility as a persisted entity.
 */
package com.talbero.argo.business.model;

import com.talbero.framework.persistence.ReferenceEntity;

import java.io.Serializable;

/**
 * Stand-in for the host application's yard of a facility.
 */
public class Yard extends ReferenceEntity {

    private Long yrdGkey;
    private String yrdId;
    private Facility yrdFacility;

    public Serializable getPrimaryKey() {
        return yrdGkey;
    }

    protected Long getYrdGkey() {
        return yrdGkey;
    }

    protected void setYrdGkey(Long inGkey) {
        yrdGkey = inGkey;
    }

    protected String getYrdId() {
        return yrdId;
    }

    protected void setYrdId(String inId) {
        yrdId = inId;
    }

    public Facility getYrdFacility() {
        return yrdFacility;
    }

    protected void setYrdFacility(Facility inFacility) {
        yrdFacility = inFacility;
    }
}
