/*
 * A JAX-RPC service for reaching the EDI port, either at its own port address or at a URL the
 * caller gives.
 */
package com.talbero.www.services.ediservice;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface EdiService extends Service {
    public String getEdiServicePortAddress();

    public EdiServicePort getEdiServicePort() throws ServiceException;

    public EdiServicePort getEdiServicePort(URL portAddress) throws ServiceException;
}
