package com.talbero.edi.business.entity;

import com.talbero.services.business.event.Event;

import java.io.Serializable;
import java.util.Map;

@SuppressWarnings("unused")
public abstract class EdiEventHbr
		extends Event 
		implements Serializable {

    /**
     * Holds the carrier visit's id string rather than a reference, so the event keeps no link to
     * the visit entity.
     */
    private String edieventCarrierVisitId;

    private Long edieventTransactionCount;

    /**
     * Elapsed milliseconds for the run; null when the run had no start time.
     */
    private Long edieventRunTimeMs;

    /**
     * Raw Map of custom flex field values; keys and values are untyped.
     */
    private Map edieventCustomFlexFields;

    /**
     * Gets the carrier visit id.
     *
     * @return String - carrier visit id.
     */
    public String getEdieventCarrierVisitId() {
        return edieventCarrierVisitId;
    }

    protected void setEdieventCarrierVisitId(String edieventCarrierVisitId) {
        this.edieventCarrierVisitId = edieventCarrierVisitId;
    }

    /**
     * Gets the transaction count.
     *
     * @return Long - transaction count.
     */
    public Long getEdieventTransactionCount() {
        return edieventTransactionCount;
    }

    protected void setEdieventTransactionCount(Long edieventTransactionCount) {
        this.edieventTransactionCount = edieventTransactionCount;
    }

    /**
     * gets the run time for the extract or batch.
     *
     * @return Long - run time in ms.
     */
    public Long getEdieventRunTimeMs() {
        return edieventRunTimeMs;
    }

    protected void setEdieventRunTimeMs(Long edieventRunTimeMs) {
        this.edieventRunTimeMs = edieventRunTimeMs;
    }

    /**
     * Property to hold any custom flex fields defined in config.
     */
    public Map getEdieventCustomFlexFields() {
        return edieventCustomFlexFields;
    }
    
    protected void setEdieventCustomFlexFields(Map inMap) {
        edieventCustomFlexFields = inMap;
    }
}
