package com.talbero.extension.edi;

import com.talbero.extension.business.Extension;
import com.talbero.extension.edi.handler.business.EdiExtractExtensionContext;
import com.talbero.extension.edi.handler.business.EdiLoadExtensionContext;
import com.talbero.extension.edi.handler.business.EdiPostExtensionContext;
import com.talbero.extension.handler.ExtensionResponse;
import com.talbero.extension.handler.ExtensionResponseStatus;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.portal.UserContext;
import groovy.lang.Binding;
import groovy.lang.GroovyShell;
import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlObject;

import java.io.Serializable;
import java.util.Map;

/**
 * Stand-in for the host application's runner of EDI code extensions (customer Groovy code at the
 * load, map, post and extract points). Before load it runs the extension's Groovy code; every other
 * point passes through, leaving the transactions and posting as they are.
 */
public class EdiExtensionInterceptor {

    private static final Logger LOGGER = Logger.getLogger(EdiExtensionInterceptor.class);

    private static void log(String inPoint, Serializable inExtensionGkey) {
        LOGGER.info(inPoint + ": extension " + inExtensionGkey + " passes through in the stand-in");
    }

    /**
     * Runs the code of the extension with fileAsString, delimiter, batchGkey and userContext set; the
     * text the code returns is the file text to load (none leaves the text as it is).
     */
    public static EdiLoadExtensionContext invokeBeforeEdiLoad(UserContext inUserContext, String inFileAsString, Serializable inExtensionGkey,
                                                              Serializable inBatchGkey, String inDelimiter) {
        Extension extension = (Extension) HibernateApi.getInstance().get(Extension.class, inExtensionGkey);
        Binding binding = new Binding();
        binding.setVariable("fileAsString", inFileAsString);
        binding.setVariable("delimiter", inDelimiter);
        binding.setVariable("batchGkey", inBatchGkey);
        binding.setVariable("userContext", inUserContext);
        Object text = new GroovyShell(binding).evaluate(extension.getExtContents());
        return new EdiLoadExtensionContext(text == null ? null : text.toString());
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
