/*
 * Reads EDI settings for one EdiSession and builds the list of configuration entries that apply to
 * a session's message class and direction. The single-setting getters resolve one setting against
 * the session and the current thread's user context, then cast or unbox the result.
 * getConfigByMessageClassAndDirection starts one ArrayList, may add flat-file entries based on the
 * message map's standard, and then hands the list to at most one add...Config helper chosen by
 * message class. Each helper appends to that same list and returns it, so the order of additions
 * is the order of the result.
 */
package com.talbero.edi.business.util;

import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.ServicesManager;
import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.edi.EdiConfig;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.business.atoms.EdiMessageStandardEnum;
import com.talbero.edi.business.entity.EdiMessageMap;
import com.talbero.edi.business.entity.EdiSession;
import com.talbero.framework.business.Roastery;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.Nullable;

/**
 * Helper class to get EDI configuration according to the messaging direction.
 */
public class EdiConfigHelper {

	private static final String COMMA = ",";

	/**
	 * The private constructor stops instantiation; every member is static and works only from its
	 * arguments and the thread user context.
	 */
	private EdiConfigHelper() {
	}

	/**
	 * Builds the operator id array from a comma-separated string. For example, partner id "ABC"
	 * and input "X, Y" become "ABC,X, Y", then "ABC,X,Y", then ["ABC","X","Y"]. For STOWPLAN
	 * nothing is prepended, so an empty or all-space input yields null. For other classes the
	 * prepended comma keeps the string non-blank, so the result is never null.
	 */
	@Nullable
	private static String[] getEqOperators(ScopedBizUnit inEdiPartner, String inEqOperators, EdiMessageClassEnum inMsgClass) {
		// Except for stow plans, the partner's own id leads the operator list
		if (!EdiMessageClassEnum.STOWPLAN.equals(inMsgClass)) {
			inEqOperators = inEdiPartner.getBzuId() + "," + inEqOperators;
		}
		// Only the space character is removed, not tabs or other whitespace. Entries such as " Y"
		// therefore lose their leading blank before the split.
		inEqOperators = inEqOperators.replaceAll(" ", "");
		// String.split drops trailing empty strings, so an empty input for a non-stowplan class
		// gives "ABC," and then ["ABC"]. Interior gaps stay in the array: "A,,B" gives
		// ["A","","B"].
		return StringUtils.isNotBlank(inEqOperators) ? inEqOperators.split(",") : null;
	}

	/**
	 * The setting is resolved for this session in the calling thread's user context. The cast
	 * throws ClassCastException if the stored value is not a String. The same entry is added to
	 * the list by addInboundActivityConfig.
	 */
	public static String getActivityPostFacility(EdiSession inEdiSession) {
		return (String) ArgoConfig.POST_ACTIVITY_FACILITY.getSetting(inEdiSession, ContextHelper.getThreadUserContext());
	}

	/**
	 * Same lookup as getActivityPostFacility, but for the extract facility entry that
	 * addOutboundActivityConfig adds to the list.
	 */
	public static String getActivityExtractFacility(EdiSession inEdiSession) {
		return (String) ArgoConfig.EXTRACT_ACTIVITY_FACILITY.getSetting(inEdiSession, ContextHelper.getThreadUserContext());
	}

	/**
	 * Fetches the bean registered as "servicesManager" and casts it. The cast fails at runtime if
	 * that bean is of another type.
	 */
	private static ServicesManager getServiceMgr() {
		return (ServicesManager) Roastery.getBean("servicesManager");
	}
	
    /**
     * The setting is unboxed from Long, so a null value throws NullPointerException. intValue
     * keeps only the low 32 bits: 5000000000 would become 705032704.
     */
    public static int getMaxEvents (EdiSession inEdiSession)
    {
        long maxEvents = (Long)EdiConfig.EXTRACT_MAX_EVENTS.getValue(inEdiSession, ContextHelper.getThreadUserContext());
        return new Long(maxEvents).intValue();
    }

