package com.talbero.edi.business.edimodel;

import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.argo.business.atoms.ScopeEnum;
import com.talbero.argo.events.ArgoClusterableEvents;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.EdiFlatFileBatchProcessorIdentifyByLine;
import com.talbero.edi.business.EdiFlatFileBatchProcessorIdentifyByRegex;
import com.talbero.edi.business.EdiFlatFileBatchProcessorIdentifyByValue;
import com.talbero.edi.business.api.AbstractEdiInboundFlatFileBatchProcessor;
import com.talbero.edi.business.atoms.EdiMessageStandardEnum;
import com.talbero.edi.business.entity.EdiBatch;
import com.talbero.edi.business.entity.EdiFilterEntry;
import com.talbero.edi.business.entity.EdiInterchange;
import com.talbero.edi.business.entity.EdiMessageMap;
import com.talbero.edi.business.entity.EdiSession;
import com.talbero.edi.business.entity.EdiSetting;
import com.talbero.edi.business.entity.FilterEntryPatternBean;
import com.talbero.edi.business.portal.communication.EdiCommunicationConsts;
import com.talbero.edi.business.util.StringUtil;
import com.talbero.edi.business.util.XmlUtil;
import com.talbero.edi.portal.ApiConsts;
import com.talbero.framework.configuration.AbstractConfig;
import com.talbero.framework.events.cluster.ClusterEventBus;
import com.talbero.framework.events.handler.ComponentEventMessage;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.MetafieldUserMessage;
import com.talbero.framework.util.TransactionParms;
import com.talbero.framework.util.io.FileTypeEnum;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorUtils;
import com.talbero.framework.util.message.MessageLevel;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.xml.datatype.DatatypeFactory;

import org.apache.log4j.Logger;
import org.quartz.JobExecutionContext;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Helpers shared by the EDI managers: the thread's message collector, session settings,
 * delimiters, the message class and keywords of transaction XML, filter entries and a few
 * conversions.
 */
public final class EdiUtil {

    /**
     * Static helpers only; never instantiated.
     */
    private EdiUtil() {
    }

    /**
     * The message collector of the transaction bound to this thread.
     */
    public static MessageCollector getMessageCollector() {
        // Reads the TransactionParms bound to the current thread. Call it inside the transaction
        // whose messages are meant.
        return TransactionParms.getBoundParms().getMessageCollector();
    }

    /**
     * Appends the messages of inSource to inTarget and returns inTarget. With inSkipDuplicates a
     * message whose key and parameters inTarget already holds is not appended again.
     */
    public static MessageCollector appendMsgCollector(MessageCollector inTarget, MessageCollector inSource, boolean inSkipDuplicates) {
        // With no target, the source itself is returned, not a copy, so later appends to the
        // result change inSource. When both are null the result is null.
        if (inTarget == null) {
            return inSource;
        }
        // Appending a collector to itself would repeat every message, so it is returned unchanged.
        if (inSource == null || inSource == inTarget) {
            return inTarget;
        }
        for (Object obj : inSource.getMessages()) {
            MetafieldUserMessage message = (MetafieldUserMessage) obj;
            if (!inSkipDuplicates || !holdsMessage(inTarget, message)) {
                inTarget.appendMessage(message);
            }
        }
        return inTarget;
    }

