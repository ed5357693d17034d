package com.talbero.argo.business.api;

import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Complex;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.BizViolation;


import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the host application's vessel-visit finder (bean "vesselVisitFinder"). A vessel visit
 * is a CarrierVisit whose id is the vessel id followed by the voyage number (or the voyage number
 * alone); the host's phases, line and facility rules are not part of the stand-in.
 */
public class VesselVisitFinder {

    /** The visit of the vessel and voyage, or null. */
    private CarrierVisit find(String inVesselId, String inVoyageNbr) {
        if (inVoyageNbr == null) {
            return null;
        }
        List ids = inVesselId == null ? Arrays.asList(inVoyageNbr) : Arrays.asList(inVesselId + inVoyageNbr, inVoyageNbr);
        List visits = HibernateApi.getInstance().findEntitiesByDomainQuery(QueryUtils.createDomainQuery("CarrierVisit")
                .addDqPredicate(PredicateFactory.in(MetafieldIdFactory.valueOf("cvId"), ids)));
        return visits.size() == 1 ? (CarrierVisit) visits.get(0) : null;
    }

    public CarrierVisit findUniqueVesselVisitForEdi(Complex inComplex, Facility inFacility, String inConvention, String inVesselId,
                                                    String inVoyageNbr, LineOperator inLine, boolean inIsInbound, boolean inApproximate) {
        return find(inVesselId, inVoyageNbr);
    }

    public CarrierVisit findUniqueVesselVisitForEdi(Complex inComplex, Facility inFacility, String inConvention, String inVesselId,
                                                    String inVoyageNbr, LineOperator inLine, boolean inIsInbound, boolean inApproximate,
                                                    boolean inExcludeClosed) {
        return find(inVesselId, inVoyageNbr);
    }

    public CarrierVisit findUniqueVesselVisitForEdi(Complex inComplex, Facility inFacility, String inConvention, String inVesselId,
                                                    String inVoyageNbr, LineOperator inLine, boolean inIsInbound, boolean inApproximate,
                                                    boolean inExcludeClosed, boolean inValidate) {
        return find(inVesselId, inVoyageNbr);
    }

    public CarrierVisit findUniqueInboundVesselVisitForEdi(Complex inComplex, Facility inFacility, String inConvention, String inVesselId,
                                                           String inVoyageNbr, LineOperator inLine, boolean inIsInbound) {
        return find(inVesselId, inVoyageNbr);
    }

    public CarrierVisit findUniqueVesselVisitAllPhasesForEdi(Complex inComplex, Facility inFacility, String inConvention, String inVesselId,
                                                             String inVoyageNbr, LineOperator inLine, boolean inIsInbound) {
        return find(inVesselId, inVoyageNbr);
    }

    public CarrierVisit findVesselVisitForReleaseEdi(Complex inComplex, Facility inFacility, String inConvention, String inVesselId,
                                                     String inVoyageNbr, boolean inIsInbound, LineOperator inLine, boolean inApproximate) {
        return find(inVesselId, inVoyageNbr);
    }

    public CarrierVisit findVesselVisitForOutboundStow(Complex inComplex, String inVesselEncoding, String inVesselCode, String inOutboundVoyageNbr)
            throws BizViolation {
        CarrierVisit cv = find(inVesselCode, inOutboundVoyageNbr);
        if (cv == null) {
            throw BizViolation.create(ArgoPropertyKeys.CANNOT_RESOLVE_VESSEL_VISIT_AT_FACILITY, null, inVesselEncoding, inVesselCode, null,
                    inOutboundVoyageNbr, inComplex == null ? null : inComplex.getCpxId());
        }
        return cv;
    }

    /**
     * A new vessel visit of the vessel and voyage.
     */
    public CarrierVisit createPreliminaryVesselVisitDetails(Facility inFacility, String inConvention, String inVesselId,
                                                           String inInVoyageNbr, String inOutVoyageNbr) {
        return CarrierVisit.createVesselVisit(inVesselId + inInVoyageNbr, inFacility == null ? null : inFacility.getFcyComplex());
    }

    /**
     * The visit of the vessel and inbound voyage for a test, made if new; the stand-in keeps no
     * vessel, class, line or call details.
     */
    public CarrierVisit createTestVesselVisit(Facility inFacility, String inVesselClassId, String inLineId, String inOwnerId,
                                              String inVesselId, String inVesselShortName, String inVesselName, String inLloydsId,
                                              String inCallSign, String inIbVoyage, String inObVoyage, String inServiceId) {
        return CarrierVisit.createVesselVisit(inVesselId + inIbVoyage, inFacility == null ? null : inFacility.getFcyComplex());
    }

    /** The stand-in keeps no load lists, so there is never a discrepancy. */
    public int loadListDiscrepancyExistsforVesselVisit(Serializable inCvGkey, String inCtrId) {
        return 0;
    }
}
