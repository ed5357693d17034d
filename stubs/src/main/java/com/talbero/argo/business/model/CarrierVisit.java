/*
 * Persists carrier visits, looked up by the id, carrier mode and complex together. findOrCreate
 * saves a new visit when find matches none. The vessel and generic lookups go through
 * findOrCreate, each generic one with a fixed id per mode. findTrainVisit only finds and does not
 * use its facility argument. validateCvLocked has an empty body, so it never throws.
 */
package com.talbero.argo.business.model;

import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.BizViolation;

import java.io.Serializable;

/**
 * Stand-in for the host application's carrier visit (a vessel, train or truck call at a facility),
 * to which EDI batches and events refer. Each complex has a generic visit per carrier mode.
 */
public class CarrierVisit extends HibernatingEntity {

    private Long cvGkey;
    private String cvId;
    private LocTypeEnum cvCarrierMode;
    private Complex cvComplex;

    public Serializable getPrimaryKey() {
        return cvGkey;
    }

    public Serializable getCvGkey() {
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

    public LocTypeEnum getCvCarrierMode() {
        return cvCarrierMode;
    }

    protected void setCvCarrierMode(LocTypeEnum inMode) {
        cvCarrierMode = inMode;
    }

    public Complex getCvComplex() {
        return cvComplex;
    }

    protected void setCvComplex(Complex inComplex) {
        cvComplex = inComplex;
    }

    /** The stand-in keeps no vessel locks: a visit is never locked. */
    public void validateCvLocked() throws BizViolation {
    }

    public static CarrierVisit findCarrierVisitByGkey(Serializable inGkey) {
        return inGkey == null ? null : (CarrierVisit) HibernateApi.getInstance().get(CarrierVisit.class, inGkey);
    }

    private static CarrierVisit find(String inId, LocTypeEnum inMode, Complex inComplex) {
        return (CarrierVisit) HibernateApi.getInstance().getUniqueEntityByDomainQuery(QueryUtils.createDomainQuery("CarrierVisit")
                .addDqPredicate(PredicateFactory.eq(MetafieldIdFactory.valueOf("cvId"), inId))
                .addDqPredicate(PredicateFactory.eq(MetafieldIdFactory.valueOf("cvCarrierMode"), inMode))
                .addDqPredicate(PredicateFactory.eq(MetafieldIdFactory.valueOf("cvComplex"), inComplex)));
    }

    private static CarrierVisit findOrCreate(String inId, LocTypeEnum inMode, Complex inComplex) {
        CarrierVisit cv = find(inId, inMode, inComplex);
        if (cv == null) {
            cv = new CarrierVisit();
            cv.setCvId(inId);
            cv.setCvCarrierMode(inMode);
            cv.setCvComplex(inComplex);
            HibernateApi.getInstance().save(cv);
        }
        return cv;
    }

    /** A new vessel visit with that id. */
    public static CarrierVisit createVesselVisit(String inId, Complex inComplex) {
        return findOrCreate(inId, LocTypeEnum.VESSEL, inComplex);
    }

    public static CarrierVisit findTrainVisit(Complex inComplex, Facility inFacility, String inTrainId) {
        return find(inTrainId, LocTypeEnum.TRAIN, inComplex);
    }

    public static CarrierVisit getGenericVesselVisit(Complex inComplex) {
        return findOrCreate("GEN_VESSEL", LocTypeEnum.VESSEL, inComplex);
    }

    public static CarrierVisit getGenericTrainVisit(Complex inComplex) {
        return findOrCreate("GEN_TRAIN", LocTypeEnum.TRAIN, inComplex);
    }

    public static CarrierVisit getGenericRailcarVisit(Complex inComplex) {
        return findOrCreate("GEN_RAILCAR", LocTypeEnum.RAILCAR, inComplex);
    }

    public static CarrierVisit getGenericTruckVisit(Complex inComplex) {
        return findOrCreate("GEN_TRUCK", LocTypeEnum.TRUCK, inComplex);
    }

    public static CarrierVisit getGenericCarrierVisit(Complex inComplex) {
        return findOrCreate("GEN_CARRIER", LocTypeEnum.UNKNOWN, inComplex);
    }
}