    /**
     * Same unboxing and int narrowing as getMaxEvents, applied to the max-minutes setting.
     */
    public static int getMaxMinutes (EdiSession inEdiSession)
    {
        long maxMinutes = (Long)EdiConfig.EXTRACT_MAX_MINUTES.getValue(inEdiSession, ContextHelper.getThreadUserContext());
        return new Long(maxMinutes).intValue();
    }

    /**
     * Same unboxing and int narrowing as getMaxEvents, applied to the max-selected setting.
     */
    public static int getMaxSelected (EdiSession inEdiSession)
    {
        long maxSelected = (Long)EdiConfig.EXTRACT_MAX_SELECTED.getValue(inEdiSession, ContextHelper.getThreadUserContext());
        return new Long(maxSelected).intValue();
    }

	/**
	 * Returns the vessel visit operator setting, cast to String. addOutboundVesselActivityConfig
	 * lists the same entry.
	 */
	public static String getVesselActivityLineOperatorId(EdiSession inEdiSession) {
		return (String) ArgoConfig.VESSEL_VISIT_OPERATOR.getSetting(inEdiSession, ContextHelper.getThreadUserContext());
	}
	
	/**
	 * isOn yields a primitive boolean that is autoboxed, so the returned Boolean is never null.
	 */
	public static Boolean isEvntApplyDateUsedForExtract(EdiSession inEdiSession) {
		boolean isEvntApplyDateSettingOn = ArgoConfig.USE_APPLY_DATE_FOR_EXTRACT.isOn(inEdiSession, ContextHelper.getThreadUserContext());
		return isEvntApplyDateSettingOn;
	}
	
	/**
	 * The cast to Boolean boxes the primitive result of isOn, so this also never returns null.
	 */
	public static Boolean getCarriageReturnForEdiSession(EdiSession inEdiSession) {
		return (Boolean) ArgoConfig.EXTRACT_NEW_LINE_WITH_CARRIAGE_RETURN.isOn(inEdiSession,
				ContextHelper.getThreadUserContext());
	}

