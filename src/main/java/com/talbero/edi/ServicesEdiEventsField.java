package com.talbero.edi;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

/**
 *  ServicesEdiEvents entity metafield definitions.
 *
 */
public interface ServicesEdiEventsField
{
    /**
     * Carrier visit id recorded on an Edi Event.
     */
    public static final MetafieldId EDIEVENT_CARRIER_VISIT_ID = MetafieldIdFactory.valueOf("edieventCarrierVisitId");

    /**
     * The number of transactions transmitted or processed after this Edi Event.
     */
    public static final MetafieldId EDIEVENT_TRANSACTION_COUNT = MetafieldIdFactory.valueOf("edieventTransactionCount");

    /**
     * The runtime for generating this Edi Event in milliseconds.
     */
    public static final MetafieldId EDIEVENT_RUN_TIME_MS = MetafieldIdFactory.valueOf("edieventRunTimeMs");


}
