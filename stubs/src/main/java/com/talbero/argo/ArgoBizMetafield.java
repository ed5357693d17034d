package com.talbero.argo;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

/**
 * Stand-in for the host application's ARGO business metafields: computed or request-only fields (no entity property).
 */
public class ArgoBizMetafield {

    public static final MetafieldId EDIBATCH_NBR = MetafieldIdFactory.valueOf("edibatchNbr");
    public static final MetafieldId EDI_IS_FUTURE_EXTRACT = MetafieldIdFactory.valueOf("ediIsFutureExtract");
    public static final MetafieldId EDI_OUTBOUND_SESSIONS_FOR_VESSEL = MetafieldIdFactory.valueOf("ediOutboundSessionsForVessel");
    public static final MetafieldId EDI_POSTING_ACTION_ENUM = MetafieldIdFactory.valueOf("ediPostingActionEnum");
    public static final MetafieldId EDI_POSTING_FACT_EXISTING_DATA_SOURCE = MetafieldIdFactory.valueOf("ediPostingFactExistingDataSource");
    public static final MetafieldId EDI_POSTING_FACT_IB_VESSEL_CLASS = MetafieldIdFactory.valueOf("ediPostingFactIbVesselClass");
    public static final MetafieldId EDI_POSTING_FACT_IB_VESSEL_SERVICE = MetafieldIdFactory.valueOf("ediPostingFactIbVesselService");
    public static final MetafieldId EDI_POSTING_FACT_OB_VESSEL_CLASS = MetafieldIdFactory.valueOf("ediPostingFactObVesselClass");
    public static final MetafieldId EDI_POSTING_FACT_OB_VESSEL_SERVICE = MetafieldIdFactory.valueOf("ediPostingFactObVesselService");
    public static final MetafieldId EDI_POSTING_FACT_UFV_TRANSIT_STATE = MetafieldIdFactory.valueOf("ediPostingFactUfvTransitState");
    public static final MetafieldId EDI_POSTING_FACT_UNIT_CATEGORY = MetafieldIdFactory.valueOf("ediPostingFactUnitCategory");
    public static final MetafieldId EDI_POSTING_FACT_UNIT_FREIGHT_KIND = MetafieldIdFactory.valueOf("ediPostingFactUnitFreightKind");
    public static final MetafieldId EDI_POSTING_FACT_UNIT_VISIT_STATE = MetafieldIdFactory.valueOf("ediPostingFactUnitVisitState");
    public static final MetafieldId JOBDEF_MONTHLY_OCCURRENCE = MetafieldIdFactory.valueOf("jobdefMonthlyOccurrence");
}