	/**
	 * Builds the configuration list in a fixed order: first base entries, then flat-file entries,
	 * then class-specific entries. The return type is a raw ArrayList whose elements come from
	 * both ArgoConfig and EdiConfig.
	 */
	public static ArrayList getConfigByMessageClassAndDirection(EdiMessageClassEnum inMsgClass, EdiSession inSession) {
		EdiMessageDirectionEnum directionEnum = inSession.getEdisessDirection();
        EdiMessageMap msgMap = inSession.getEdisessMsgMap();
        // With no message map the standard stays null, so the flat-file block below is skipped.
        // The map's message type itself is dereferenced without a check.
        EdiMessageStandardEnum messageStandardEnum = msgMap != null ? msgMap.getEdimapEdiMsgType().getEdimsgStandard() : null;

		ArrayList configs = new ArrayList();

		// Every class in direction R starts with these two entries, including classes that match
		// no branch below.
		if (EdiMessageDirectionEnum.R.equals(directionEnum)) {
            configs.add(ArgoConfig.USE_FILE_NAME_FOR_SORTING);
            configs.add(ArgoConfig.EDI_FACILITY_FOR_POSTING);

            // Flat-file sessions get the core unit update rate plus five parsing and posting
            // entries before any class-specific ones.
            if (EdiMessageStandardEnum.FLATFILE.equals(messageStandardEnum)) {
                configs.add(ArgoConfig.CORE_UNIT_UPDATE_RATE);
                // The helper's return value is ignored; it works because it mutates configs in
                // place.
                addInboundFlatFileConfig(configs);
                // List.remove(Object) drops only the first occurrence. Here that is the copy just
                // added by the flat-file helper, since no class-specific entries have been
                // appended yet.
                if (EdiMessageClassEnum.SAUDILDP.equals(inMsgClass) || EdiMessageClassEnum.SAUDIMANIFEST.equals(inMsgClass)) {
                    configs.remove(ArgoConfig.EDI_POST_NUM_PARALLEL_JOBS);
                }
            }
            // A flat-file stowplan gets CORE_UNIT_UPDATE_RATE a second time, and
            // EDI_POST_NUM_PARALLEL_JOBS twice as well, because the list does not filter
            // duplicates.
            if (EdiMessageClassEnum.STOWPLAN.equals(inMsgClass)) {
                configs.add(ArgoConfig.CORE_UNIT_UPDATE_RATE);
                // Each matched branch returns right away, so a class hits at most one helper.
                // Branch order matters only if classes overlap.
                return addInboundStowplanConfig(configs);

            } else if (EdiMessageClassEnum.MANIFEST.equals(inMsgClass)) {
                return addInboundManifestConfig(configs);

            } else if (EdiMessageClassEnum.BOOKING.equals(inMsgClass)) {
                return addInboundBookingConfig(configs);

            } else if (EdiMessageClassEnum.LOADLIST.equals(inMsgClass)) {
                return addInboundLoadListConfig(configs);

            } else if (EdiMessageClassEnum.DISCHLIST.equals(inMsgClass)) {
                return addInboundDischargeListConfig(configs);

            } else if (EdiMessageClassEnum.ACTIVITY.equals(inMsgClass)) {
                return addInboundActivityConfig(configs);

            } else if (EdiMessageClassEnum.PREADVISE.equals(inMsgClass)) {
                return addInboundPreAdviseConfig(configs);

            } else if (EdiMessageClassEnum.HAZARD.equals(inMsgClass)) {
                return addInboundHazardConfig(configs);

            } else if (EdiMessageClassEnum.RAILCONSIST.equals(inMsgClass)) {
                return addInboundRailConsistsConfig(configs);

            } else if (EdiMessageClassEnum.RAILORDER.equals(inMsgClass)) {
                return addInboundRailOrderConfig(configs);

            } else if (EdiMessageClassEnum.RELEASE.equals(inMsgClass)) {
                return addInboundReleaseConfig(configs);
            } else if (EdiMessageClassEnum.APPOINTMENT.equals(inMsgClass)) {
                return addInboundAppointmentConfig(configs);
            } else if (EdiMessageClassEnum.RAILWAYBILL.equals(inMsgClass)) {
                return addInboundRailwayBillConfig(configs);
			} else if (EdiMessageClassEnum.VERMAS.equals(inMsgClass)) {
				return addInboundVermasConfig(configs);
			} else if (EdiMessageClassEnum.SNX.equals(inMsgClass)) {
				return addInboundSnxConfig(configs);
			} else if (EdiMessageClassEnum.VESSELSCHEDULE.equals(inMsgClass)) {
                return addInboundVesselScheduleConfig(configs);
            }else if (EdiMessageClassEnum.INVENTORY.equals(inMsgClass)) {
				return addInboundInventoryConfig(configs);
			}
			else if (EdiMessageClassEnum.INVENTORYUPDATES.equals(inMsgClass)) {
				return addInboundInvUpdatesConfig(configs);
			}
			else if (EdiMessageClassEnum.SAUDIMANIFEST.equals(inMsgClass)) {
				configs.add(ArgoConfig.MFT_VESSEL_VISIT_PHASE_WORKING);
			}

        } else if (EdiMessageDirectionEnum.S.equals(directionEnum)) {
            if (EdiMessageClassEnum.ACTIVITY.equals(inMsgClass)) {
                // ACTIVITY and ACTIVITY_BY_TYPE share one helper and so get identical lists.
                return addOutboundActivityConfig(configs);
            } else if (EdiMessageClassEnum.VESSELACTIVITY.equals(inMsgClass) || EdiMessageClassEnum.VESSELACTIVITY_BY_CV.equals(inMsgClass)) {
                // Both vessel-activity classes share one helper and get identical lists.
                return addOutboundVesselActivityConfig(configs);      
			} else if (EdiMessageClassEnum.ACKNOWLEDGEMENT.equals(inMsgClass)) {
                return addOutboundAcknowledgementConfig(configs);
            } else if (EdiMessageClassEnum.STOWPLAN.equals(inMsgClass)) {
                return addOutboundStowplanConfig(configs);
            } else if (EdiMessageClassEnum.INVENTORY.equals(inMsgClass)) {
				return addOutboundInventoryConfig(configs);
			} else if (EdiMessageClassEnum.ACTIVITY_BY_TYPE.equals(inMsgClass)) {
                return addOutboundActivityConfig(configs);
            }
        }

		// This is reached for SAUDIMANIFEST, for R classes with no branch (such as SAUDILDP, which
		// keeps only base and flat-file entries), and for any other direction, which yields an
		// empty list.
		return configs;
	}

