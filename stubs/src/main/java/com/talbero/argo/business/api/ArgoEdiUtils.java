package com.talbero.argo.business.api;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.EdiFacility;
import com.talbero.argo.EdiVesselVisit;
import com.talbero.argo.Port;
import com.talbero.argo.ReleaseTransactionDocument;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.LogicalEntityEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.EdiPostingContext;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.util.ValueObject;
import org.hibernate.Hibernate;
import org.hibernate.metadata.ClassMetadata;
import org.hibernate.type.CollectionType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Stand-in for the host application's EDI utilities of the ARGO layer: texts, voyages, lines,
 * facilities and dates of EDI documents.
 */
public class ArgoEdiUtils {

    private ArgoEdiUtils() {
    }

    public static boolean isNotEmpty(String inText) {
        return ArgoUtils.isNotEmpty(inText);
    }

    public static boolean isEmpty(String inText) {
        return ArgoUtils.isEmpty(inText);
    }

    /**
     * The voyage number of a vessel visit in a document: the operator's own voyage number where one
     * is given, else the carrier's.
     */
    public static class VoyageNbr {

        private final String _voyageNbr;
        private final boolean _operatorInbound;
        private final boolean _operatorOutbound;

        private VoyageNbr(String inVoyageNbr, boolean inOperatorInbound, boolean inOperatorOutbound) {
            _voyageNbr = inVoyageNbr;
            _operatorInbound = inOperatorInbound;
            _operatorOutbound = inOperatorOutbound;
        }

        public static VoyageNbr resolveInbound(EdiVesselVisit inVisit) {
            String operatorVoyage = inVisit.getInOperatorVoyageNbr();
            return isNotEmpty(operatorVoyage) ? new VoyageNbr(operatorVoyage, true, false) : new VoyageNbr(inVisit.getInVoyageNbr(), false, false);
        }

        public static VoyageNbr resolveOutbound(EdiVesselVisit inVisit) {
            String operatorVoyage = inVisit.getOutOperatorVoyageNbr();
            return isNotEmpty(operatorVoyage) ? new VoyageNbr(operatorVoyage, false, true) : new VoyageNbr(inVisit.getOutVoyageNbr(), false, false);
        }

        public String getVoyageNbr() {
            return _voyageNbr;
        }

        public boolean isOperatorInboundVoyage() {
            return _operatorInbound;
        }

        public boolean isOperatorOutboundVoyage() {
            return _operatorOutbound;
        }
    }

    /** The line operator the vessel visit names; the unknown line when it names none or one that does not exist. */
    public static LineOperator getLineOperator(EdiVesselVisit inVisit) {
        LineOperator line = getLineOperatorNullifyIfNotExist(inVisit);
        return line == null ? LineOperator.getUnknownLineOperator() : line;
    }

    /** The line operator the vessel visit names; null when it names none or one that does not exist. */
    public static LineOperator getLineOperatorNullifyIfNotExist(EdiVesselVisit inVisit) {
        String lineId = inVisit == null ? null : inVisit.getShippingLineCode();
        return isEmpty(lineId) ? null : (LineOperator) ScopedBizUnit.findScopedBizUnit(lineId, BizRoleEnum.LINEOP);
    }

    /**
     * The facility a document names, in the thread's complex.
     */
    public static Facility findFacility(EdiPostingContext inContext, EdiFacility inEdiFacility) {
        return inEdiFacility == null || isEmpty(inEdiFacility.getFacilityId()) ? null
                : Facility.findFacility(inEdiFacility.getFacilityId(), ContextHelper.getThreadComplex());
    }

    /** The routing point of the port a document names. */
    public static RoutingPoint extractRoutingPoint(Object inUnused, Port inPort, MetafieldId inField) {
        return inPort == null ? null : RoutingPoint.findRoutingPoint(inPort.getPortId());
    }

    /** The facility at the routing point (the facility whose id is the point's id). */
    public static Facility findActiveFacilityByRoutingPoint(Object inPoint) {
        String pointId = inPoint instanceof RoutingPoint ? ((RoutingPoint) inPoint).getPointId()
                : inPoint instanceof Port ? ((Port) inPoint).getPortId() : null;
        return pointId == null ? null : Facility.findFacility(pointId, ContextHelper.getThreadComplex());
    }

    /** The stand-in does not create vessel visits from EDI. */
    public static boolean validateAutoCreationOfVesselVisit(EdiPostingContext inContext, Facility inFacility) {
        return false;
    }

    public static TimeZone resolveTimeZoneFromCarrierVisit(CarrierVisit inVisit) {
        return ContextHelper.getThreadUserTimezone();
    }

    /**
     * A local date (Date or Calendar) of that time zone as a UTC instant.
     */
    public static Date convertLocalToUtcDate(Object inLocalDate, TimeZone inTimeZone) {
        Date date = inLocalDate instanceof Calendar ? ((Calendar) inLocalDate).getTime() : (Date) inLocalDate;
        if (date == null || inTimeZone == null) {
            return date;
        }
        return new Date(date.getTime() - inTimeZone.getOffset(date.getTime()) + TimeZone.getDefault().getOffset(date.getTime()));
    }

    /** The unit category a release names (its category attribute), else import. */
    public static UnitCategoryEnum determineCategory(ReleaseTransactionDocument.ReleaseTransaction inRelease) {
        UnitCategoryEnum category = UnitCategoryEnum.getEnum(inRelease.getUnitCategory());
        return category == null ? UnitCategoryEnum.IMPORT : category;
    }

    /** The logical entity a release identifies (BL, booking, unit), from its identifier type. */
    public static LogicalEntityEnum resolveEdiReleaseType(String inIdentifierType) {
        LogicalEntityEnum type = inIdentifierType == null ? null : (LogicalEntityEnum) LogicalEntityEnum.getEnum(LogicalEntityEnum.class, inIdentifierType.toUpperCase());
        return type == null ? LogicalEntityEnum.BL : type;
    }

    /**
     * The batches as value objects of their fields (an association as its key).
     */
    public static List createVosForBatches(List inBatches) {
        List<ValueObject> vos = new ArrayList<>();
        for (Object batch : inBatches) {
            HibernatingEntity entity = (HibernatingEntity) batch;
            ClassMetadata cm = HibernateApi.getInstance().getSessionFactory().getClassMetadata(Hibernate.getClass(entity));
            ValueObject vo = new ValueObject(entity.getEntityName());
            vo.setEntityPrimaryKey(entity.getPrimaryKey());
            for (int i = 0; i < cm.getPropertyNames().length; i++) {
                if (!(cm.getPropertyTypes()[i] instanceof CollectionType)) {
                    MetafieldId field = MetafieldIdFactory.valueOf(cm.getPropertyNames()[i]);
                    Object value = entity.getFieldValue(field);
                    vo.setFieldValue(field, value instanceof HibernatingEntity ? ((HibernatingEntity) value).getPrimaryKey() : value);
                }
            }
            vos.add(vo);
        }
        return vos;
    }
}
