package com.talbero.argo.business.atoms;

import com.talbero.framework.util.AtomizedEnum;

/**
 * Stand-in for the host application's group of unit properties that an EDI posting rule applies to.
 */
public class PropertyGroupEnum extends AtomizedEnum {

    public static final PropertyGroupEnum ACTUAL_IB_CV = new PropertyGroupEnum("ACTUAL_IB_CV");
    public static final PropertyGroupEnum AGENTS = new PropertyGroupEnum("AGENTS");
    public static final PropertyGroupEnum CATEGORY = new PropertyGroupEnum("CATEGORY");
    public static final PropertyGroupEnum COMMODITY = new PropertyGroupEnum("COMMODITY");
    public static final PropertyGroupEnum CTR_OPERATOR = new PropertyGroupEnum("CTR_OPERATOR");
    public static final PropertyGroupEnum DIRECT_IB_TO_OB_MOVE = new PropertyGroupEnum("DIRECT_IB_TO_OB_MOVE");
    public static final PropertyGroupEnum EQUIP_TYPE = new PropertyGroupEnum("EQUIP_TYPE");
    public static final PropertyGroupEnum EXAM_STATUS = new PropertyGroupEnum("EXAM_STATUS");
    public static final PropertyGroupEnum FREIGHT_KIND = new PropertyGroupEnum("FREIGHT_KIND");
    public static final PropertyGroupEnum GENERAL = new PropertyGroupEnum("GENERAL");
    public static final PropertyGroupEnum GROSS_WEIGHT = new PropertyGroupEnum("GROSS_WEIGHT");
    public static final PropertyGroupEnum HAZARDS = new PropertyGroupEnum("HAZARDS");
    public static final PropertyGroupEnum INBOND_STATUS = new PropertyGroupEnum("INBOND_STATUS");
    public static final PropertyGroupEnum INTENDED_CV = new PropertyGroupEnum("INTENDED_CV");
    public static final PropertyGroupEnum LINEOP = new PropertyGroupEnum("LINEOP");
    public static final PropertyGroupEnum OOG = new PropertyGroupEnum("OOG");
    public static final PropertyGroupEnum POSITION = new PropertyGroupEnum("POSITION");
    public static final PropertyGroupEnum REEFER = new PropertyGroupEnum("REEFER");
    public static final PropertyGroupEnum REEFER_TEMP_MAX = new PropertyGroupEnum("REEFER_TEMP_MAX");
    public static final PropertyGroupEnum REEFER_TEMP_MIN = new PropertyGroupEnum("REEFER_TEMP_MIN");
    public static final PropertyGroupEnum REEFER_TEMP_REQ = new PropertyGroupEnum("REEFER_TEMP_REQ");
    public static final PropertyGroupEnum ROUTING = new PropertyGroupEnum("ROUTING");
    public static final PropertyGroupEnum ROUTING_BONDED_DESTINATION = new PropertyGroupEnum("ROUTING_BONDED_DESTINATION");
    public static final PropertyGroupEnum ROUTING_DESTINATION = new PropertyGroupEnum("ROUTING_DESTINATION");
    public static final PropertyGroupEnum ROUTING_GRP_CODE = new PropertyGroupEnum("ROUTING_GRP_CODE");
    public static final PropertyGroupEnum ROUTING_OPL = new PropertyGroupEnum("ROUTING_OPL");
    public static final PropertyGroupEnum ROUTING_OPT1 = new PropertyGroupEnum("ROUTING_OPT1");
    public static final PropertyGroupEnum ROUTING_OPT2 = new PropertyGroupEnum("ROUTING_OPT2");
    public static final PropertyGroupEnum ROUTING_OPT3 = new PropertyGroupEnum("ROUTING_OPT3");
    public static final PropertyGroupEnum ROUTING_ORIGIN = new PropertyGroupEnum("ROUTING_ORIGIN");
    public static final PropertyGroupEnum ROUTING_PINNBR = new PropertyGroupEnum("ROUTING_PINNBR");
    public static final PropertyGroupEnum ROUTING_POD = new PropertyGroupEnum("ROUTING_POD");
    public static final PropertyGroupEnum ROUTING_POD2 = new PropertyGroupEnum("ROUTING_POD2");
    public static final PropertyGroupEnum ROUTING_POL = new PropertyGroupEnum("ROUTING_POL");
    public static final PropertyGroupEnum SEALS = new PropertyGroupEnum("SEALS");
    public static final PropertyGroupEnum SPECIAL_STOW_INSTRUCTIONS = new PropertyGroupEnum("SPECIAL_STOW_INSTRUCTIONS");
    public static final PropertyGroupEnum UNIT_VERIFIED_GROSS_MASS = new PropertyGroupEnum("UNIT_VERIFIED_GROSS_MASS");
    public static final PropertyGroupEnum WEIGHT = new PropertyGroupEnum("WEIGHT");

    private PropertyGroupEnum(String inKey) {
        super(inKey, "atom.PropertyGroupEnum." + inKey + ".description", "atom.PropertyGroupEnum." + inKey + ".code", "", "", "");
    }
}
