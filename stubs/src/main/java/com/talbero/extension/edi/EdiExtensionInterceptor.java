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
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.TransactionParms;
import com.talbero.framework.util.ValueHolder;
import groovy.lang.Binding;
import groovy.lang.GroovyShell;
import groovy.lang.Script;
import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlObject;
import org.jdom.Element;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host application's runner of EDI code extensions (customer Groovy code at the
 * load, map, post and extract points). At each point the extension's Groovy code runs with what the
 * module hands it as variables (userContext, the params map, the XML object, the posted entity): its
 * method named after the point (beforeEdiLoad, afterEdiLoad, beforeEdiPost, afterEdiPost,
 * beforeEdiExtract, beforeEdiMap, afterEdiMap) where it has one, else, at the first point of its
 * kind (before load, post or extract), the code as a whole. The code changes the params map in place
 * or returns its result: the file text to load, a value holder (the extract predicate), an element
 * (the transaction to map) or a text (the EDI written). A post extension that fails is told in the
 * transaction's messages and answers FAILED; a load extension whose afterEdiLoad fails is told there too.
 */
public class EdiExtensionInterceptor {

    private static final Logger LOGGER = Logger.getLogger(EdiExtensionInterceptor.class);

    /** The points where code without a method of the point's name runs as a whole. */
    private static final List<String> WHOLE_CODE_POINTS = Arrays.asList("beforeEdiLoad", "beforeEdiPost", "beforeEdiExtract");

    /**
     * Runs the code of the extension for the point with the variables bound; answers what the code
     * returns (null where it has nothing for the point).
     */
    private static Object run(String inPoint, Serializable inExtensionGkey, Binding inBinding) {
        Extension extension = (Extension) HibernateApi.getInstance().get(Extension.class, inExtensionGkey);
        Script script = new GroovyShell(inBinding).parse(extension.getExtContents());
        for (Method method : script.getClass().getDeclaredMethods()) {
            if (method.getName().equals(inPoint)) {
                LOGGER.info("Running " + inPoint + " of code extension " + extension.getExtName());
                return script.invokeMethod(inPoint, new Object[0]);
            }
        }
        LOGGER.info((WHOLE_CODE_POINTS.contains(inPoint) ? "Running" : "Nothing at " + inPoint + " in") + " code extension " + extension.getExtName());
        return WHOLE_CODE_POINTS.contains(inPoint) ? script.run() : null;
    }

    private static Binding binding(UserContext inUserContext, Map inParams) {
        Binding binding = new Binding();
        binding.setVariable("userContext", inUserContext);
        binding.setVariable("params", inParams);
        return binding;
    }

    /**
     * Runs the code of the extension with fileAsString, delimiter, batchGkey and userContext set; the
     * text the code returns is the file text to load (none leaves the text as it is).
     */
    public static EdiLoadExtensionContext invokeBeforeEdiLoad(UserContext inUserContext, String inFileAsString, Serializable inExtensionGkey,
                                                              Serializable inBatchGkey, String inDelimiter) {
        Binding binding = binding(inUserContext, null);
        binding.setVariable("fileAsString", inFileAsString);
        binding.setVariable("delimiter", inDelimiter);
        binding.setVariable("batchGkey", inBatchGkey);
        Object text = run("beforeEdiLoad", inExtensionGkey, binding);
        return new EdiLoadExtensionContext(text == null ? null : text.toString());
    }

    /**
     * Runs the load extension's afterEdiLoad with batchGkey set; a failure of its code (one that
     * does not compile too) goes into the transaction's messages, so the load ends in errors.
     */
    public static void invokeAfterEdiLoad(UserContext inUserContext, Serializable inExtensionGkey, Serializable inBatchGkey) {
        Binding binding = binding(inUserContext, null);
        binding.setVariable("batchGkey", inBatchGkey);
        try {
            run("afterEdiLoad", inExtensionGkey, binding);
        } catch (Exception e) {
            LOGGER.warn("Code extension " + inExtensionGkey + " failed: " + e);
            TransactionParms.getBoundParms().getMessageCollector().registerExceptions(BizFailure.create("Code extension failed: " + e.getMessage()));
        }
    }

    public static EdiPostExtensionContext invokeBeforeEdiPost(UserContext inUserContext, Serializable inExtensionGkey, XmlObject inXmlObject,
                                                              Map inParams) {
        return post("beforeEdiPost", inUserContext, inExtensionGkey, inXmlObject, null, inParams);
    }

    public static EdiPostExtensionContext invokeAfterEdiPost(UserContext inUserContext, Serializable inExtensionGkey, XmlObject inXmlObject,
                                                             HibernatingEntity inPostedEntity, Map inParams) {
        return post("afterEdiPost", inUserContext, inExtensionGkey, inXmlObject, inPostedEntity, inParams);
    }

    /**
     * Runs the post extension (none: no context) with xmlObject and postedEntity set; a failure of
     * its code goes into the transaction's messages and answers FAILED.
     */
    private static EdiPostExtensionContext post(String inPoint, UserContext inUserContext, Serializable inExtensionGkey, XmlObject inXmlObject,
                                                HibernatingEntity inPostedEntity, Map inParams) {
        if (inExtensionGkey == null) {
            return null;
        }
        Binding binding = binding(inUserContext, inParams);
        binding.setVariable("xmlObject", inXmlObject);
        binding.setVariable("postedEntity", inPostedEntity);
        try {
            run(inPoint, inExtensionGkey, binding);
            return new EdiPostExtensionContext(new ExtensionResponse(ExtensionResponseStatus.SUCCESS));
        } catch (Exception e) {
            LOGGER.warn("Code extension " + inExtensionGkey + " failed: " + e);
            TransactionParms.getBoundParms().getMessageCollector().registerExceptions(BizFailure.create("Code extension failed: " + e.getMessage()));
            return new EdiPostExtensionContext(new ExtensionResponse(ExtensionResponseStatus.FAILED));
        }
    }

    public static EdiExtractExtensionContext invokeBeforeEdiExtract(UserContext inUserContext, Serializable inExtensionGkey, Map inParams) {
        return extract("beforeEdiExtract", inUserContext, inExtensionGkey, inParams);
    }

    public static EdiExtractExtensionContext invokeBeforeEdiMap(UserContext inUserContext, Serializable inExtensionGkey, Map inParams) {
        return extract("beforeEdiMap", inUserContext, inExtensionGkey, inParams);
    }

    public static EdiExtractExtensionContext invokeAfterEdiMap(UserContext inUserContext, Serializable inExtensionGkey, Map inParams) {
        return extract("afterEdiMap", inUserContext, inExtensionGkey, inParams);
    }

    /**
     * Runs the extract extension; what its code returns is the new predicate (a value holder), the
     * transaction to map (an element) or the EDI text to write (a text).
     */
    private static EdiExtractExtensionContext extract(String inPoint, UserContext inUserContext, Serializable inExtensionGkey, Map inParams) {
        Object result = run(inPoint, inExtensionGkey, binding(inUserContext, inParams));
        return new EdiExtractExtensionContext(result instanceof ValueHolder ? (ValueHolder) result : null,
                result instanceof Element ? (Element) result : null, result instanceof CharSequence ? result.toString() : null);
    }
}
