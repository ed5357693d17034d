package com.talbero.extension.edi;

import com.talbero.extension.edi.handler.business.EdiExtractExtensionContext;
import com.talbero.extension.edi.handler.business.EdiLoadExtensionContext;
import com.talbero.extension.edi.handler.business.EdiPostExtensionContext;
import com.talbero.extension.handler.ExtensionResponse;
import com.talbero.extension.handler.ExtensionResponseStatus;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.portal.UserContext;
import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlObject;

import java.io.Serializable;
import java.util.Map;

/**
 * Stand-in for the host application's runner of EDI code extensions (customer Groovy code at the
 * load, map, post and extract points). The stand-in runs no customer code: each point passes
 * through, leaving the file, transactions and posting as they are.
 */
public class EdiExtensionInterceptor {

    private static final Logger LOGGER = Logger.getLogger(EdiExtensionInterceptor.class);

    private static void log(String inPoint, Serializable inExtensionGkey) {
        LOGGER.info(inPoint + ": extension " + inExtensionGkey + " passes through (no code extensions in the stand-in)");
    }

    public static EdiLoadExtensionContext invokeBeforeEdiLoad(UserContext inUserContext, String inFileAsString, Serializable inExtensionGkey,
                                                              Serializable inBatchGkey, String inDelimiter) {
        log("before load", inExtensionGkey);
        return new EdiLoadExtensionContext(inFileAsString);
    }

    public static void invokeAfterEdiLoad(UserContext inUserContext, Serializable inExtensionGkey, Serializable inBatchGkey) {
        log("after load", inExtensionGkey);
    }

    public static EdiPostExtensionContext invokeBeforeEdiPost(UserContext inUserContext, Serializable inExtensionGkey, XmlObject inXmlObject,
                                                              Map inParams) {
        log("before post", inExtensionGkey);
        return new EdiPostExtensionContext(new ExtensionResponse(ExtensionResponseStatus.SUCCESS));
    }

    public static EdiPostExtensionContext invokeAfterEdiPost(UserContext inUserContext, Serializable inExtensionGkey, XmlObject inXmlObject,
                                                             HibernatingEntity inPostedEntity, Map inParams) {
        log("after post", inExtensionGkey);
        return new EdiPostExtensionContext(new ExtensionResponse(ExtensionResponseStatus.SUCCESS));
    }

    public static EdiExtractExtensionContext invokeBeforeEdiExtract(UserContext inUserContext, Serializable inExtensionGkey, Map inParams) {
        log("before extract", inExtensionGkey);
        return new EdiExtractExtensionContext(null, null, null);
    }

    public static EdiExtractExtensionContext invokeBeforeEdiMap(UserContext inUserContext, Serializable inExtensionGkey, Map inParams) {
        log("before map", inExtensionGkey);
        return new EdiExtractExtensionContext(null, null, null);
    }

    public static EdiExtractExtensionContext invokeAfterEdiMap(UserContext inUserContext, Serializable inExtensionGkey, Map inParams) {
        log("after map", inExtensionGkey);
        return new EdiExtractExtensionContext(null, null, null);
    }
}
