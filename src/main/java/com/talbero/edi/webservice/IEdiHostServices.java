/*
 * Declares the vessel extract web service operations that EdiHostServices implements.
 */
package com.talbero.edi.webservice;

import com.talbero.edi.webservice.types.v1_0.ScopeCoordinateIdsWsType;
import com.talbero.edi.webservice.types.v1_0.VesselExtractResponseWsType;

/**
 * Both operations take the same scope ids, session id, vessel code, encoding and voyage number;
 * the second adds a planned flag, and both return the filled extract response.
 */
public interface IEdiHostServices {

    //#################################  Vessel Extract  #######################################
    public VesselExtractResponseWsType vesselExtract(
        ScopeCoordinateIdsWsType inScopeCoordinateIds, String inEdiSessionId, String inVesselCode, String inVesselEncoding,
        String inVoyageNbr);

    //#################################  Vessel Extract  #######################################
    VesselExtractResponseWsType vesselExtractWithPlanned(
            ScopeCoordinateIdsWsType inScopeCoordinateIds, String inEdiSessionId, String inVesselCode, String inVesselEncoding,
            String inVoyageNbr, boolean inFuturePlanned);

}
