package com.talbero.argo.business.atoms;

import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.util.AtomizedEnum;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Stand-in for the host application's EDI message class. A class whose outbound extract selects
 * entities of a class known here names that entity class; its predicate fields are the fields that
 * the entity class offers for session filters (static getPredicateFields()).
 */
public class EdiMessageClassEnum extends AtomizedEnum {

    public static final EdiMessageClassEnum ACKNOWLEDGEMENT = new EdiMessageClassEnum("ACKNOWLEDGEMENT", "com.talbero.edi.business.entity.EdiTransaction");
    public static final EdiMessageClassEnum ACTIVITY = new EdiMessageClassEnum("ACTIVITY", null);
    public static final EdiMessageClassEnum ACTIVITY_BY_CV = new EdiMessageClassEnum("ACTIVITY_BY_CV", null);
    public static final EdiMessageClassEnum ACTIVITY_BY_TYPE = new EdiMessageClassEnum("ACTIVITY_BY_TYPE", null);
    public static final EdiMessageClassEnum APPOINTMENT = new EdiMessageClassEnum("APPOINTMENT", null);
    public static final EdiMessageClassEnum BOOKING = new EdiMessageClassEnum("BOOKING", null);
    public static final EdiMessageClassEnum CREDIT = new EdiMessageClassEnum("CREDIT", null);
    public static final EdiMessageClassEnum DISCHLIST = new EdiMessageClassEnum("DISCHLIST", null);
    public static final EdiMessageClassEnum HAZARD = new EdiMessageClassEnum("HAZARD", null);
    public static final EdiMessageClassEnum INVENTORY = new EdiMessageClassEnum("INVENTORY", null);
    public static final EdiMessageClassEnum INVENTORYUPDATES = new EdiMessageClassEnum("INVENTORYUPDATES", null);
    public static final EdiMessageClassEnum INVOICE = new EdiMessageClassEnum("INVOICE", null);
    public static final EdiMessageClassEnum LOADLIST = new EdiMessageClassEnum("LOADLIST", null);
    public static final EdiMessageClassEnum MANIFEST = new EdiMessageClassEnum("MANIFEST", null);
    public static final EdiMessageClassEnum MCPVESSELVISIT = new EdiMessageClassEnum("MCPVESSELVISIT", null);
    public static final EdiMessageClassEnum PERFORMANCE = new EdiMessageClassEnum("PERFORMANCE", null);
    public static final EdiMessageClassEnum PREADVISE = new EdiMessageClassEnum("PREADVISE", null);
    public static final EdiMessageClassEnum RAILCONSIST = new EdiMessageClassEnum("RAILCONSIST", null);
    public static final EdiMessageClassEnum RAILORDER = new EdiMessageClassEnum("RAILORDER", null);
    public static final EdiMessageClassEnum RAILWAYBILL = new EdiMessageClassEnum("RAILWAYBILL", null);
    public static final EdiMessageClassEnum RELEASE = new EdiMessageClassEnum("RELEASE", null);
    public static final EdiMessageClassEnum SAUDILDP = new EdiMessageClassEnum("SAUDILDP", null);
    public static final EdiMessageClassEnum SAUDIMANIFEST = new EdiMessageClassEnum("SAUDIMANIFEST", null);
    public static final EdiMessageClassEnum SNX = new EdiMessageClassEnum("SNX", null);
    public static final EdiMessageClassEnum STOWPLAN = new EdiMessageClassEnum("STOWPLAN", null);
    public static final EdiMessageClassEnum UNKNOWN = new EdiMessageClassEnum("UNKNOWN", null);
    public static final EdiMessageClassEnum VERMAS = new EdiMessageClassEnum("VERMAS", null);
    public static final EdiMessageClassEnum VESSELACTIVITY = new EdiMessageClassEnum("VESSELACTIVITY", null);
    public static final EdiMessageClassEnum VESSELACTIVITY_BY_CV = new EdiMessageClassEnum("VESSELACTIVITY_BY_CV", null);
    public static final EdiMessageClassEnum VESSELSCHEDULE = new EdiMessageClassEnum("VESSELSCHEDULE", null);

    private final String _extractEntityClassName;

    private EdiMessageClassEnum(String inKey, String inExtractEntityClassName) {
        super(inKey, "atom.EdiMessageClassEnum." + inKey + ".description", "atom.EdiMessageClassEnum." + inKey + ".code", "", "", "");
        _extractEntityClassName = inExtractEntityClassName;
    }

    public static EdiMessageClassEnum getEnum(String inKey) {
        return (EdiMessageClassEnum) getEnum(EdiMessageClassEnum.class, inKey);
    }

    public static List getEnumList() {
        return getEnumList(EdiMessageClassEnum.class);
    }

    /**
     * The fields a session filter may use for this class, or null when its extract entity is not known here.
     */
    public MetafieldIdList getPredicateFields() {
        if (_extractEntityClassName == null) {
            return null;
        }
        try {
            Method fields = Class.forName(_extractEntityClassName).getMethod("getPredicateFields");
            return (MetafieldIdList) fields.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No predicate fields on " + _extractEntityClassName, e);
        }
    }

    public String getMappingClassName() {
        return "com.talbero.argo.persistence.atoms.UserTypeEdiMessageClassEnum";
    }
}