	private static ArrayList addInboundInvUpdatesConfig(ArrayList inConfigs) {
		inConfigs.add(ArgoConfig.INV_UPDATES_ALLOW_FOREIGN_VESSEL_VISIT);
		inConfigs.add(ArgoConfig.INV_UPDATES_EQUIP_CATEGORY);
		return inConfigs;
	}

	private static ArrayList addInboundInventoryConfig(ArrayList inConfigs) {
		inConfigs.add(ArgoConfig.CREATE_EQUIPMENT_OBS_STATUS);
		return inConfigs;
	}

	private static ArrayList addInboundVermasConfig(ArrayList inConfigs) {
		inConfigs.add(ArgoConfig.EDI_VERMAS_IDENTIFY_UNITS_BY_CATEGORY);
		return inConfigs;
	}

	/**
	 * The exporter-enable entry added here is also the whole of the outbound inventory list.
	 */
	private static ArrayList addOutboundStowplanConfig(ArrayList inConfigs) {
		inConfigs.add(ArgoConfig.SP_TRANSACTION_SIZE_FOR_EACH_TRANSLATION_FOR_OUTBOUND);
		inConfigs.add(ArgoConfig.EDI_EXTRACT_TRANSACTIONS_ENABLE_FOR_EXPORTER);
		return inConfigs;
	}
	private static ArrayList addOutboundInventoryConfig(ArrayList inConfigs) {
		inConfigs.add(ArgoConfig.EDI_EXTRACT_TRANSACTIONS_ENABLE_FOR_EXPORTER);
		return inConfigs;
	}

	/**
	 * Stowplan lists EDI_POST_NUM_PARALLEL_JOBS here, after the point where the SAUDI classes
	 * remove it. EDI_NULLIFY_ENTITY_PROPERTY is shared with most other inbound helpers.
	 */
	private static ArrayList addInboundStowplanConfig(ArrayList inConfigs) {
		inConfigs.add(ArgoConfig.SP_VALIDATE_LINE_PER_VSL);
		inConfigs.add(ArgoConfig.SP_VALIDATE_EQ_TYPE);
		inConfigs.add(ArgoConfig.SP_EQUIP_CATEGORY);
		inConfigs.add(ArgoConfig.EDI_POST_NUM_PARALLEL_JOBS);
		inConfigs.add(ArgoConfig.SP_EXPORT_TO_CATEGORY);
		inConfigs.add(ArgoConfig.SP_USE_UNIT_IN_FACILITIES);
		inConfigs.add(ArgoConfig.SP_EQUIP_TEMP_FOR_EMPTY);
		inConfigs.add(ArgoConfig.SP_REJECT_THE_VESSEL_LOADED_IN_DIFF_FACILITY);
		inConfigs.add(ArgoConfig.SP_REJECT_NO_TEMP_FOR_LIVE_REEFER);
		inConfigs.add(ArgoConfig.SP_TRANSACTION_SIZE_FOR_EACH_TRANSLATION_FOR_INBOUND);
		inConfigs.add(ArgoConfig.EDI_STOWPLAN_REPLACE_CONTAINERS);
		inConfigs.add(ArgoConfig.VALIDATE_EQUIP_TYPE_EQUIVALENT);
		inConfigs.add(ArgoConfig.VALIDATE_VESSEL_LOCK);
		inConfigs.add(ArgoConfig.EDI_NULLIFY_ENTITY_PROPERTY);
        inConfigs.add(ArgoConfig.EDI_ALLOW_CREATING_GROUP_CODE);
        inConfigs.add(ArgoConfig.EDI_ALLOW_CREATING_SPECIAL_STOW);

		return inConfigs;
	}

