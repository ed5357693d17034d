/*
 * Remote interface for the EDI vessel-extract calls. Both take a scope, a session id, a vessel
 * code with its encoding and a voyage number, and may throw RemoteException.
 */
package com.talbero.www.services.ediservice;

import com.talbero.edi.webservice.types.v1_0.ScopeCoordinateIdsWsType;
import com.talbero.edi.webservice.types.v1_0.VesselExtractResponseWsType;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface EdiServicePort extends Remote {

    public VesselExtractResponseWsType vesselExtract(ScopeCoordinateIdsWsType scopeCoordinateIdsWsType, String sessionId, String vesselCode, String vesselEncoding, String voyageNbr) throws RemoteException;

    /**
     * Takes the same arguments as vesselExtract, plus the includePlanned flag.
     */
    public VesselExtractResponseWsType vesselExtractWithPlanned(ScopeCoordinateIdsWsType scopeCoordinateIdsWsType, String sessionId, String vesselCode, String vesselEncoding, String voyageNbr, boolean includePlanned) throws RemoteException;
}
