/*
 * Binding class for the EDI port. Both operations ignore every argument and return null rather
 * than a response object.
 */
package com.talbero.www.services.ediservice;

import com.talbero.edi.webservice.types.v1_0.ScopeCoordinateIdsWsType;
import com.talbero.edi.webservice.types.v1_0.VesselExtractResponseWsType;

import java.rmi.RemoteException;

public class EdiServiceSoapBindingImpl implements EdiServicePort {

    public VesselExtractResponseWsType vesselExtract(ScopeCoordinateIdsWsType scopeCoordinateIdsWsType, String sessionId, String vesselCode, String vesselEncoding, String voyageNbr) throws RemoteException {
        // Returns null whatever the arguments, so callers get no response to read.
        return null;
    }

    public VesselExtractResponseWsType vesselExtractWithPlanned(ScopeCoordinateIdsWsType scopeCoordinateIdsWsType, String sessionId, String vesselCode, String vesselEncoding, String voyageNbr, boolean includePlanned) throws RemoteException {
        // The includePlanned flag changes nothing here; null is returned in every case.
        return null;
    }
}