	/**
	 * Manifest entries are mostly MFT_-prefixed. The detach, nullify and delete-update entries
	 * come after the MFT validation entries.
	 */
	private static ArrayList addInboundManifestConfig(ArrayList inConfigs) {
        inConfigs.add(ArgoConfig.BL_EXPORT_TO_TRANSSHIP);
        inConfigs.add(ArgoConfig.MFT_VALIDATE_EQ_TYPE);
        inConfigs.add(ArgoConfig.MFT_ALLOW_FOREIGN_VESSEL_VISIT);
        inConfigs.add(ArgoConfig.MFT_RELAY_FCY_FOR_NON_OPRNL_FCY);
        inConfigs.add(ArgoConfig.MFT_USE_UNIT_IN_FACILITIES);
        inConfigs.add(ArgoConfig.MFT_REJECT_NO_TEMP_FOR_LIVE_REEFER);
        inConfigs.add(ArgoConfig.MFT_ALLOW_SAME_BL_NBR_FOR_VESSEL_VISIT);
        inConfigs.add(ArgoConfig.MFT_SKIP_MANIFEST_QTY_UPDATE);
        inConfigs.add(ArgoConfig.EDI_MANIFEST_BILLOFLADING_DETACH);
        inConfigs.add(ArgoConfig.MFT_GENERAL_CARGOLOT_AGAINST_VESSEL);
        inConfigs.add(ArgoConfig.EDI_NULLIFY_ENTITY_PROPERTY);
		inConfigs.add(ArgoConfig.DELETE_MANIFEST_UPDATE_UNIT_CV);
		inConfigs.add(ArgoConfig.MFT_VV_PHASE_NOT_ALLOWED);

		return inConfigs;
	}

	/**
	 * Booking carries the largest list, including the vessel-lock entries that the stowplan and
	 * discharge-list helpers also use.
	 */
	private static ArrayList addInboundBookingConfig(ArrayList inConfigs) {
        inConfigs.add(ArgoConfig.BKG_IMPORT_TO_TRANSSHIP);
        inConfigs.add(ArgoConfig.BKG_UPDATE_CONTAINERS);
        inConfigs.add(ArgoConfig.BKG_ALLOW_FOREIGN_VESSEL_VISIT);
        inConfigs.add(ArgoConfig.BKG_RELAY_FCY_FOR_NON_OPRNL_FCY);
        inConfigs.add(ArgoConfig.BKG_EQUIP_CATEGORY);
        inConfigs.add(ArgoConfig.BKG_USE_UNIT_IN_FACILITIES);
        inConfigs.add(ArgoConfig.BKG_REJECT_NO_TEMP_FOR_LIVE_REEFER);
        inConfigs.add(ArgoConfig.BKG_EQUIP_TEMP_FOR_EMPTY);
        inConfigs.add(ArgoConfig.BKG_AUTO_GENERATE_BKGITEM_SEQ_NBR);
        inConfigs.add(ArgoConfig.BKG_PROPAGATE_HAZARDS_TO_THE_UNIT);
        inConfigs.add(ArgoConfig.EDI_NULLIFY_ENTITY_PROPERTY);
        inConfigs.add(ArgoConfig.AVOID_EDI_CREATE_REFERENCE_ENTITY);
        inConfigs.add(ArgoConfig.BKG_MATCHING_VESSEL_VISIT_NOT_FOUND);
        inConfigs.add(ArgoConfig.ORDER_VALIDATE_VESSEL_VISIT);
        inConfigs.add(ArgoConfig.ERO_CREATE_UNIT_TSTATE);
        inConfigs.add(ArgoConfig.VALIDATE_VESSEL_LOCK);
		inConfigs.add(ArgoConfig.BKG_UPDATE_VALIDATE_EXISTING_VV_LOCK);
		return inConfigs;
	}