    /**
     * Counts as held when it is the same object, or when the key is equal and the parameter arrays
     * are equal element by element. Severity and field are not compared. A message with a null key
     * matches only itself.
     */
    private static boolean holdsMessage(MessageCollector inMc, MetafieldUserMessage inMessage) {
        for (Object obj : inMc.getMessages()) {
            MetafieldUserMessage message = (MetafieldUserMessage) obj;
            if (message == inMessage || (message.getMessageKey() != null && message.getMessageKey().equals(inMessage.getMessageKey())
                                         && Arrays.equals(message.getParms(), inMessage.getParms()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The value of the setting for the session: the session's own setting, else the global one.
     */
    public static Object getConfigValue(EdiSession inSession, AbstractConfig inConfig) {
        return inConfig.getSetting(inSession, ContextHelper.getThreadUserContext());
    }

    /**
     * The flat file processor for the segment identification setting (by line, by value or by
     * regex) that the batch's session has, or null when it has none of them.
     */
    public static AbstractEdiInboundFlatFileBatchProcessor resolveFlatFileProcessor(EdiBatch inBatch) throws BizViolation {
        // The batch must have a session. With no settings the result is null.
        Set settings = inBatch.getEdibatchSession().getEdisessSettings();
        if (settings != null) {
            // The first matching setting in the set's iteration order wins, so a session with more
            // than one identification setting gets whichever the set yields first.
            for (Object obj : settings) {
                String configId = ((EdiSetting) obj).getEdistngConfigId();
                if (ArgoConfig.EDI_FLAT_FILE_IDENTIFY_SEGMENTS_BY_LINE.getConfigId().equals(configId)) {
                    return new EdiFlatFileBatchProcessorIdentifyByLine(inBatch, ArgoConfig.EDI_FLAT_FILE_IDENTIFY_SEGMENTS_BY_LINE);
                } else if (ArgoConfig.EDI_FLAT_FILE_IDENTIFY_SEGMENTS_BY_VALUE.getConfigId().equals(configId)) {
                    return new EdiFlatFileBatchProcessorIdentifyByValue(inBatch, ArgoConfig.EDI_FLAT_FILE_IDENTIFY_SEGMENTS_BY_VALUE);
                } else if (ArgoConfig.EDI_FLAT_FILE_IDENTIFY_SEGMENTS_BY_REGEX.getConfigId().equals(configId)) {
                    return new EdiFlatFileBatchProcessorIdentifyByRegex(inBatch, ArgoConfig.EDI_FLAT_FILE_IDENTIFY_SEGMENTS_BY_REGEX);
                }
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ transaction XML

    /**
     * The message class a transaction document names in its msgClass attribute; an SNX document
     * (root element snx) is of class SNX. UNKNOWN when neither applies.
     */
    public static EdiMessageClassEnum getMessageClassFromXml(String inXml) {
        // Never returns null. Missing or unrecognised input gives UNKNOWN.
        if (inXml == null) {
            return EdiMessageClassEnum.UNKNOWN;
        }
        String msgClass = XmlUtil.extractAttributeValueFromXml(ATTR_MSG_CLASS, inXml);
        if (msgClass != null) {
            // Trimmed and upper-cased before the lookup. A msgClass that names no class gives
            // UNKNOWN, even when the root is snx.
            EdiMessageClassEnum msgClassEnum = EdiMessageClassEnum.getEnum(msgClass.trim().toUpperCase());
            return msgClassEnum == null ? EdiMessageClassEnum.UNKNOWN : msgClassEnum;
        }
        // Reached only when the document has no msgClass attribute at all.
        if (SNX_ROOT.equals(getRootElementName(inXml))) {
            return EdiMessageClassEnum.SNX;
        }
        return EdiMessageClassEnum.UNKNOWN;
    }

    /**
     * The local name of the first element of the text, or null.
     */
    private static String getRootElementName(String inXml) {
        // Skips "<?", "<!" and "</" because only a '<' followed by a letter counts. The name runs
        // to whitespace, '/' or '>', and the prefix is dropped: "<ns:snx a='1'>" gives "snx".
        int i = 0;
        while ((i = inXml.indexOf('<', i)) >= 0) {
            if (i + 1 < inXml.length() && Character.isLetter(inXml.charAt(i + 1))) {
                int end = i + 1;
                while (end < inXml.length() && !Character.isWhitespace(inXml.charAt(end)) && "/>".indexOf(inXml.charAt(end)) < 0) {
                    end++;
                }
                String name = inXml.substring(i + 1, end);
                // indexOf gives -1 when there is no prefix, so +1 keeps the whole name.
                return name.substring(name.indexOf(':') + 1);
            }
            i++;
        }
        return null;
    }

    /**
     * The keyword attribute names of the transaction's message class, the primary keyword first;
     * an empty array for a class without keywords.
     */
    public static String[] resolveKeywords(String inXml) {
        // Classes not in KEYWORDS, UNKNOWN among them, get an empty array.
        String[] keywords = (String[]) KEYWORDS.get(getMessageClassFromXml(inXml));
        // Returns a copy, so callers cannot alter the shared arrays, EdiConsts.STOWPLAN_KEYWORDS
        // included.
        return keywords == null ? new String[0] : keywords.clone();
    }

    /**
     * The values of the keyword attributes, in the same order: the first attribute of that name
     * (with any prefix) in the transaction, else the text of the first element of that name; null
     * when neither is there.
     */
    public static String[] getKeywords(String[] inKeywordAttrs, Element inRoot) {
        // Same length and order as inKeywordAttrs. Entries may be null.
        String[] values = new String[inKeywordAttrs.length];
        for (int i = 0; i < inKeywordAttrs.length; i++) {
            values[i] = getAttrOrElementValue(inRoot, inKeywordAttrs[i]);
        }
        return values;
    }

    /**
     * The additional keywords of the transaction (elements AdditionalKeyword1 to 4), keyword name
     * to keyword value, in document order.
     */
    public static Map getAdditionalKeywords(Element inRoot) {
        Map keywords = new LinkedHashMap();
        // All descendants in document order; inRoot itself is not among them.
        NodeList elements = inRoot.getElementsByTagName("*");
        for (int i = 0; i < elements.getLength(); i++) {
            Element element = (Element) elements.item(i);
            // Any digits match, so AdditionalKeyword1 and AdditionalKeyword12 both count; a bare
            // AdditionalKeyword does not.
            if (localName(element).matches(ADDITIONAL_KEYWORD_ELEMENT + "\\d+")) {
                // Entries without a name are skipped. A missing value is stored as "". A name seen
                // twice keeps the later value in the first position.
                String name = getAttrOrElementValue(element, KEYWORD_NAME);
                if (isNotEmpty(name)) {
                    String value = getAttrOrElementValue(element, KEYWORD_VALUE);
                    keywords.put(name, value == null ? "" : value);
                }
            }
        }
        return keywords;
    }

    /**
     * The unique id the sender gave the message (attribute msgUniqueId), or null.
     */
    public static String getEdiMsgUniqueId(Element inRoot) {
        return XmlUtil.getAttrValue(inRoot, ATTR_MSG_UNIQUE_ID);
    }

    /**
     * When the sender produced the message (attribute msgProducedDateTime, an XML date-time), or
     * null when absent or not a date.
     */
    public static Date getEdiMsgProducedDateTime(Element inRoot) {
        String value = XmlUtil.getAttrValue(inRoot, ATTR_MSG_PRODUCED_DATE_TIME);
        if (isEmpty(value)) {
            return null;
        }
        try {
            // Catching Exception covers both a DatatypeFactory that cannot be created and a value
            // that is not a lexical date-time. A value without a zone is read in the default time
            // zone.
            return DatatypeFactory.newInstance().newXMLGregorianCalendar(value.trim()).toGregorianCalendar().getTime();
        } catch (Exception e) {
            LOGGER.warn("getEdiMsgProducedDateTime: not a date-time: " + value);
            return null;
        }
    }

    /**
     * An attribute on the element wins. Otherwise the first descendant of that local name is used,
     * at any depth, and getTextContent joins all text below it.
     */
    private static String getAttrOrElementValue(Element inElement, String inName) {
        String value = XmlUtil.getAttrValue(inElement, inName);
        if (value == null) {
            Element element = findElement(inElement, inName);
            value = element == null ? null : element.getTextContent();
        }
        return value;
    }

    /**
     * Compares local names, so prefixed elements match. The first in document order wins; inRoot
     * itself is not checked.
     */
    private static Element findElement(Element inRoot, String inName) {
        NodeList elements = inRoot.getElementsByTagName("*");
        for (int i = 0; i < elements.getLength(); i++) {
            if (inName.equals(localName((Element) elements.item(i)))) {
                return (Element) elements.item(i);
            }
        }
        return null;
    }

    /**
     * Works from the node name, so it works with or without a namespace-aware parser; getLocalName
     * is null for nodes made without namespaces.
     */
    private static String localName(Node inNode) {
        String name = inNode.getNodeName();
        return name.substring(name.indexOf(':') + 1);
    }

    /**
     * The XSD files that describe the documents of the message class.
     */
    public static List findXsdFileNames(EdiMessageClassEnum inMsgClass) {
        List names = new ArrayList();
        if (inMsgClass != null) {
            // At most one name: the key in lower case plus .xsd, so a key "BOOKING" gives
            // "booking.xsd". A null class gives an empty list.
            names.add(inMsgClass.getKey().toLowerCase() + XSD_EXT);
        }
        return names;
    }

    public static boolean isXmlDocument(String inFileName) {
        if (inFileName == null) {
            return false;
        }
        try {
            // A name FileTypeEnum cannot classify counts as not XML instead of throwing.
            return FileTypeEnum.XML.equals(FileTypeEnum.getFileType(inFileName));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    // ------------------------------------------------------------------ filters

    public static List createFilterEntryPatternBeans(List inFilterEntries) {
        List beans = new ArrayList();
        if (inFilterEntries != null) {
            for (Object obj : inFilterEntries) {
                EdiFilterEntry entry = (EdiFilterEntry) obj;
                // Each entry must have a field id. Beans keep list order, which is the order they
                // are applied in later.
                beans.add(new FilterEntryPatternBean(entry.getEdifltrenFieldId().getKey(), entry.getEdifltrenFromValue(),
                                                     entry.getEdifltrenToValue()));
            }
        }
        return beans;
    }

    /**
     * Applies the filter entries one after the other: each replaces its from value by its to
     * value wherever an attribute or element of its field carries it.
     */
    public static String applyFilterEntriesForTranXml(String inXml, List inFilterEntryPatterns) {
        // Applied in sequence, so each entry sees the text the earlier ones produced: A to B
        // followed by B to C turns A into C.
        String xml = inXml;
        if (inFilterEntryPatterns != null) {
            for (Object obj : inFilterEntryPatterns) {
                FilterEntryPatternBean bean = (FilterEntryPatternBean) obj;
                xml = XmlUtil.setXmlAttrElementValue(xml, bean.getFieldIdValue(), bean.getFromValue(), bean.getToValue(), bean.getPattern());
            }
        }
        return xml;
    }

    public static Element applyFilterEntries(List inFilterEntries, String inXml) {
        return XmlUtil.getXmlRootElement(applyFilterEntriesForTranXml(inXml, createFilterEntryPatternBeans(inFilterEntries)));
    }

    // ------------------------------------------------------------------ delimiters

    /**
     * The segment delimiter of the standard: EDIFACT ', X12 ~, flat file a line feed; "" for
     * others.
     */
    public static String getStandardDelimiter(EdiMessageStandardEnum inStandard) {
        // equals is called on the constant, so a null standard gives "" instead of an exception.
        if (EdiMessageStandardEnum.EDIFACT.equals(inStandard)) {
            return EDIFACT_SEGMENT_DELIMITER;
        } else if (EdiMessageStandardEnum.X12.equals(inStandard)) {
            return X12_SEGMENT_DELIMITER;
        } else if (EdiMessageStandardEnum.FLATFILE.equals(inStandard)) {
            return FLATFILE_SEGMENT_DELIMITER;
        }
        return "";
    }

    /**
     * The segment delimiter of the standard of the map's message type.
     */
    public static String getStandardDelimiter(EdiMessageMap inMap) {
        if (inMap == null || inMap.getEdimapEdiMsgType() == null) {
            return "";
        }
        return getStandardDelimiter(inMap.getEdimapEdiMsgType().getEdimsgStandard());
    }

    /**
     * The first given of: the session's delimiter, the translator template's delimiter, the
     * standard delimiter of the map; else "".
     */
    public static String getDelimiter(String inSessionDelimiter, String inTemplateDelimiter, EdiMessageMap inMap) {
        // An empty string counts as not given, the same as null.
        if (inSessionDelimiter != null && !inSessionDelimiter.isEmpty()) {
            return inSessionDelimiter;
        }
        if (inTemplateDelimiter != null && !inTemplateDelimiter.isEmpty()) {
            return inTemplateDelimiter;
        }
        return getStandardDelimiter(inMap);
    }

    /**
     * Same result as getStandardDelimiter(inStandard).
     */
    public static String getDelimeter(EdiMessageStandardEnum inStandard) {
        return getStandardDelimiter(inStandard);
    }

    /**
     * The session's delimiter, else the standard delimiter of its message map; null when neither
     * is known.
     */
    public static String getDelimeter(EdiSession inSession) {
        // The session must not be null. An empty session delimiter falls through to the map.
        String delimiter = inSession.getEdisessDelimeter();
        if (delimiter == null || delimiter.isEmpty()) {
            delimiter = getStandardDelimiter(inSession.getEdisessMsgMap());
        }
        // "" becomes null, so callers see null rather than "" when no delimiter is known.
        return delimiter.isEmpty() ? null : delimiter;
    }

    public static String resolveDelimiter(byte[] inEdiMsg, EdiBatch inBatch) {
        // new String(byte[]) decodes with the platform default charset.
        return resolveDelimiter(new String(inEdiMsg), inBatch);
    }

    /**
     * The segment delimiter of an inbound file: the session's delimiter, else the one the
     * interchange already has, else the one the file declares (EDIFACT UNA, X12 ISA), else the
     * standard delimiter of the session's map, else the EDIFACT one. An interchange without
     * delimiters gets the resolved one.
     */
    public static String resolveDelimiter(String inEdiMsg, EdiBatch inBatch) {
        // The batch must not be null; its session and interchange may be.
        EdiSession session = inBatch.getEdibatchSession();
        EdiInterchange interchange = inBatch.getEdibatchInterchange();
        String delimiter = session == null ? null : session.getEdisessDelimeter();
        if ((delimiter == null || delimiter.isEmpty()) && interchange != null) {
            delimiter = interchange.getEdiintDelimiters();
        }
        if (delimiter == null || delimiter.isEmpty()) {
            delimiter = getDeclaredDelimiter(inEdiMsg);
        }
        if ((delimiter == null || delimiter.isEmpty()) && session != null) {
            delimiter = getStandardDelimiter(session.getEdisessMsgMap());
        }
        if (delimiter == null || delimiter.isEmpty()) {
            delimiter = EDIFACT_SEGMENT_DELIMITER;
        }
        // Fills in only a null value. An interchange holding "" keeps it, although the lookup
        // above treated "" as missing.
        if (interchange != null && interchange.getEdiintDelimiters() == null) {
            interchange.setFieldValue(EdiField.EDIINT_DELIMITERS, delimiter);
        }
        return delimiter;
    }

    private static String getDeclaredDelimiter(String inEdiMsg) {
        if (inEdiMsg == null) {
            return null;
        }
        // Leading byte order marks and whitespace are dropped before the header is inspected.
        String text = inEdiMsg.replaceFirst("^[\\uFEFF\\s]+", "");
        // UNA is followed by six service characters, so index 8 is the segment terminator: in
        // "UNA:+.? '" it is the quote.
        if (text.startsWith(UNA) && text.length() > UNA_SEGMENT_DELIMITER_POS) {
            return String.valueOf(text.charAt(UNA_SEGMENT_DELIMITER_POS));
        }
        // UNB without a UNA uses the default EDIFACT terminator.
        if (text.startsWith(UNB)) {
            return EDIFACT_SEGMENT_DELIMITER;
        }
        // The ISA header is fixed width, so index 105 is the terminator just after the component
        // separator. A text shorter than that yields null here.
        if (text.startsWith(ISA) && text.length() > ISA_SEGMENT_DELIMITER_POS) {
            return String.valueOf(text.charAt(ISA_SEGMENT_DELIMITER_POS));
        }
        return null;
    }

    /**
     * The text without the characters that delimit segments, elements and components (and the
     * release character) of the session's message standard, nor those of the session's own
     * delimiter, so that it can be written into an EDI element.
     */
    public static String removeEdiDelimeters(EdiSession inSession, String inText) {
        if (inText == null) {
            return null;
        }
        StringBuilder delimiters = new StringBuilder();
        // The session must not be null. Each character of the session delimiter is removed on its
        // own, not only the whole sequence.
        if (inSession.getEdisessDelimeter() != null) {
            delimiters.append(inSession.getEdisessDelimeter());
        }
        EdiMessageMap map = inSession.getEdisessMsgMap();
        if (map != null && map.getEdimapEdiMsgType() != null) {
            EdiMessageStandardEnum standard = map.getEdimapEdiMsgType().getEdimsgStandard();
            if (EdiMessageStandardEnum.EDIFACT.equals(standard)) {
                // EDIFACT: segment terminator, element and component separators, and release
                // character. Other standards add only the session delimiter.
                delimiters.append(EDIFACT_SERVICE_CHARS);
            } else if (EdiMessageStandardEnum.X12.equals(standard)) {
                delimiters.append(X12_SERVICE_CHARS);
            }
        }
        StringBuilder sb = new StringBuilder(inText.length());
        for (int i = 0; i < inText.length(); i++) {
            // Characters are dropped, not escaped: under EDIFACT "A+B'C" becomes "ABC".
            if (delimiters.indexOf(String.valueOf(inText.charAt(i))) < 0) {
                sb.append(inText.charAt(i));
            }
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ messages

    /**
     * Whether the collector holds one of the messages an extract gives when it finds nothing to
     * extract.
     */
    public static boolean hasEmptyExtractMessage(MessageCollector inMc) {
        // A null collector gives false.
        return inMc != null && (inMc.containsMessage(EdiPropertyKeys.NO_EVENTS_EXTRACT_FAILURE)
                                || inMc.containsMessage(EdiPropertyKeys.NO_DATA_FOR_CV)
                                || inMc.containsMessage(EdiPropertyKeys.NO_DATA_FOR_INVOICE)
                                || inMc.containsMessage(EdiPropertyKeys.NO_INVENTORY_DATA_FOR_PREDICATE)
                                || inMc.containsMessage(EdiPropertyKeys.NO_DATA_FOR_MANIFEST)
                                || inMc.containsMessage(EdiPropertyKeys.NO_DATA_FOR_CREDIT));
    }

    /**
     * The text of the first severe message, or null.
     */
    public static String getOneSevereError(MessageCollector inMc) {
        // The collector must not be null. The first severe message in collector order is used.
        List severe = inMc.getMessages(MessageLevel.SEVERE);
        if (severe.isEmpty()) {
            return null;
        }
        return messageText((MetafieldUserMessage) severe.get(0));
    }

    /**
     * The severe and the warning messages as text, one per line, under BATCH_ERRORS and
     * BATCH_WARNINGS (an entry only when there are such messages). With inWithKeys each line starts
     * with the message key.
     */
    public static Map translateErrorToStrMsg(MessageCollector inMc, boolean inWithKeys) {
        Map map = new HashMap();
        String errors = joinMessages(inMc.getMessages(MessageLevel.SEVERE), inWithKeys);
        String warnings = joinMessages(inMc.getMessages(MessageLevel.WARNING), inWithKeys);
        // Keys are left out rather than mapped to empty text, so a collector with neither level
        // gives an empty map.
        if (errors != null) {
            map.put(ApiConsts.BATCH_ERRORS, errors);
        }
        if (warnings != null) {
            map.put(ApiConsts.BATCH_WARNINGS, warnings);
        }
        return map;
    }

    private static String joinMessages(List inMessages, boolean inWithKeys) {
        // null instead of "" lets translateErrorToStrMsg leave the entry out.
        if (inMessages.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Iterator it = inMessages.iterator(); it.hasNext(); ) {
            MetafieldUserMessage message = (MetafieldUserMessage) it.next();
            // A message without a key gets no prefix, even with inWithKeys.
            if (inWithKeys && message.getMessageKey() != null) {
                sb.append(message.getMessageKey().getKey()).append(": ");
            }
            sb.append(messageText(message));
            // A newline goes between messages, never after the last one.
            if (it.hasNext()) {
                sb.append('\n');
            }
        }
        return sb.toString();
    }

    private static String messageText(MetafieldUserMessage inMessage) {
        return MessageCollectorUtils.expandMessage(inMessage.getMessageKey(), null, inMessage.getParms());
    }

    /**
     * A violation with the message's key, field, parameters and severity.
     */
    public static BizViolation convertMetafieldUserMessage(MetafieldUserMessage inMessage) {
        BizViolation bv = new BizViolation(inMessage.getMessageKey(), null, inMessage.getMetafieldId(), null, inMessage.getParms());
        // Without a severity on the message, the violation keeps the one it was created with.
        if (inMessage.getSeverity() != null) {
            bv.setSeverity(inMessage.getSeverity());
        }
        return bv;
    }

    // ------------------------------------------------------------------ misc

    /**
     * The date moved by the difference between the thread user's time zone and the server's, so
     * that it reads as the user's local time.
     */
    public static Date convertToLocalTime(Date inDate) {
        if (inDate == null) {
            return null;
        }
        TimeZone userTimeZone = ContextHelper.getThreadUserTimezone();
        // With no user time zone the date comes back unchanged, as the same object.
        if (userTimeZone == null) {
            return inDate;
        }
        long time = inDate.getTime();
        // Both offsets are taken at that instant, so daylight saving applies on either side. A
        // user at UTC+2 with a server at UTC adds 7,200,000 ms. The result no longer denotes the
        // same instant.
        return new Date(time + userTimeZone.getOffset(time) - TimeZone.getDefault().getOffset(time));
    }

    /**
     * The interchange number as a number; a violation when it is missing or not numeric.
     */
    public static BigInteger validateInterchangeNumber(String inInterchangeNbr) throws BizViolation {
        if (isEmpty(inInterchangeNbr)) {
            throw BizViolation.create(EdiPropertyKeys.INTERCHANGE_NUMBER_IS_MISSING, null);
        }
        try {
            // Trimmed before parsing. A sign is accepted ("+5", "-5"), leading zeros are lost
            // ("000123" gives 123), and there is no size limit.
            return new BigInteger(inInterchangeNbr.trim());
        } catch (NumberFormatException e) {
            throw BizViolation.create(EdiPropertyKeys.INTERCHANGE_NUMBER_IS_INVALID, null, inInterchangeNbr);
        }
    }

    public static boolean isEmpty(String inString) {
        return StringUtil.isEmpty(inString);
    }

    public static boolean isNotEmpty(String inString) {
        return StringUtil.isNotEmpty(inString);
    }

    /**
     * The EDI user's context for the session's complex.
     */
    public static UserContext determineEdiUserContext(EdiSession inSession) {
        // The session must have a complex.
        return ContextHelper.getEdiUserContextForScope(ScopeEnum.COMPLEX, inSession.getEdisessComplex().getCpxGkey());
    }

    /**
     * Whether the job is a scheduled session job (its data names the session), as opposed to a
     * load or post started by a user.
     */
    public static boolean isScheduledPost(JobExecutionContext inJobExecutionContext) {
        // Only checks that the job data has a value under EDI_SESSION, not what that value is.
        return inJobExecutionContext.getJobDetail() != null
               && inJobExecutionContext.getJobDetail().getJobDataMap().get(EdiCommunicationConsts.EDI_SESSION) != null;
    }

    /**
     * Reads the stream as UTF-8 text without a leading byte order mark.
     */
    public static InputStreamReader filterBOMFromInputStream(InputStream inStream) {
        // Only a byte order mark as the very first character is dropped; one later in the stream
        // is kept.
        return new InputStreamReader(inStream, StandardCharsets.UTF_8) {
            private boolean _atStart = true;

            public int read() throws IOException {
                int c = super.read();
                if (_atStart) {
                    _atStart = false;
                    // On an empty stream, -1 passes through and the start flag is cleared.
                    if (c == BOM) {
                        c = super.read();
                    }
                }
                return c;
            }

            public int read(char[] inBuf, int inOffset, int inLength) throws IOException {
                int n = super.read(inBuf, inOffset, inLength);
                // A read of 0 or -1 leaves the flag set, so the check waits for the first real
                // character.
                if (_atStart && n > 0) {
                    _atStart = false;
                    if (inBuf[inOffset] == BOM) {
                        // Shifts the chunk left by one to remove the mark.
                        System.arraycopy(inBuf, inOffset + 1, inBuf, inOffset, n - 1);
                        n--;
                        if (n == 0) {
                            // If the mark was the only character read, reads again so the caller
                            // does not get 0. The flag is now false, so the call returns further
                            // characters or -1.
                            return read(inBuf, inOffset, inLength);
                        }
                    }
                }
                return n;
            }
        };
    }

    /**
     * The session of the interchange's first batch that has one, or null.
     */
    public static EdiSession getEdiSessionForEdiInterchangeGkey(Serializable inInterchangeGkey) {
        // Loads every batch of the interchange. The lowest gkey that has a session wins.
        DomainQuery dq = QueryUtils.createDomainQuery("EdiBatch")
                .addDqPredicate(PredicateFactory.eq(EdiField.EDIBATCH_INTERCHANGE, inInterchangeGkey))
                .addDqOrdering(Ordering.asc(EdiField.EDIBATCH_GKEY));
        List batches = HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
        for (Object obj : batches) {
            EdiSession session = ((EdiBatch) obj).getEdibatchSession();
            if (session != null) {
                return session;
            }
        }
        return null;
    }

    /**
     * Tells every node to drop its cached posting rules (cluster event
     * CLUSTERABLE_EDI_POSTING_RULE_REFRESH).
     */
    public static void broadcastEdiPostingRuleRefresh(UserContext inUserContext, Serializable inPayload) {
        MessageCollector mc = ClusterEventBus.publish(
                new ComponentEventMessage(ArgoClusterableEvents.CLUSTERABLE_EDI_POSTING_RULE_REFRESH, inUserContext, inPayload));
        // A failed publish is only logged; the caller gets no exception and no result.
        if (mc.hasError()) {
            LOGGER.error("broadcastEdiPostingRuleRefresh: " + mc);
        }
    }

    /**
     * Keyed by the message class atom. It is read only through resolveKeywords, which hands out
     * copies.
     */
    private static final Map KEYWORDS = new HashMap();

    static {
        // The stowplan entry is the EdiConsts array itself, not a copy. The order of each array is
        // the keyword order, primary keyword first.
        KEYWORDS.put(EdiMessageClassEnum.STOWPLAN, EdiConsts.STOWPLAN_KEYWORDS);
        KEYWORDS.put(EdiMessageClassEnum.BOOKING, new String[]{"bookingNbr"});
        KEYWORDS.put(EdiMessageClassEnum.RELEASE, new String[]{"releaseIdentifierNbr"});
        KEYWORDS.put(EdiMessageClassEnum.ACTIVITY, new String[]{"containerNbr"});
        KEYWORDS.put(EdiMessageClassEnum.RAILCONSIST, new String[]{"trainId", "railcarId", "containerNbr"});
    }

    private static final String ATTR_MSG_CLASS = "msgClass";
    private static final String ATTR_MSG_UNIQUE_ID = "msgUniqueId";
    private static final String ATTR_MSG_PRODUCED_DATE_TIME = "msgProducedDateTime";
    private static final String SNX_ROOT = "snx";
    private static final String ADDITIONAL_KEYWORD_ELEMENT = "AdditionalKeyword";
    private static final String KEYWORD_NAME = "keywordName";
    private static final String KEYWORD_VALUE = "keywordValue";
    private static final String XSD_EXT = ".xsd";

    /**
     * Also the last fallback of resolveDelimiter.
     */
    private static final String EDIFACT_SEGMENT_DELIMITER = "'";
    private static final String X12_SEGMENT_DELIMITER = "~";
    private static final String FLATFILE_SEGMENT_DELIMITER = "\n";
    /**
     * Segment terminator, element separator, component separator and release character.
     */
    private static final String EDIFACT_SERVICE_CHARS = "'+:?";
    /**
     * Segment terminator, element separator and component separator.
     */
    private static final String X12_SERVICE_CHARS = "~*>";
    private static final String UNA = "UNA";
    private static final String UNB = "UNB";
    private static final String ISA = "ISA";
    /**
     * Index 8 in "UNA:+.? '" is the quote.
     */
    private static final int UNA_SEGMENT_DELIMITER_POS = 8;
    /**
     * ISA headers are fixed width, so the terminator is the character at index 105.
     */
    private static final int ISA_SEGMENT_DELIMITER_POS = 105;
    /**
     * After UTF-8 decoding, the three mark bytes arrive as this single char.
     */
    private static final char BOM = '\uFEFF';

    private static final Logger LOGGER = Logger.getLogger(EdiUtil.class);
}
