/*
 * Defines the business facade that EdiHostServices looks up by name to run vessel extracts.
 */
package com.talbero.edi.webservice;

import com.talbero.edi.webservice.types.v1_0.VesselExtractResponseWsType;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.message.MessageCollector;

public interface IEdiWsBizFacade {
    /**
     * Matches the name EdiHostServices passes to PortalApplicationContext.getBean.
     */
    public static final String BEAN_ID = "ediWsBizFacade";

    /**
     * Fills the given response and returns the collected messages; a thrown BizViolation is caught
     * by the caller and registered in the transaction's collector.
     */
    public MessageCollector vesselExtract(UserContext inUserContext, String inEdiSessionId, String inVesselCode, String inVesselEncoding,
                                                      String inVoyageNbr, VesselExtractResponseWsType inVesselExtractResponse) throws BizViolation;

    MessageCollector vesselExtractWithPlanned(UserContext inUserContext, String inEdiSessionId, String inVesselCode, String inVesselEncoding,
                                             String inVoyageNbr, boolean inFuturePlanned, VesselExtractResponseWsType inVesselExtractResponse) throws BizViolation;
}