	/**
	 * Load list and discharge list both add EDI_LINELOAD_DISCHARGE_LIST,
	 * EDI_POST_NUM_PARALLEL_JOBS and the missing-units action entry.
	 */
	private static ArrayList addInboundLoadListConfig(ArrayList inConfigs) {
        inConfigs.add(ArgoConfig.POST_PERMISSIONS_LOAD);
        inConfigs.add(ArgoConfig.LDL_VALIDATE_EQ_TYPE);
        inConfigs.add(ArgoConfig.LDL_IMPORT_TO_TRANSSHIP);
        inConfigs.add(ArgoConfig.LDL_REJECT_NO_TEMP_FOR_LIVE_REEFER);
        inConfigs.add(ArgoConfig.LDL_CONVERT_STORAGE);
        inConfigs.add(ArgoConfig.EDI_LINELOAD_DISCHARGE_LIST);
        inConfigs.add(ArgoConfig.LDL_EDI_ACCURATE);
        inConfigs.add(ArgoConfig.LDL_VALIDATE_EQUIP_TYPE_EQUIVALENT);
        inConfigs.add(ArgoConfig.LDL_REROUTE_UNIT);
		inConfigs.add(ArgoConfig.EDI_POST_NUM_PARALLEL_JOBS);
        inConfigs.add(ArgoConfig.EDI_NULLIFY_ENTITY_PROPERTY);
        inConfigs.add(ArgoConfig.LDL_VALIDATE_WEIGHT);
        inConfigs.add(ArgoConfig.LDL_DELETE_UNIT_UPDATE);
		inConfigs.add(ArgoConfig.EDI_LOADLIST_DISCHLIST_MISSING_UNITS_ACTION);
		return inConfigs;
	}

	/**
	 * Discharge list shares VALIDATE_EQUIP_TYPE_EQUIVALENT with the stowplan and pre-advise
	 * helpers.
	 */
	private static ArrayList addInboundDischargeListConfig(ArrayList inConfigs) {
        inConfigs.add(ArgoConfig.POST_PERMISSIONS_DISCH);
        inConfigs.add(ArgoConfig.DISCH_VALIDATE_EQ_TYPE);
        inConfigs.add(ArgoConfig.DISCH_REJECT_NO_TEMP_FOR_LIVE_REEFER);
        inConfigs.add(ArgoConfig.ACCEPT_DISCHARGE_LIST_FOR_COMPLETED_VESSEL);
        inConfigs.add(ArgoConfig.EDI_LINELOAD_DISCHARGE_LIST);
        inConfigs.add(ArgoConfig.VALIDATE_EQUIP_TYPE_EQUIVALENT);
        inConfigs.add(ArgoConfig.EDI_VALIDATE_OB_CARRIER_DISCHARGELIST);
        inConfigs.add(ArgoConfig.DISCH_EDI_ACCURATE);
		inConfigs.add(ArgoConfig.EDI_POST_NUM_PARALLEL_JOBS);
        inConfigs.add(ArgoConfig.VALIDATE_VESSEL_LOCK);
        inConfigs.add(ArgoConfig.EDI_NULLIFY_ENTITY_PROPERTY);
		inConfigs.add(ArgoConfig.EDI_LOADLIST_DISCHLIST_MISSING_UNITS_ACTION);
		inConfigs.add(ArgoConfig.DISCH_VALIDATE_WEIGHT);
      inConfigs.add(ArgoConfig.DISCH_VALIDATE_UNIT_TSTATE);
        inConfigs.add(ArgoConfig.EDI_VALIDATE_LINE_PER_VSL);
        return inConfigs;
	}

	/**
	 * POST_ACTIVITY_FACILITY listed here is the value read by getActivityPostFacility.
	 */
	private static ArrayList addInboundActivityConfig(ArrayList inConfigs) {
        inConfigs.add(ArgoConfig.POST_ACTIVITY_FACILITY);
		inConfigs.add(ArgoConfig.UNIT_DETERMINATION_FOR_INBOUND_ACTIVITY);
		return inConfigs;
	}

