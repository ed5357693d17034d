/*
 * Holds a facility's id and complex, and finds one by id through a unique domain query. That query
 * is narrowed by the complex's key when a complex is given.
 */
package com.talbero.argo.business.model;

import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.ReferenceEntity;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;

import java.io.Serializable;

/**
 * Stand-in for the host application's facility: a terminal of a complex.
 */
public class Facility extends ReferenceEntity {

    private Long fcyGkey;
    private String fcyId;
    private Complex fcyComplex;

    public Serializable getPrimaryKey() {
        return fcyGkey;
    }

    public Serializable getFcyGkey() {
        return fcyGkey;
    }

    protected void setFcyGkey(Long inGkey) {
        fcyGkey = inGkey;
    }

    public String getFcyId() {
        return fcyId;
    }

    protected void setFcyId(String inId) {
        fcyId = inId;
    }

    public String getId() {
        return fcyId;
    }

    public Complex getFcyComplex() {
        return fcyComplex;
    }

    protected void setFcyComplex(Complex inComplex) {
        fcyComplex = inComplex;
    }

    public static Facility findFacility(String inFacilityId) {
        return findFacility(inFacilityId, null);
    }

    /**
     * The facility with that id (in that complex, when one is given), or null.
     */
    public static Facility findFacility(String inFacilityId, Complex inComplex) {
        DomainQuery dq = QueryUtils.createDomainQuery("Facility")
                .addDqPredicate(PredicateFactory.eq(MetafieldIdFactory.valueOf("fcyId"), inFacilityId));
        if (inComplex != null) {
            dq.addDqPredicate(PredicateFactory.eq(MetafieldIdFactory.valueOf("fcyComplex"), inComplex.getCpxGkey()));
        }
        return (Facility) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
    }
}
