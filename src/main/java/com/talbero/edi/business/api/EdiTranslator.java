/*
 * Declares conversions between EDI and XML for an EdiSession: EDI or XML read from an input stream
 * comes back as a List, and XML is written out as EDI to an OutputStream.
 */
package com.talbero.edi.business.api;

import com.talbero.argo.business.portal.EdiExtractDao;
import com.talbero.edi.business.entity.EdiMessageMap;
import com.talbero.edi.business.entity.EdiSession;
import com.talbero.framework.util.BizFailure;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public interface EdiTranslator {

    public static final String BEAN_ID = "EdiTranslator";

    List ediToXml(InputStream inMessageSource, EdiSession inSession, String inMessageDefId)
            throws BizFailure;

    List xmlToXml(InputStream inMessageSource, EdiSession inSession)
            throws BizFailure;

    void xmlToEdi(InputStream inMessageSource, OutputStream inResultStream,
            EdiSession inSession, EdiExtractDao inExtractPoint);

    void xmlToEdi(InputStream inMessageSource, OutputStream inResultStream,
            EdiSession inSession);

    /**
     * Like the other ediToXml, but the EdiMessageMap is passed in explicitly; both ediToXml
     * methods and xmlToXml declare BizFailure, while neither xmlToEdi overload declares a checked
     * exception.
     */
    List ediToXml(InputStream inMessageSource, EdiMessageMap inMap,
            EdiSession inSession, String inMessageDefId)
            throws BizFailure;
}