	/**
	 * The pre-advise list ends with EDI_VALIDATE_WEIGHT, a different entry from the LDL_ and
	 * DISCH_ weight checks.
	 */
	private static ArrayList addInboundPreAdviseConfig(ArrayList inConfigs) {
        inConfigs.add(ArgoConfig.PRE_VALIDATE_EQ_TYPE);
        inConfigs.add(ArgoConfig.PRE_ALLOW_FOREIGN_VESSEL_VISIT);
        inConfigs.add(ArgoConfig.PRE_VALIDATE_LINE_OPERATOR);
        inConfigs.add(ArgoConfig.PRE_EQUIP_TEMP_FOR_EMPTY);
        inConfigs.add(ArgoConfig.PRE_REJECT_NO_TEMP_FOR_LIVE_REEFER);
        inConfigs.add(ArgoConfig.EDI_NULLIFY_ENTITY_PROPERTY);
        inConfigs.add(ArgoConfig.VALIDATE_EQUIP_TYPE_EQUIVALENT);
        inConfigs.add(ArgoConfig.PRE_VALIDATE_VESSEL_CUTOFF_DATES);
        inConfigs.add(ArgoConfig.EDI_VALIDATE_WEIGHT);
		return inConfigs;
	}

    private static ArrayList addInboundHazardConfig(ArrayList inConfigs) {
        inConfigs.add(ArgoConfig.HAZARD_VALIDATE_EQ_TYPE);
        return inConfigs;
    }

    /**
     * The rail consist list shares UPDATE_RAILCAR_TYPE with the SNX helper.
     */
    private static ArrayList addInboundRailConsistsConfig(ArrayList inConfigs) {
        inConfigs.add(ArgoConfig.UPDATE_RAILCAR_TYPE);
        inConfigs.add(ArgoConfig.RC_EQUIP_CATEGORY);
        inConfigs.add(ArgoConfig.RC_CREATE_TRAIN_VISIT_ON_FLY);
        inConfigs.add(ArgoConfig.RC_USE_UNIT_IN_FACILITIES);
        inConfigs.add(ArgoConfig.RC_USE_DEFAULT_RAILCAR_TYPE);
        inConfigs.add(ArgoConfig.EDI_NULLIFY_ENTITY_PROPERTY);
        inConfigs.add(ArgoConfig.RC_VALIDATE_RAILCAR_SLOT);
        inConfigs.add(ArgoConfig.RC_EDI_ROUTING);

        return inConfigs;
    }

    private static ArrayList addInboundVesselScheduleConfig(ArrayList inConfigs) {
        inConfigs.add(ArgoConfig.EDI_OVERRIDE_CARRIER_ITINERARY);
        inConfigs.add(ArgoConfig.EDI_ADHOC_VESSEL_CREATION);
        inConfigs.add(ArgoConfig.EDI_ADHOC_ITINERARY_CREATION);
        inConfigs.add(ArgoConfig.EDI_VESSEL_ID_CONVENTION);
        inConfigs.add(ArgoConfig.EDI_UNIQUE_VESSEL_VISIT_ID);
        inConfigs.add(ArgoConfig.EDI_USE_VESSEL_LINE);
        return inConfigs;
    }

	/**
	 * SNX reuses entries from other helpers: the railcar type entry from rail consists, the
	 * parallel-jobs entry, and the equipment status entry from inbound inventory.
	 */
	private static ArrayList addInboundSnxConfig(ArrayList inConfigs) {
		inConfigs.add(ArgoConfig.UPDATE_RAILCAR_TYPE);
		inConfigs.add(ArgoConfig.EDI_POST_NUM_PARALLEL_JOBS);
		inConfigs.add(ArgoConfig.CREATE_EQUIPMENT_OBS_STATUS);

		return inConfigs;
	}

    private static ArrayList addInboundRailOrderConfig(ArrayList inConfigs) {
        inConfigs.add(ArgoConfig.RO_IMPORT_TO_TRANSSHIP);
        inConfigs.add(ArgoConfig.RO_UPDATE_CONTAINERS);
        inConfigs.add(ArgoConfig.RO_EQUIP_CATEGORY);

        return inConfigs;
    }

    private static ArrayList addInboundReleaseConfig(ArrayList inConfigs) {
        inConfigs.add(ArgoConfig.RLS_VALIDATE_LINE_OPERATOR);
        inConfigs.add(ArgoConfig.RLS_ALLOW_FOREIGN_VESSEL_VISIT);
		inConfigs.add(ArgoConfig.RLS_VALIDATE_UNIT_IN_YARD);

        return inConfigs;
    }

