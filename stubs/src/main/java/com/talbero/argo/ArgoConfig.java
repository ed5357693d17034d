package com.talbero.argo;

import com.talbero.framework.configuration.BooleanConfig;
import com.talbero.framework.configuration.LongConfig;
import com.talbero.framework.configuration.StringConfig;

/**
 * Stand-in for the host application's ARGO settings: the settings that the EDI module reads, lists
 * for its sessions or names by id. Numeric and text settings keep their host types; the others are
 * on/off settings, off unless set.
 */
public class ArgoConfig {

    private ArgoConfig() {
    }

    public static final BooleanConfig ACCEPT_DISCHARGE_LIST_FOR_COMPLETED_VESSEL = onOff("ACCEPT_DISCHARGE_LIST_FOR_COMPLETED_VESSEL");
    public static final BooleanConfig ACK_ACKNOWLEDGE_BY_INTERCHANGE = onOff("ACK_ACKNOWLEDGE_BY_INTERCHANGE");
    public static final BooleanConfig ALLOW_FOREIGN_VESSEL_VISIT = onOff("ALLOW_FOREIGN_VESSEL_VISIT");
    public static final BooleanConfig APPOINTMENT_CREATE_ON_ERROR = onOff("APPOINTMENT_CREATE_ON_ERROR");
    public static final BooleanConfig AVOID_EDI_CREATE_REFERENCE_ENTITY = onOff("AVOID_EDI_CREATE_REFERENCE_ENTITY");
    public static final BooleanConfig BKG_ALLOW_FOREIGN_VESSEL_VISIT = onOff("BKG_ALLOW_FOREIGN_VESSEL_VISIT");
    public static final BooleanConfig BKG_AUTO_GENERATE_BKGITEM_SEQ_NBR = onOff("BKG_AUTO_GENERATE_BKGITEM_SEQ_NBR");
    public static final StringConfig BKG_EQUIP_CATEGORY = text("BKG_EQUIP_CATEGORY");
    public static final StringConfig BKG_EQUIP_TEMP_FOR_EMPTY = text("BKG_EQUIP_TEMP_FOR_EMPTY");
    public static final BooleanConfig BKG_IMPORT_TO_TRANSSHIP = onOff("BKG_IMPORT_TO_TRANSSHIP");
    public static final StringConfig BKG_MATCHING_VESSEL_VISIT_NOT_FOUND = text("BKG_MATCHING_VESSEL_VISIT_NOT_FOUND");
    public static final BooleanConfig BKG_PROPAGATE_HAZARDS_TO_THE_UNIT = onOff("BKG_PROPAGATE_HAZARDS_TO_THE_UNIT");
    public static final BooleanConfig BKG_REJECT_NO_TEMP_FOR_LIVE_REEFER = onOff("BKG_REJECT_NO_TEMP_FOR_LIVE_REEFER");
    public static final BooleanConfig BKG_RELAY_FCY_FOR_NON_OPRNL_FCY = onOff("BKG_RELAY_FCY_FOR_NON_OPRNL_FCY");
    public static final BooleanConfig BKG_UPDATE_CONTAINERS = onOff("BKG_UPDATE_CONTAINERS");
    public static final BooleanConfig BKG_UPDATE_VALIDATE_EXISTING_VV_LOCK = onOff("BKG_UPDATE_VALIDATE_EXISTING_VV_LOCK");
    public static final StringConfig BKG_USE_UNIT_IN_FACILITIES = text("BKG_USE_UNIT_IN_FACILITIES");
    public static final BooleanConfig BL_EXPORT_TO_TRANSSHIP = onOff("BL_EXPORT_TO_TRANSSHIP");
    public static final LongConfig CORE_UNIT_UPDATE_RATE = numeric("CORE_UNIT_UPDATE_RATE", 0L, 0L, 10000L);
    public static final BooleanConfig CREATE_EQUIPMENT_OBS_STATUS = onOff("CREATE_EQUIPMENT_OBS_STATUS");
    public static final BooleanConfig DELETE_MANIFEST_UPDATE_UNIT_CV = onOff("DELETE_MANIFEST_UPDATE_UNIT_CV");
    public static final BooleanConfig DISCH_EDI_ACCURATE = onOff("DISCH_EDI_ACCURATE");
    public static final BooleanConfig DISCH_REJECT_NO_TEMP_FOR_LIVE_REEFER = onOff("DISCH_REJECT_NO_TEMP_FOR_LIVE_REEFER");
    public static final BooleanConfig DISCH_VALIDATE_EQ_TYPE = onOff("DISCH_VALIDATE_EQ_TYPE");
    public static final BooleanConfig DISCH_VALIDATE_UNIT_TSTATE = onOff("DISCH_VALIDATE_UNIT_TSTATE");
    public static final BooleanConfig DISCH_VALIDATE_WEIGHT = onOff("DISCH_VALIDATE_WEIGHT");
    public static final BooleanConfig EDI_ADHOC_ITINERARY_CREATION = onOff("EDI_ADHOC_ITINERARY_CREATION");
    public static final BooleanConfig EDI_ADHOC_VESSEL_CREATION = onOff("EDI_ADHOC_VESSEL_CREATION");
    public static final BooleanConfig EDI_ALLOW_CREATING_GROUP_CODE = onOff("EDI_ALLOW_CREATING_GROUP_CODE");
    public static final BooleanConfig EDI_ALLOW_CREATING_SPECIAL_STOW = onOff("EDI_ALLOW_CREATING_SPECIAL_STOW");
    public static final LongConfig EDI_EXTRACT_END_TIME_LATENCY = numeric("EDI_EXTRACT_END_TIME_LATENCY", 0L, 0L, 1440L);
    public static final BooleanConfig EDI_EXTRACT_TRANSACTIONS_ENABLE_FOR_EXPORTER = onOff("EDI_EXTRACT_TRANSACTIONS_ENABLE_FOR_EXPORTER");
    public static final StringConfig EDI_FACILITY_FOR_POSTING = text("EDI_FACILITY_FOR_POSTING");
    public static final LongConfig EDI_FILE_UPLOAD_SIZE = numeric("EDI_FILE_UPLOAD_SIZE", 10L, 1L, 1000L);
    public static final StringConfig EDI_FLAT_FILE_IDENTIFY_SEGMENTS_BY_LINE = text("EDI_FLAT_FILE_IDENTIFY_SEGMENTS_BY_LINE");
    public static final StringConfig EDI_FLAT_FILE_IDENTIFY_SEGMENTS_BY_REGEX = text("EDI_FLAT_FILE_IDENTIFY_SEGMENTS_BY_REGEX");
    public static final StringConfig EDI_FLAT_FILE_IDENTIFY_SEGMENTS_BY_VALUE = text("EDI_FLAT_FILE_IDENTIFY_SEGMENTS_BY_VALUE");
    public static final LongConfig EDI_INBOUND_TRANSACTION_SIZE = numeric("EDI_INBOUND_TRANSACTION_SIZE", 500L, 1L, 100000L);
    public static final BooleanConfig EDI_LINELOAD_DISCHARGE_LIST = onOff("EDI_LINELOAD_DISCHARGE_LIST");
    public static final StringConfig EDI_LOADLIST_DISCHLIST_MISSING_UNITS_ACTION = text("EDI_LOADLIST_DISCHLIST_MISSING_UNITS_ACTION");
    public static final BooleanConfig EDI_MANIFEST_BILLOFLADING_DETACH = onOff("EDI_MANIFEST_BILLOFLADING_DETACH");
    public static final StringConfig EDI_NULLIFY_ENTITY_PROPERTY = text("EDI_NULLIFY_ENTITY_PROPERTY");
    public static final BooleanConfig EDI_OVERRIDE_CARRIER_ITINERARY = onOff("EDI_OVERRIDE_CARRIER_ITINERARY");
    public static final LongConfig EDI_POST_NUM_PARALLEL_JOBS = numeric("EDI_POST_NUM_PARALLEL_JOBS", 1L, 1L, 32L);
    public static final BooleanConfig EDI_STOWPLAN_REPLACE_CONTAINERS = onOff("EDI_STOWPLAN_REPLACE_CONTAINERS");
    public static final BooleanConfig EDI_UNIQUE_VESSEL_VISIT_ID = onOff("EDI_UNIQUE_VESSEL_VISIT_ID");
    public static final BooleanConfig EDI_USE_VESSEL_LINE = onOff("EDI_USE_VESSEL_LINE");
    public static final BooleanConfig EDI_VALIDATE_LINE_PER_VSL = onOff("EDI_VALIDATE_LINE_PER_VSL");
    public static final BooleanConfig EDI_VALIDATE_OB_CARRIER_DISCHARGELIST = onOff("EDI_VALIDATE_OB_CARRIER_DISCHARGELIST");
    public static final BooleanConfig EDI_VALIDATE_WEIGHT = onOff("EDI_VALIDATE_WEIGHT");
    public static final BooleanConfig EDI_VERMAS_IDENTIFY_UNITS_BY_CATEGORY = onOff("EDI_VERMAS_IDENTIFY_UNITS_BY_CATEGORY");
    public static final StringConfig EDI_VESSEL_ID_CONVENTION = text("EDI_VESSEL_ID_CONVENTION");
    public static final BooleanConfig ERO_CREATE_UNIT_TSTATE = onOff("ERO_CREATE_UNIT_TSTATE");
    public static final StringConfig EXTRACT_ACTIVITY_FACILITY = text("EXTRACT_ACTIVITY_FACILITY");
    public static final BooleanConfig EXTRACT_NEW_LINE_WITH_CARRIAGE_RETURN = onOff("EXTRACT_NEW_LINE_WITH_CARRIAGE_RETURN");
    public static final BooleanConfig HAZARD_VALIDATE_EQ_TYPE = onOff("HAZARD_VALIDATE_EQ_TYPE");
    public static final BooleanConfig INV_UPDATES_ALLOW_FOREIGN_VESSEL_VISIT = onOff("INV_UPDATES_ALLOW_FOREIGN_VESSEL_VISIT");
    public static final StringConfig INV_UPDATES_EQUIP_CATEGORY = text("INV_UPDATES_EQUIP_CATEGORY");
    public static final BooleanConfig LDL_CONVERT_STORAGE = onOff("LDL_CONVERT_STORAGE");
    public static final BooleanConfig LDL_DELETE_UNIT_UPDATE = onOff("LDL_DELETE_UNIT_UPDATE");
    public static final BooleanConfig LDL_EDI_ACCURATE = onOff("LDL_EDI_ACCURATE");
    public static final BooleanConfig LDL_IMPORT_TO_TRANSSHIP = onOff("LDL_IMPORT_TO_TRANSSHIP");
    public static final BooleanConfig LDL_REJECT_NO_TEMP_FOR_LIVE_REEFER = onOff("LDL_REJECT_NO_TEMP_FOR_LIVE_REEFER");
    public static final BooleanConfig LDL_REROUTE_UNIT = onOff("LDL_REROUTE_UNIT");
    public static final BooleanConfig LDL_VALIDATE_EQUIP_TYPE_EQUIVALENT = onOff("LDL_VALIDATE_EQUIP_TYPE_EQUIVALENT");
    public static final BooleanConfig LDL_VALIDATE_EQ_TYPE = onOff("LDL_VALIDATE_EQ_TYPE");
    public static final BooleanConfig LDL_VALIDATE_WEIGHT = onOff("LDL_VALIDATE_WEIGHT");
    public static final BooleanConfig MFT_ALLOW_FOREIGN_VESSEL_VISIT = onOff("MFT_ALLOW_FOREIGN_VESSEL_VISIT");
    public static final BooleanConfig MFT_ALLOW_SAME_BL_NBR_FOR_VESSEL_VISIT = onOff("MFT_ALLOW_SAME_BL_NBR_FOR_VESSEL_VISIT");
    public static final BooleanConfig MFT_GENERAL_CARGOLOT_AGAINST_VESSEL = onOff("MFT_GENERAL_CARGOLOT_AGAINST_VESSEL");
    public static final BooleanConfig MFT_REJECT_NO_TEMP_FOR_LIVE_REEFER = onOff("MFT_REJECT_NO_TEMP_FOR_LIVE_REEFER");
    public static final BooleanConfig MFT_RELAY_FCY_FOR_NON_OPRNL_FCY = onOff("MFT_RELAY_FCY_FOR_NON_OPRNL_FCY");
    public static final BooleanConfig MFT_SKIP_MANIFEST_QTY_UPDATE = onOff("MFT_SKIP_MANIFEST_QTY_UPDATE");
    public static final StringConfig MFT_USE_UNIT_IN_FACILITIES = text("MFT_USE_UNIT_IN_FACILITIES");
    public static final BooleanConfig MFT_VALIDATE_EQ_TYPE = onOff("MFT_VALIDATE_EQ_TYPE");
    public static final BooleanConfig MFT_VESSEL_VISIT_PHASE_WORKING = onOff("MFT_VESSEL_VISIT_PHASE_WORKING");
    public static final StringConfig MFT_VV_PHASE_NOT_ALLOWED = text("MFT_VV_PHASE_NOT_ALLOWED");
    public static final BooleanConfig ORDER_VALIDATE_VESSEL_VISIT = onOff("ORDER_VALIDATE_VESSEL_VISIT");
    public static final StringConfig POST_ACTIVITY_FACILITY = text("POST_ACTIVITY_FACILITY");
    public static final StringConfig POST_PERMISSIONS_DISCH = text("POST_PERMISSIONS_DISCH");
    public static final StringConfig POST_PERMISSIONS_LOAD = text("POST_PERMISSIONS_LOAD");
    public static final BooleanConfig PRE_ALLOW_FOREIGN_VESSEL_VISIT = onOff("PRE_ALLOW_FOREIGN_VESSEL_VISIT");
    public static final StringConfig PRE_EQUIP_TEMP_FOR_EMPTY = text("PRE_EQUIP_TEMP_FOR_EMPTY");
    public static final BooleanConfig PRE_REJECT_NO_TEMP_FOR_LIVE_REEFER = onOff("PRE_REJECT_NO_TEMP_FOR_LIVE_REEFER");
    public static final BooleanConfig PRE_VALIDATE_EQ_TYPE = onOff("PRE_VALIDATE_EQ_TYPE");
    public static final BooleanConfig PRE_VALIDATE_LINE_OPERATOR = onOff("PRE_VALIDATE_LINE_OPERATOR");
    public static final BooleanConfig PRE_VALIDATE_VESSEL_CUTOFF_DATES = onOff("PRE_VALIDATE_VESSEL_CUTOFF_DATES");
    public static final LongConfig PURGE_EDI_EVENT_DAYS_TO_RETAIN = numeric("PURGE_EDI_EVENT_DAYS_TO_RETAIN", 30L, 1L, 3650L);
    public static final LongConfig PURGE_EDI_INTERCHANGE_DAYS_TO_RETAIN = numeric("PURGE_EDI_INTERCHANGE_DAYS_TO_RETAIN", 30L, 1L, 3650L);
    public static final BooleanConfig RC_CREATE_TRAIN_VISIT_ON_FLY = onOff("RC_CREATE_TRAIN_VISIT_ON_FLY");
    public static final BooleanConfig RC_EDI_ROUTING = onOff("RC_EDI_ROUTING");
    public static final StringConfig RC_EQUIP_CATEGORY = text("RC_EQUIP_CATEGORY");
    public static final BooleanConfig RC_USE_DEFAULT_RAILCAR_TYPE = onOff("RC_USE_DEFAULT_RAILCAR_TYPE");
    public static final StringConfig RC_USE_UNIT_IN_FACILITIES = text("RC_USE_UNIT_IN_FACILITIES");
    public static final BooleanConfig RC_VALIDATE_RAILCAR_SLOT = onOff("RC_VALIDATE_RAILCAR_SLOT");
    public static final BooleanConfig RLS_ALLOW_FOREIGN_VESSEL_VISIT = onOff("RLS_ALLOW_FOREIGN_VESSEL_VISIT");
    public static final BooleanConfig RLS_VALIDATE_LINE_OPERATOR = onOff("RLS_VALIDATE_LINE_OPERATOR");
    public static final BooleanConfig RLS_VALIDATE_UNIT_IN_YARD = onOff("RLS_VALIDATE_UNIT_IN_YARD");
    public static final StringConfig RO_EQUIP_CATEGORY = text("RO_EQUIP_CATEGORY");
    public static final BooleanConfig RO_IMPORT_TO_TRANSSHIP = onOff("RO_IMPORT_TO_TRANSSHIP");
    public static final BooleanConfig RO_UPDATE_CONTAINERS = onOff("RO_UPDATE_CONTAINERS");
    public static final StringConfig SP_EQUIP_CATEGORY = text("SP_EQUIP_CATEGORY");
    public static final StringConfig SP_EQUIP_TEMP_FOR_EMPTY = text("SP_EQUIP_TEMP_FOR_EMPTY");
    public static final BooleanConfig SP_EXPORT_TO_CATEGORY = onOff("SP_EXPORT_TO_CATEGORY");
    public static final BooleanConfig SP_REJECT_NO_TEMP_FOR_LIVE_REEFER = onOff("SP_REJECT_NO_TEMP_FOR_LIVE_REEFER");
    public static final BooleanConfig SP_REJECT_THE_VESSEL_LOADED_IN_DIFF_FACILITY = onOff("SP_REJECT_THE_VESSEL_LOADED_IN_DIFF_FACILITY");
    public static final LongConfig SP_TRANSACTION_SIZE_FOR_EACH_TRANSLATION_FOR_INBOUND = numeric("SP_TRANSACTION_SIZE_FOR_EACH_TRANSLATION_FOR_INBOUND", 0L, 0L, 100000L);
    public static final LongConfig SP_TRANSACTION_SIZE_FOR_EACH_TRANSLATION_FOR_OUTBOUND = numeric("SP_TRANSACTION_SIZE_FOR_EACH_TRANSLATION_FOR_OUTBOUND", 0L, 0L, 100000L);
    public static final StringConfig SP_USE_UNIT_IN_FACILITIES = text("SP_USE_UNIT_IN_FACILITIES");
    public static final BooleanConfig SP_VALIDATE_EQ_TYPE = onOff("SP_VALIDATE_EQ_TYPE");
    public static final BooleanConfig SP_VALIDATE_LINE_PER_VSL = onOff("SP_VALIDATE_LINE_PER_VSL");
    public static final StringConfig UNIT_DETERMINATION_FOR_INBOUND_ACTIVITY = text("UNIT_DETERMINATION_FOR_INBOUND_ACTIVITY");
    public static final BooleanConfig UPDATE_RAILCAR_TYPE = onOff("UPDATE_RAILCAR_TYPE");
    public static final BooleanConfig UPDATE_UNIT_IN_YARD = onOff("UPDATE_UNIT_IN_YARD");
    public static final BooleanConfig USE_APPLY_DATE_FOR_EXTRACT = onOff("USE_APPLY_DATE_FOR_EXTRACT");
    public static final BooleanConfig USE_FILE_NAME_FOR_SORTING = onOff("USE_FILE_NAME_FOR_SORTING");
    public static final BooleanConfig VALIDATE_EQUIP_TYPE_EQUIVALENT = onOff("VALIDATE_EQUIP_TYPE_EQUIVALENT");
    public static final BooleanConfig VALIDATE_VESSEL_LOCK = onOff("VALIDATE_VESSEL_LOCK");
    public static final StringConfig VESSEL_VISIT_OPERATOR = text("VESSEL_VISIT_OPERATOR");
    public static final BooleanConfig WAYBILL_AUTO_CREATE_VESSEL_VISIT = onOff("WAYBILL_AUTO_CREATE_VESSEL_VISIT");
    public static final StringConfig WAYBILL_POST_FACILITY = text("WAYBILL_POST_FACILITY");
    public static final StringConfig WAYBILL_RAIL_OPERATOR = text("WAYBILL_RAIL_OPERATOR");
    public static final StringConfig WAYBILL_USE_UNIT_IN_FACILITIES = text("WAYBILL_USE_UNIT_IN_FACILITIES");
    public static final BooleanConfig WAYBILL_VALIDATE_WAY_BILL_NUMBER = onOff("WAYBILL_VALIDATE_WAY_BILL_NUMBER");

    private static LongConfig numeric(String inConfigId, long inDefault, long inMin, long inMax) {
        return new LongConfig("ARGO", "EDI", inConfigId, "000", inDefault, inMin, inMax, 5, 1, null, null, null, null, null);
    }

    private static StringConfig text(String inConfigId) {
        return new StringConfig("ARGO", "EDI", inConfigId, "000", null, 4000, false, 5, 1, null, null, null, null, null);
    }

    private static BooleanConfig onOff(String inConfigId) {
        return new BooleanConfig("ARGO", "EDI", inConfigId, "000", false, 5, 1, null);
    }
}