    private static ArrayList addInboundAppointmentConfig(ArrayList inConfigs) {
        inConfigs.add(ArgoConfig.ALLOW_FOREIGN_VESSEL_VISIT);
        inConfigs.add(ArgoConfig.UPDATE_UNIT_IN_YARD);
        inConfigs.add(ArgoConfig.APPOINTMENT_CREATE_ON_ERROR);

        return inConfigs;
    }

    private static ArrayList addInboundRailwayBillConfig(ArrayList inConfigs) {
        inConfigs.add(ArgoConfig.WAYBILL_POST_FACILITY);
        inConfigs.add(ArgoConfig.WAYBILL_VALIDATE_WAY_BILL_NUMBER);
        inConfigs.add(ArgoConfig.WAYBILL_AUTO_CREATE_VESSEL_VISIT);
        inConfigs.add(ArgoConfig.WAYBILL_RAIL_OPERATOR);
        inConfigs.add(ArgoConfig.WAYBILL_USE_UNIT_IN_FACILITIES);
        return inConfigs;
    }

	/**
	 * EDI_EXTRACT_END_TIME_LATENCY appears in all three extract-style outbound lists:
	 * acknowledgement, activity and vessel activity.
	 */
	private static ArrayList addOutboundAcknowledgementConfig(ArrayList inConfigs) {
        inConfigs.add(ArgoConfig.ACK_ACKNOWLEDGE_BY_INTERCHANGE);
        inConfigs.add(ArgoConfig.EDI_EXTRACT_END_TIME_LATENCY);

		return inConfigs;
	}

	/**
	 * Declared on List rather than ArrayList so it accepts the caller's ArrayList. The caller
	 * ignores the returned reference.
	 */
	private static List addInboundFlatFileConfig(List inConfigs) {
        inConfigs.add(ArgoConfig.EDI_FLAT_FILE_IDENTIFY_SEGMENTS_BY_VALUE);
        inConfigs.add(ArgoConfig.EDI_FLAT_FILE_IDENTIFY_SEGMENTS_BY_LINE);
        inConfigs.add(ArgoConfig.EDI_FLAT_FILE_IDENTIFY_SEGMENTS_BY_REGEX);
        inConfigs.add(ArgoConfig.EDI_INBOUND_TRANSACTION_SIZE);
        inConfigs.add(ArgoConfig.EDI_POST_NUM_PARALLEL_JOBS);
		return inConfigs;
	}

	/**
	 * Each entry here matches a getter above: the extract facility, the apply-date flag, the three
	 * EdiConfig limits unboxed by getMaxEvents, getMaxMinutes and getMaxSelected, and the
	 * carriage-return flag.
	 */
	private static ArrayList addOutboundActivityConfig(ArrayList inConfigs) {
        inConfigs.add(ArgoConfig.EXTRACT_ACTIVITY_FACILITY);
	    inConfigs.add(ArgoConfig.USE_APPLY_DATE_FOR_EXTRACT);
	    inConfigs.add(EdiConfig.EXTRACT_MAX_EVENTS);
	    inConfigs.add(EdiConfig.EXTRACT_MAX_MINUTES);
	    inConfigs.add(EdiConfig.EXTRACT_MAX_SELECTED);
        inConfigs.add(ArgoConfig.EDI_EXTRACT_END_TIME_LATENCY);
		inConfigs.add(ArgoConfig.EXTRACT_NEW_LINE_WITH_CARRIAGE_RETURN);
		return inConfigs;
	}

	/**
	 * VESSEL_VISIT_OPERATOR is the setting read by getVesselActivityLineOperatorId.
	 */
	private static ArrayList addOutboundVesselActivityConfig(ArrayList inConfigs) {
        inConfigs.add(ArgoConfig.VESSEL_VISIT_OPERATOR);
        inConfigs.add(ArgoConfig.EDI_EXTRACT_END_TIME_LATENCY);
		return inConfigs;
	}

}
