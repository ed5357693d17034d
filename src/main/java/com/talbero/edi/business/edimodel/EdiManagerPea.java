/*
 * Receives EDI interchanges, re-maps them, resolves carrier visits, maintains message types and
 * maps, and keeps error records current. Raw bytes become an interchange whose stored segments are
 * regrouped at each message trailer. Each group is translated to XML transactions, which are
 * filtered, saved with sequence numbers and keywords, and used to attach a vessel or train visit
 * to the batch. Re-mapping instead purges the interchange's batches and replays its stored
 * segments through the inbound manager's load, classify, map and post steps. Persistence goes
 * through the shared Hibernate API, and finders, the translator and facades are looked up as beans
 * from Roastery.
 */
package com.talbero.edi.business.edimodel;

import com.talbero.argo.ActivityTransactionDocument;
import com.talbero.argo.ActivityTransactionsDocument;
import com.talbero.argo.ArgoField;
import com.talbero.argo.BlTransactionDocument;
import com.talbero.argo.BlTransactionsDocument;
import com.talbero.argo.BookingTransactionDocument;
import com.talbero.argo.BookingTransactionsDocument;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.DischlistTransactionDocument;
import com.talbero.argo.DischlistTransactionsDocument;
import com.talbero.argo.EdiCarrierVisit;
import com.talbero.argo.EdiFacility;
import com.talbero.argo.EdiTrainVisit;
import com.talbero.argo.EdiVesselVisit;
import com.talbero.argo.HazardTransactionDocument;
import com.talbero.argo.HazardTransactionsDocument;
import com.talbero.argo.Interchange;
import com.talbero.argo.LoadlistTransactionDocument;
import com.talbero.argo.LoadlistTransactionsDocument;
import com.talbero.argo.McpVesselVisitTransactionDocument;
import com.talbero.argo.McpVesselVisitTransactionsDocument;
import com.talbero.argo.Port;
import com.talbero.argo.PreadviseTransactionDocument;
import com.talbero.argo.PreadviseTransactionsDocument;
import com.talbero.argo.RailConsistTransactionDocument;
import com.talbero.argo.RailConsistTransactionsDocument;
import com.talbero.argo.RailOrderTransactionDocument;
import com.talbero.argo.RailOrderTransactionsDocument;
import com.talbero.argo.ReleaseTransactionDocument;
import com.talbero.argo.ReleaseTransactionsDocument;
import com.talbero.argo.SaudiLoadPermitTransactionDocument;
import com.talbero.argo.SaudiLoadPermitTransactionsDocument;
import com.talbero.argo.SaudiManifestTransactionDocument;
import com.talbero.argo.SaudiManifestTransactionsDocument;
import com.talbero.argo.SaudiVesselVisit;
import com.talbero.argo.StowplanTransactionDocument;
import com.talbero.argo.StowplanTransactionsDocument;
import com.talbero.argo.VermasTransactionDocument;
import com.talbero.argo.VermasTransactionsDocument;
import com.talbero.argo.business.api.ArgoEdiFacade;
import com.talbero.argo.business.api.ArgoEdiUtils;
import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.api.VesselVisitFinder;
import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.argo.business.atoms.UnitCategoryEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Complex;
import com.talbero.argo.business.model.EdiPostingContext;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.util.FileUtil;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.api.EdiFinder;
import com.talbero.edi.business.api.EdiManager;
import com.talbero.edi.business.api.EdiTranslator;
import com.talbero.edi.business.atoms.EdiMessageAgencyEnum;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.business.atoms.EdiMessageStandardEnum;
import com.talbero.edi.business.atoms.EdiProcessEnum;
import com.talbero.edi.business.atoms.EdiStatusEnum;
import com.talbero.edi.business.entity.EdiBatch;
import com.talbero.edi.business.entity.EdiError;
import com.talbero.edi.business.entity.EdiFilter;
import com.talbero.edi.business.entity.EdiInterchange;
import com.talbero.edi.business.entity.EdiMailbox;
import com.talbero.edi.business.entity.EdiMessageMap;
import com.talbero.edi.business.entity.EdiMessageType;
import com.talbero.edi.business.entity.EdiReleaseMap;
import com.talbero.edi.business.entity.EdiSegment;
import com.talbero.edi.business.entity.EdiSession;
import com.talbero.edi.business.entity.EdiSessionFilter;
import com.talbero.edi.business.entity.EdiSessionMailbox;
import com.talbero.edi.business.entity.EdiTransaction;
import com.talbero.edi.business.portal.communication.Inbox;
import com.talbero.edi.business.util.EdifactUtil;
import com.talbero.edi.business.util.X12Util;
import com.talbero.edi.business.util.XmlUtil;
import com.talbero.framework.business.BaseSessionPea;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.Junction;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.BatchKeys;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlException;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@SuppressWarnings ({"unchecked", "unused", "UnusedDeclaration"})
public class EdiManagerPea extends BaseSessionPea implements EdiManager {
    // Finder for segment, session filter, filter entry, mailbox and session-mailbox lookups;
    // fetched from the bean registry once per instance.
    private EdiFinder _finder = (EdiFinder) Roastery.getBean("EdiFinder");
    // Translator that turns a stream of EDI segments into a list of XML transaction strings, used
    // by mapSegmentsToTransactions.
    private EdiTranslator _ediTranslator = (EdiTranslator) Roastery.getBean("EdiTranslator");

    // Compared with the session direction key. On a match, a LOADLIST transaction is read for its
    // loadlist outbound vessel visit and an ACTIVITY transaction for its outbound visit.
    private static final String MSG_DIR_R = "R";

    // Each call builds and saves a new session-to-mailbox link carrying the primary flag; no
    // lookup for an existing link is done first.
    public EdiSessionMailbox addSessionToMailbox(EdiSession inSess, EdiMailbox inMlbx, Boolean inPrimary) {
        EdiSessionMailbox esm = new EdiSessionMailbox(inSess, inMlbx, inPrimary);

        _hibernateApi.save(esm);

        return esm;
    }

    // Entry point for raw bytes: creates the interchange for the file, delimiter and mailbox,
    // loads its segments and splits them into transactions. This overload declares no checked
    // exception, so a BizViolation from loading is rethrown wrapped in BizFailure.
    public EdiInterchange registerInterchange(byte[] inEdiMsg,
                                              String inFileName,
                                              String inDelimiter,
                                              EdiMailbox inMailbox) {
        LOGGER.warn("registerInterchange: loading file: " + inFileName);

        EdiInterchange edi = EdiInterchange.create(inFileName, inDelimiter, inMailbox);

        try {
            loadAndRegisterTransactions(edi, inEdiMsg);
        } catch (BizViolation e) {
            throw BizFailure.wrap(e);
        }

        return edi;
    }

    // Stream overload: resolves everything the byte overload needs from the session gkey, then
    // reads the whole stream into memory before delegating.
    public EdiInterchange registerInterchange(InputStream inStream,
                                              String inFileName,
                                              Serializable inSessGkey) throws BizViolation {
        EdiSession session = (EdiSession) _hibernateApi.get(EdiSession.class, inSessGkey);

        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("Session name is " + session.getEdisessName());
        }

        // The session's stored delimiter wins; only when it is null is one derived from the
        // session by EdiUtil.
        String delimeter = session.getEdisessDelimeter();

        if (delimeter == null) {
            delimeter = EdiUtil.getDelimeter(session);
        }

        // Segments are always registered against the session's primary mailbox.
        EdiMailbox mailbox = _finder.findPrimaryMailboxBySession(session);

        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("Mailbox name is " + mailbox.getEdimlbxName());
        }

        // The whole stream is buffered as one byte array, so memory use grows with the file size.
        byte[] ediMsg = FileUtil.loadStream(inStream);

        return registerInterchange(ediMsg, inFileName, delimeter, mailbox);
    }

    // Rebuilds an existing interchange's processing from its stored segments. The segments are
    // joined back into one message, the old batches are purged, and the bytes are classified and
    // mapped again under the interchange's session.
    public void reMapEdiInterchange(UserContext inUserContext, Serializable inIntGkey) throws BizViolation {
        LOGGER.info("mapping the edi interchange");
        // Loaded by gkey; the interchange must already exist.
        EdiInterchange interchange = (EdiInterchange) HibernateApi.getInstance().load(EdiInterchange.class, inIntGkey);
        String ediSegments = getSegmentsForInterchange(interchange);

        //for xml files ediSegement might be empty..
        if (!(EdiUtil.isXmlDocument(interchange.getEdiintFileName())) && StringUtils.isEmpty(ediSegments))
            throw BizViolation.create(EdiPropertyKeys.NO_SEGMENTS_EXIST, null);

        EdiSession session = EdiUtil.getEdiSessionForEdiInterchangeGkey(inIntGkey);
        // Order matters: the segment text is read before purgeEdiBatches clears the interchange's
        // segment set.
        purgeEdiBatches(interchange);
        // For an XML file with no stored segments this passes an empty byte array, since the
        // builder result is never null.
        classifyAndMapInterchangeSegments(session, interchange.getEdiintGkey(), ediSegments.getBytes());
        LOGGER.info("mapping complete");
    }

    @SuppressWarnings({"rawtypes"})
    private String getSegmentsForInterchange(EdiInterchange inInterchange) {
        List intSegments = _finder.findSegmentsForInterchange(inInterchange);
        StringBuilder segments = new StringBuilder();
        for (Object intSegment : intSegments) {
            EdiSegment segment = (EdiSegment) intSegment;
            segments.append(segment.getEdisegSegment());
        }
        return segments.toString();
    }

    // A null interchange, or one with no batch key list, is left untouched.
    private void purgeEdiBatches(EdiInterchange inInterchange) {
        if (inInterchange != null) {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("deleting all the batches for the interchange key " + inInterchange.getEdiintGkey());
            }

            List batchKeys;
            // Keys are captured before the collections are cleared, because after the clear the
            // interchange no longer lists its batches.
            batchKeys = inInterchange.getBatchKeys();
            if (batchKeys != null) {
                // Both collections are emptied and the interchange saved first, so it stops
                // referring to the batches before each batch is deleted.
                inInterchange.getEdiBatchSet().clear();
                inInterchange.getEdiintSegmentSet().clear();
                HibernateApi.getInstance().save(inInterchange);
                for (Object batchKey : batchKeys) {
                    EdiBatch batch = (EdiBatch) HibernateApi.getInstance().load(EdiBatch.class,
                            (Serializable) batchKey);
                    HibernateApi.getInstance().delete(batch);
                }
                // The flush sends the deletes immediately rather than at transaction end, before
                // re-mapping creates the new batch.
                HibernateApi.getInstance().flush();
            }
        }

    }

    // Order is required: load stores the segments that registerTransactions then reads back
    // through the finder.
    private void loadAndRegisterTransactions(EdiInterchange inEdiInterchange, byte[] inEdiMsg) throws BizViolation {
        inEdiInterchange.load(inEdiMsg);
        registerTransactions(inEdiInterchange);
    }

    // Walks the stored segments, collecting each one's bytes until a message trailer segment
    // (EDIFACT or X12) closes a message. The collected bytes are then read as one stream and
    // turned into transactions for the trailer segment's batch. Segments after the last trailer
    // are collected but never passed on.
    private void registerTransactions(EdiInterchange inEdiInterchange) throws BizViolation {
        List segments = _finder.findSegmentsForInterchange(inEdiInterchange);
        // The delimiter text is compared in escaped form. The two characters backslash and n
        // append a newline after each segment, and backslash and r append a carriage return. Any
        // other value adds nothing, so the segments are joined back to back.
        String delimeters = inEdiInterchange.getEdiintDelimiters();
        InputStream inputStream = null;
        Vector streamList = new Vector();
        //noinspection ForLoopReplaceableByForEach
        for (Object segment : segments) {
            EdiSegment ediSegment = (EdiSegment) segment;
            String strSegment = ediSegment.getEdisegSegment();
            // EDIFACT delimiter header segments are left out of every message stream.
            if (!isDelimeterHeader(strSegment)) {
                if ("\\n".equals(delimeters)) {
                    inputStream = new ByteArrayInputStream((strSegment + '\n').getBytes());
                    streamList.add(inputStream);
                } else if ("\\r".equals(delimeters)) {
                    inputStream = new ByteArrayInputStream((strSegment + '\r').getBytes());
                    streamList.add(inputStream);
                } else {
                    inputStream = new ByteArrayInputStream(strSegment.getBytes());
                    streamList.add(inputStream);
                }
                if (strSegment.startsWith(EdifactUtil.EDIFACT_MESSAGETRAILER)
                        || strSegment.startsWith(X12Util.X12_MESSAGETRAILER)) {
                    // The sequence stream reads the per-segment streams in list order, so the
                    // translator sees the message as one contiguous byte sequence.
                    SequenceInputStream seqStream = new SequenceInputStream(streamList.elements());
                    EdiBatch batch = ediSegment.getEdisegBatch();
                    // The batch comes from the trailer segment, so all segments of this message
                    // are credited to that segment's batch.
                    createTransactions(seqStream, batch);
                    // Streams are closed and the list cleared after translation so the next
                    // message starts with only its own segments.
                    for (Object obj : streamList) {
                        if (obj instanceof ByteArrayInputStream) {
                            try {
                                ((ByteArrayInputStream) obj).close();
                            } catch (IOException e) {
                                //ignore the exception
                            }
                        }
                    }
                    streamList.clear();
                }
            }
        }
    }

    private boolean isDelimeterHeader(String inStrSegment) {
        return inStrSegment.startsWith(EdifactUtil.EDIFACT_DELIMETERHEADER);
    }

    // Turns one message's segments into saved transactions. Each XML transaction passes through
    // every session filter in turn and gets keywords, a unique id and a produced time. It is then
    // created with two sequence numbers: seqInterchange restarts at 1 on every call, while
    // seqBatch continues from the batch's stored count. Example: a batch holding 3 transactions
    // that receives 2 more saves them as 4 and 5 and ends with a count of 5.
    private void createTransactions(InputStream inSegments, EdiBatch inBatch) throws BizViolation {

        LOGGER.info("Inside create transactions - registerInterchange");
        Long seqInterchange = 1L;
        // The stored count is read through intValue, so the batch sequence continues from the
        // existing total.
        Long seqBatch = (long) inBatch.getEdibatchTransactionCount().intValue();
        List transactions = mapSegmentsToTransactions(inSegments, inBatch);
        Complex complexOfSession = inBatch.getEdibatchSession().getEdisessComplex();
        CarrierVisit cv = null;
        EdiSession sess = inBatch.getEdibatchSession();
        EdiMessageDirectionEnum msgDir = sess.getEdisessDirection();

        //noinspection rawtypes
        List ediSessionFilters = _finder.findEdiSessionFilterBySession(sess);

        for (int i = 0; i < transactions.size(); i++) {
            String transaction = transactions.get(i).toString();
            Element root = XmlUtil.getXmlRootElement(transaction);

            // Filters chain: each filter's output root is the input to the next, so session filter
            // order decides the final XML.
            for (Object ediSessionFilter : ediSessionFilters) {
                EdiSessionFilter sessFilter = (EdiSessionFilter) ediSessionFilter;
                EdiFilter filter = sessFilter.getEdisessfltrFilter();
                root = applyFilter(root, filter);
            }

            // Incremented before the create, so the first new transaction gets the old count plus
            // one.
            seqBatch = (seqBatch + 1);
            // Keyword attribute names come from the unfiltered transaction text, but their values
            // are read from the filtered root.
            String[] keywordAttr = EdiUtil.resolveKeywords(transaction);
            String[] keywords = getKeywords(keywordAttr, root);
            String msgUniqueId = EdiUtil.getEdiMsgUniqueId(root);
            Date msgProducedDateTime = EdiUtil.getEdiMsgProducedDateTime(root);
            EdiTransaction.create(XmlUtil.nodeSnapshot(root), inBatch, seqInterchange,
                                  seqBatch, keywords, msgUniqueId, msgProducedDateTime);

            seqInterchange = seqInterchange + 1;

            // The visit lookup repeats on each transaction until one yields a visit. Every
            // attempt, even one returning null, is written onto the batch and saved. Rail consist
            // and rail order messages use the train lookup; all other classes use the vessel
            // lookup.
            if (cv == null) {
                EdiMessageClassEnum msgClassEnum = EdiUtil.getMessageClassFromXml(transaction);
                if (EdiMessageClassEnum.RAILCONSIST.equals(msgClassEnum)
                                                || EdiMessageClassEnum.RAILORDER.equals(msgClassEnum)) {
                    cv = findTrainVisit(transaction, complexOfSession, msgDir, msgClassEnum);
                } else {
                    cv = findVesselVisit(transaction, complexOfSession, msgDir);
                }
                inBatch.updateEdibatchCv(cv);
                HibernateApi.getInstance().saveOrUpdate(inBatch);
            }
        }

        // Stores the last sequence number used, which equals the old count plus the number of
        // transactions created here.
        inBatch.updateTransactionCount(seqBatch);
    }

    // Builds a parallel array: position j holds the value of the attribute named at position j of
    // the input, read from the given element.
    private String[] getKeywords(String[] inKeywordAttr, Element inTransaction) {
        String[] keywords = new String[inKeywordAttr.length];

        for (int j = 0; j < inKeywordAttr.length; j++) {
            keywords[j] = XmlUtil.getAttrValue(inTransaction, inKeywordAttr[j]);
        }

        return keywords;
    }

    // String form of the filter: parses, filters through the Element overload and serializes back.
    @Deprecated
    public String applyFilter(String inTransaction, EdiFilter inFilter) {
        Element root = applyFilter(XmlUtil.getXmlRootElement(inTransaction), inFilter);
        return XmlUtil.nodeSnapshot(root);
    }

    // Loads the filter's entries on every call and turns them into pattern beans. It applies them
    // to the serialized XML and reparses the result into a new root element.
    public Element applyFilter(Element inTransaction, EdiFilter inFilter) {
        String xmlAsString = XmlUtil.nodeSnapshot(inTransaction);
        List filterEntries = _finder.findEdiFilterEntryByFilter(inFilter);
        List filterEntryPatterns = EdiUtil.createFilterEntryPatternBeans(filterEntries);
        return XmlUtil.getXmlRootElement(EdiUtil.applyFilterEntriesForTranXml(xmlAsString, filterEntryPatterns));
    }

    // Finds the carrier visit a transaction refers to. Each message class is parsed with its own
    // schema type to pull out an inbound or outbound EDI vessel visit, plus an optional facility
    // and operational port. The facility is then resolved, and the visit is searched with inbound
    // taking precedence over outbound. Any exception, including one from an unknown or null class,
    // is absorbed and leaves the result null; RELEASE and VERMAS then fall back to the complex's
    // generic vessel visit. Only the first transaction of each document is read.
    public CarrierVisit findVesselVisit(String inTransaction, Complex inComplex, EdiMessageDirectionEnum inMsgDir) {
        EdiMessageClassEnum msgClassEnum = EdiUtil.getMessageClassFromXml(inTransaction);
        EdiVesselVisit inVesselVisit = null;
        EdiVesselVisit outVesselVisit = null;
        CarrierVisit cv = null;
        EdiFacility ediFcy = null;
        Port operationalPort = null;   // can be outbound or inbound.

        try {
            if (msgClassEnum.equals(EdiMessageClassEnum.STOWPLAN)) {
                StowplanTransactionsDocument doc =
                        StowplanTransactionsDocument.Factory.parse(inTransaction);
                StowplanTransactionDocument.StowplanTransaction stow
                        = doc.getStowplanTransactions().getStowplanTransactionArray(0);
                inVesselVisit = stow.getEdiVesselVisit();
                ediFcy = stow.getDischargeFacility();
                // The next port of call serves as the fallback when the discharge facility does
                // not resolve.
                operationalPort = inVesselVisit.getNextPortOfCall();
            } else if (msgClassEnum.equals(EdiMessageClassEnum.LOADLIST)) {
                // THIS IS DIRECTIONAL. If it is outbound using the loadlist message class, then we need to do it the
                // STOWPLAN way.

                if (MSG_DIR_R.equals(inMsgDir.getKey())) {
                    LoadlistTransactionsDocument doc =
                            LoadlistTransactionsDocument.Factory.parse(inTransaction);
                    LoadlistTransactionDocument.LoadlistTransaction loadlist
                            = doc.getLoadlistTransactions().getLoadlistTransactionArray(0);
                    // This outbound visit is stored in inVesselVisit, so it takes the inbound
                    // lookup path, where LOADLIST is searched by outbound voyage number.
                    inVesselVisit = loadlist.getEdiOutboundVesselVisit();
                    ediFcy = loadlist.getLoadFacility();
                } else {
                    // Do it the STOWPLAN way

                    StowplanTransactionsDocument doc =
                            StowplanTransactionsDocument.Factory.parse(inTransaction);
                    StowplanTransactionDocument.StowplanTransaction stow
                            = doc.getStowplanTransactions().getStowplanTransactionArray(0);
                    // No facility or port is set on this path, so the facility passed to the
                    // search is null.
                    inVesselVisit = stow.getEdiVesselVisit();
                }
            } else if (msgClassEnum.equals(EdiMessageClassEnum.RELEASE)) {
                ReleaseTransactionsDocument doc =
                        ReleaseTransactionsDocument.Factory.parse(inTransaction);
                ReleaseTransactionDocument.ReleaseTransaction release
                        = doc.getReleaseTransactions().getReleaseTransactionArray(0);
                inVesselVisit = release.getEdiVesselVisit();
                ediFcy = release.getVesselCallFacility();

                if (inVesselVisit != null) {
                    operationalPort = inVesselVisit.getNextPortOfCall();
                }
            } else if (msgClassEnum.equals(EdiMessageClassEnum.ACTIVITY)) {
                ActivityTransactionsDocument doc =
                        ActivityTransactionsDocument.Factory.parse(inTransaction);

                ActivityTransactionDocument.ActivityTransaction activity =
                        doc.getActivityTransactions().getActivityTransactionArray(0);
                // Only one side is used: the outbound visit on a direction match, the inbound one
                // otherwise.
                if (MSG_DIR_R.equals(inMsgDir.getKey())) {
                    outVesselVisit = activity.getEdiOutboundVisit().getEdiVesselVisit();
                } else {
                    inVesselVisit = activity.getEdiInboundVisit().getEdiVesselVisit();

                }
            } else if (msgClassEnum.equals(EdiMessageClassEnum.DISCHLIST)) {
                DischlistTransactionsDocument doc =
                        DischlistTransactionsDocument.Factory.parse(inTransaction);
                DischlistTransactionDocument.DischlistTransaction dischListTran
                        = doc.getDischlistTransactions().getDischlistTransactionArray(0);
                inVesselVisit = dischListTran.getEdiInboundVesselVisit();
                ediFcy = dischListTran.getDischargeFacility();
            } else if (msgClassEnum.equals(EdiMessageClassEnum.MANIFEST)) {
                BlTransactionsDocument doc =
                        BlTransactionsDocument.Factory.parse(inTransaction);
                BlTransactionDocument.BlTransaction blTran
                        = doc.getBlTransactions().getBlTransactionArray(0);
                inVesselVisit = blTran.getEdiVesselVisit();
                ediFcy = blTran.getDischargeFacility();
            } else if (EdiMessageClassEnum.SAUDIMANIFEST.equals(msgClassEnum)){
                SaudiManifestTransactionsDocument doc =
                        SaudiManifestTransactionsDocument.Factory.parse(inTransaction);
                SaudiManifestTransactionDocument.SaudiManifestTransaction saudiTran
                        = doc.getSaudiManifestTransactions().getSaudiManifestTransaction();
                SaudiVesselVisit mnftHeader = saudiTran.getEdiSaudiVesseVisit();
                if(mnftHeader != null && mnftHeader.getVesselVisit() != null) {
                    // The manifest category decides the side: IMPORT fills the inbound visit, and
                    // any other category, including one with no matching enum, fills the outbound
                    // visit.
                    UnitCategoryEnum category = UnitCategoryEnum.getEnum(mnftHeader.getManifestCategory());
                    if(UnitCategoryEnum.IMPORT.equals(category)) {
                        inVesselVisit = mnftHeader.getVesselVisit();
                    } else {
                        outVesselVisit = mnftHeader.getVesselVisit();
                    }
                }
            } else if(EdiMessageClassEnum.SAUDILDP.equals(msgClassEnum)) {
                SaudiLoadPermitTransactionsDocument doc =
                        SaudiLoadPermitTransactionsDocument.Factory.parse(inTransaction);
                SaudiLoadPermitTransactionDocument.SaudiLoadPermitTransaction saudiLdpTran
                        = doc.getSaudiLoadPermitTransactions().getSaudiLoadPermitTransaction();
                SaudiVesselVisit ediMnftHeader = saudiLdpTran.getEdiOutboundVesselVisit();
                if(ediMnftHeader != null) {
                    outVesselVisit = ediMnftHeader.getVesselVisit();
                }
            } else if (EdiMessageClassEnum.BOOKING.equals(msgClassEnum)) {
                BookingTransactionsDocument doc =
                        BookingTransactionsDocument.Factory.parse(inTransaction);
                BookingTransactionDocument.BookingTransaction bookTran
                        = doc.getBookingTransactions().getBookingTransactionArray(0);
                outVesselVisit = bookTran.getEdiVesselVisit();
                ediFcy = bookTran.getLoadFacility();
                operationalPort = bookTran.getLoadPort();
            } else if(EdiMessageClassEnum.PREADVISE.equals(msgClassEnum)){
                PreadviseTransactionsDocument doc =
                        PreadviseTransactionsDocument.Factory.parse(inTransaction);
                PreadviseTransactionDocument.PreadviseTransaction preadviseTran
                        = doc.getPreadviseTransactions().getPreadviseTransactionArray(0);
                EdiCarrierVisit ediObVisit = preadviseTran.getEdiOutboundVisit();
                // Outbound wins when it carries a vessel visit; only otherwise is the inbound
                // visit tried. The port follows the chosen side: load port for outbound, next port
                // of call for inbound.
                if(ediObVisit != null && ediObVisit.isSetEdiVesselVisit()) {
                    outVesselVisit = ediObVisit.getEdiVesselVisit();
                    if(outVesselVisit != null) {
                        operationalPort = outVesselVisit.getLoadPort();
                    }
                } else {
                    EdiCarrierVisit ediInVisit = preadviseTran.getEdiInboundVisit();
                    if(ediInVisit != null && ediInVisit.isSetEdiVesselVisit()) {
                        inVesselVisit = ediInVisit.getEdiVesselVisit();
                        if(inVesselVisit != null) {
                            operationalPort = inVesselVisit.getNextPortOfCall();
                        }
                    }
                }
            } else if(EdiMessageClassEnum.MCPVESSELVISIT.equals(msgClassEnum)){
                McpVesselVisitTransactionsDocument doc = McpVesselVisitTransactionsDocument.Factory
                        .parse(inTransaction);
                McpVesselVisitTransactionDocument.McpVesselVisitTransaction mcpVvTran
                        = doc.getMcpVesselVisitTransactions().getMcpVesselVisitTransactionArray(0);
                outVesselVisit = mcpVvTran.getBaseVisitDetails();
            } else if(EdiMessageClassEnum.VERMAS.equals(msgClassEnum)){
                VermasTransactionsDocument doc = VermasTransactionsDocument.Factory.parse(inTransaction);
                VermasTransactionDocument.VermasTransaction vermasTran = doc.getVermasTransactions()
                                                                            .getVermasTransactionArray(0);
                inVesselVisit = vermasTran.getEdiVesselVisit();
            } else if(EdiMessageClassEnum.HAZARD.equals(msgClassEnum)){
                HazardTransactionsDocument doc =
                        HazardTransactionsDocument.Factory.parse(inTransaction);
                HazardTransactionDocument.HazardTransaction hazTran
                        = doc.getHazardTransactions().getHazardTransactionArray(0);
                EdiCarrierVisit ediObVisit = hazTran.getEdiOutboundVisit();
                // Same side selection as PREADVISE: outbound vessel visit first, then inbound,
                // each with its matching port.
                if (ediObVisit!= null && ediObVisit.isSetEdiVesselVisit()) {
                    outVesselVisit = ediObVisit.getEdiVesselVisit();
                    if(outVesselVisit != null) {
                        operationalPort = outVesselVisit.getLoadPort();
                    }
                } else {
                    EdiCarrierVisit ediInVisit = hazTran.getEdiInboundVisit();
                    if(ediInVisit != null && ediInVisit.isSetEdiVesselVisit()) {
                        inVesselVisit = ediInVisit.getEdiVesselVisit();
                        if(inVesselVisit != null) {
                            operationalPort = inVesselVisit.getNextPortOfCall();
                        }
                    }
                }
            }

            // Resolved once for both lookup paths; null when neither the facility id nor the port
            // resolves.
            Facility facility = resolveFacility(inComplex, ediFcy, operationalPort);


            if (inVesselVisit != null) {
                String vvConvention = inVesselVisit.getVesselIdConvention();
                String vvId = inVesselVisit.getVesselId();
                String ibVoyg = inVesselVisit.getInVoyageNbr();
                String obVoyg = inVesselVisit.getOutVoyageNbr();

                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("vvcn = " + vvConvention);
                    LOGGER.info("vvid = " + vvId);
                    LOGGER.info("ibVoyg = " + ibVoyg);
                    LOGGER.info("obVoyg = " + obVoyg);
                }

                VesselVisitFinder vvf = (VesselVisitFinder) Roastery.getBean("vesselVisitFinder");

                // LOADLIST searches with the outbound voyage number through the nine-argument
                // finder call.
                if(EdiMessageClassEnum.LOADLIST.equals(msgClassEnum)) {
                    cv = vvf.findUniqueVesselVisitForEdi(inComplex, facility, vvConvention, vvId, obVoyg, null, false, false, true);
                } else if(EdiMessageClassEnum.RELEASE.equals(msgClassEnum)) {
                    // RELEASE ignores the parsed voyage data and re-parses the transaction to find
                    // the visit through its release map.
                    cv = resolveVesselVisitForRelease(inTransaction, facility);
                } else {
                    // General inbound search: unless the voyage number is flagged as the
                    // operator's, a first search runs without a line operator. If that finds
                    // nothing, or was skipped, a second search adds the line operator taken from
                    // the visit.
                    ArgoEdiUtils.VoyageNbr inVoyageNbr = ArgoEdiUtils.VoyageNbr.resolveInbound(inVesselVisit);
                    boolean isOperatorInboundVoyage = inVoyageNbr.isOperatorInboundVoyage();
                    if(!isOperatorInboundVoyage) {
                        cv = vvf.findUniqueVesselVisitForEdi(inComplex, facility, vvConvention, vvId, inVoyageNbr.getVoyageNbr(), null, true, false);
                    }
                    if(cv == null) {
                        LineOperator line = ArgoEdiUtils.getLineOperator(inVesselVisit);

                        cv = vvf.findUniqueVesselVisitForEdi(inComplex, facility, vvConvention, vvId, inVoyageNbr.getVoyageNbr(), line, true, true);
                    }
                }
            }else if(outVesselVisit != null){
                String outvvConvention = outVesselVisit.getVesselIdConvention();
                String outvvId = outVesselVisit.getVesselId();
                String outibVoyg = outVesselVisit.getInVoyageNbr();
                String outobVoyg = outVesselVisit.getOutVoyageNbr();

                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("outvvcn = " + outvvConvention);
                    LOGGER.info("outvvid = " + outvvId);
                    LOGGER.info("outibVoyg = " + outibVoyg);
                    LOGGER.info("outobVoyg = " + outobVoyg);
                }
                VesselVisitFinder vvf = (VesselVisitFinder) Roastery.getBean("vesselVisitFinder");
                // Outbound mirrors the inbound search with the direction flag false: a no-line
                // search first unless the voyage is the operator's, then a line-qualified search.
                ArgoEdiUtils.VoyageNbr outVoyageNbr = ArgoEdiUtils.VoyageNbr.resolveOutbound(outVesselVisit);
                if(!outVoyageNbr.isOperatorOutboundVoyage()) {
					 cv = vvf.findUniqueVesselVisitForEdi(inComplex, facility, outvvConvention, outvvId, outVoyageNbr.getVoyageNbr(), null, false, false);
                }
                if(cv == null) {
					LineOperator line = ArgoEdiUtils.getLineOperator(outVesselVisit);
					cv = vvf.findUniqueVesselVisitForEdi(inComplex, facility, outvvConvention, outvvId, outVoyageNbr.getVoyageNbr(), line, false, true);
                }
            }
        }catch(Exception e){
            //Ignore this exception - the visit lookup is best effort
        }
        // The generic fallback uses the thread's complex, not the complex passed in.
        if((EdiMessageClassEnum.RELEASE.equals(msgClassEnum) || EdiMessageClassEnum.VERMAS.equals(msgClassEnum))
                && cv == null){
            cv = CarrierVisit.getGenericVesselVisit(ContextHelper.getThreadComplex());
        }
        return cv;
    }


    /**
     * to find the train visit
     */
    public
    @Nullable
    CarrierVisit findTrainVisit(String inTransaction, Complex inComplex, EdiMessageDirectionEnum inMsgDir,
                                                                            EdiMessageClassEnum inMsgClsEnum) {
        // Any message class other than rail consist or rail order leaves trainVisit null, so null
        // is returned. The visit is assigned before the train details are read for logging, so an
        // exception raised there is absorbed and the found visit is still returned.
        EdiTrainVisit trainVisit = null;
        CarrierVisit cv = null;
        String facilityId = null;
        try {
            if (EdiMessageClassEnum.RAILCONSIST.equals(inMsgClsEnum)) {
                RailConsistTransactionsDocument doc = RailConsistTransactionsDocument.Factory.parse(inTransaction);
                RailConsistTransactionDocument.RailConsistTransaction railConsistTran
                        = doc.getRailConsistTransactions().getRailConsistTransactionArray(0);
                facilityId = railConsistTran.getFacilityId();
                trainVisit = railConsistTran.getEdiTrainVisit();

            } else if (EdiMessageClassEnum.RAILORDER.equals(inMsgClsEnum)) {
                RailOrderTransactionsDocument doc = RailOrderTransactionsDocument.Factory.parse(inTransaction);
                RailOrderTransactionDocument.RailOrderTransaction railOrderTran
                        = doc.getRailOrderTransactions().getRailOrderTransactionArray(0);
                facilityId = railOrderTran.getFacilityId();
                trainVisit = railOrderTran.getEdiTrainVisit();

            }
            Facility facility = null;
            // An empty or null facility id leaves the facility null, and null is passed to the
            // train visit search.
            if (!StringUtils.isEmpty(facilityId)) {
                facility = Facility.findFacility(facilityId, inComplex);
            }

            {
                if(trainVisit != null){
                    String trainId = trainVisit.getTrainId();
                    cv = CarrierVisit.findTrainVisit(inComplex, facility, trainId);

                    String ediTrainId = trainVisit.getTrainId();
                    String ediTrainDirection = trainVisit.getTrainDirection();
                    String ediRailRoadCode = trainVisit.getTrainOperator().getRailRoadCode();
                    String ediRailRoadCodeAgency = trainVisit.getTrainOperator().getRailRoadCodeAgency();

                    if (LOGGER.isInfoEnabled()) {
                        LOGGER.info("ediTrainId = " + ediTrainId);
                        LOGGER.info("ediTrainDirection = " + ediTrainDirection);
                        LOGGER.info("ediRailRoadCode = " + ediRailRoadCode);
                        LOGGER.info("ediRailRoadCodeAgency = " + ediRailRoadCodeAgency);
                    }

                }
            }
        } catch (Exception e) {
            //Ignore this exception - the visit lookup is best effort
        }

        return cv;
    }

    // The explicit EDI facility id is tried first within the complex. Only when it is absent or
    // not found is the port turned into a routing point and the active facility at that point
    // used. Returns null when neither applies.
    @Nullable
    private Facility resolveFacility(Complex inCpx, EdiFacility inEdiFcy, Port inPort) throws BizViolation {
         Facility facility = null;
         if(inEdiFcy != null){
            facility = Facility.findFacility(inEdiFcy.getFacilityId(), inCpx);
         }

        if(facility == null && inPort != null){
        	RoutingPoint rp = ArgoEdiUtils.extractRoutingPoint(null, inPort, ArgoField.FCY_ROUTING_POINT);
            facility = ArgoEdiUtils.findActiveFacilityByRoutingPoint(rp);
        }
        return facility;
    }

    // Delegates to the translator with the batch's session and its interchange's delimiter string;
    // the caller parses each returned element as one XML transaction.
    private List mapSegmentsToTransactions(InputStream inSegments, EdiBatch inBatch) {
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("Inside convert segments to transactions");
            LOGGER.info("Converting given edi to xml");
        }

        List transactions = _ediTranslator.ediToXml(inSegments,
                inBatch.getEdibatchSession(),
                inBatch.getEdibatchInterchange().getEdiintDelimiters());

        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("Transactions size is" + transactions.size());
        }

        return transactions;
    }

    // Deletes the session's mailbox links before the session itself, so no link is left pointing
    // at a deleted session.
    public void deleteSession(EdiSession inSess) {
        List esms = _finder.findEdiSessionMailboxBySession(inSess);
        EdiSessionMailbox esm;
        for (Object sessmlbx : esms)
        {
            esm = (EdiSessionMailbox) sessmlbx;
            ArgoUtils.carefulDelete(esm);
        }


        ArgoUtils.carefulDelete(inSess);
    }

    // Loads the built-in message catalogue from the system file EdiMessageTypes.xml and upserts a
    // message type and a message map for each message element. Attributes id, class, version,
    // releaseNbr, standard, agency, direction, mapName, mapDes and mapFile are read without null
    // checks, while dicName and assnCode are optional. Any failure stops the whole run with a
    // BizFailure, so entries after a bad one are not processed.
    public void configureMsgTypeAndMaps() throws BizViolation {
        try{
            String messageTypes = FileUtil.getFileAsStringFromSystem("EdiMessageTypes.xml");
            Element root = XmlUtil.getXmlRootElement(messageTypes);

            NodeList msgList = root.getElementsByTagName("message");
            if (msgList != null) {
                for (int i = 0; i < msgList.getLength(); i++) {

                    Node node = msgList.item(i);
                    NamedNodeMap attributes = node.getAttributes();

                    String msgId = attributes.getNamedItem("id").getNodeValue();
                    EdiMessageClassEnum msgClass = EdiMessageClassEnum.getEnum(attributes.getNamedItem("class").getNodeValue());
                    String msgVersion = attributes.getNamedItem("version").getNodeValue();
                    String msgReleaseNbr = attributes.getNamedItem("releaseNbr").getNodeValue();
                    EdiMessageStandardEnum msgStandard =
                            EdiMessageStandardEnum.getEnum(attributes.getNamedItem("standard").getNodeValue());
                    EdiMessageAgencyEnum msgAgency =
                            EdiMessageAgencyEnum.getEnum(attributes.getNamedItem("agency").getNodeValue());
                    EdiMessageDirectionEnum mapDirection =
                            EdiMessageDirectionEnum.getEnum(attributes.getNamedItem("direction").getNodeValue());
                    String mapName = attributes.getNamedItem("mapName").getNodeValue();
                    String mapDesc = attributes.getNamedItem("mapDes").getNodeValue();
                    String mapFileName = attributes.getNamedItem("mapFile").getNodeValue();
                    Node dicNode = attributes.getNamedItem("dicName");
                    String dicName = null;
                    if(dicNode != null) {
                        dicName = dicNode.getNodeValue();
                    }

                    String assnCode = attributes.getNamedItem("assnCode") != null ? attributes.getNamedItem("assnCode").getNodeValue() : null;

                    try {
                        // Message types are matched on id, version, release number, class and
                        // association code; an existing one only has its class and standard
                        // rewritten.
                        EdiMessageType messageType = EdiMessageType.find(msgId, msgVersion, msgReleaseNbr, msgClass, assnCode);
                        if (messageType == null) {
                            messageType = EdiMessageType.create(msgClass, msgId, msgVersion, msgReleaseNbr, msgStandard,
                                                                msgAgency, LifeCycleStateEnum.ACTIVE, assnCode);
                        } else {
                            messageType.setFieldValue(EdiField.EDIMSG_CLASS, msgClass);
                            messageType.setFieldValue(EdiField.EDIMSG_STANDARD, msgStandard);
                            Roastery.getHibernateApi().update(messageType);
                        }

                        String mapFileAsString = FileUtil.getFileAsStringFromSystem(mapFileName);
                        EdiMessageMap messageMap = EdiMessageMap.find(mapName);
                        String dicAsString = null;

                        // The dictionary name is the lower-cased dicName when given, otherwise the
                        // lower-cased message id, with .fxd for flat-file types and .dic for the
                        // rest. Example: message id ABC with no dicName on a flat-file type gives
                        // abc.fxd.
                        String dictionaryExt = ".dic";
                        if (EdiMessageStandardEnum.FLATFILE.equals(messageType.getEdimsgStandard())) {
                            dictionaryExt = ".fxd";
                        }
                        String dictionaryFileName = messageType.getEdimsgId().toLowerCase() + dictionaryExt;
                        if(dicName == null)
                            dicAsString = FileUtil.getFileAsStringFromSystem(dictionaryFileName);
                        else
                            dicAsString = FileUtil.getFileAsStringFromSystem(dicName.toLowerCase() + dictionaryExt);

                        // Maps are matched by name alone. An existing map has its direction,
                        // description, dictionary, built-in flag and map text replaced, but its
                        // message type is kept.
                        if (messageMap == null) {
                            EdiMessageMap.create(mapName, mapDesc, mapDirection, dicAsString,
                                                 Boolean.TRUE, mapFileAsString, messageType);
                        } else {
                            messageMap.setFieldValue(EdiField.EDIMAP_DIRECTION,mapDirection);
                            messageMap.setFieldValue(EdiField.EDIMAP_DESC,mapDesc);
                            messageMap.setFieldValue(EdiField.EDIMAP_DIC,dicAsString);
                            messageMap.setFieldValue(EdiField.EDIMAP_IS_BUILT_IN,Boolean.TRUE);
                            messageMap.setFieldValue(EdiField.EDIMAP_FILE,mapFileAsString);
                            HibernateApi.getInstance().update(messageMap);
                        }
                    }
                    catch (Exception e){
                        // The failure text names the message id that could not be created or
                        // updated.
                        LOGGER.error("Exception Occured while creating/updating message types and maps.." + e);
                        throw BizFailure.create(EdiPropertyKeys.CREATE_ENTITY_FAILURE, e, "for " + msgId + " due to " + e.getMessage());
                    }
                }

            }
        }catch(Exception e){
            LOGGER.error("Exception Occured while creating/updating message types and maps.." + e);
            throw BizFailure.create(EdiPropertyKeys.CREATE_ENTITY_FAILURE, e, " due to " + e);
        }
    }

    // Replaces a value in the serialized element: a pattern built from the XML name and the from
    // value selects what is rewritten to the to value. The result is returned as a string, and any
    // failure is reported as an unparseable-XML BizFailure.
    public String applyFilter(Element inRoot, String inXMLName, String inFromValue, String inToValue) {
        String xmlAsString = XmlUtil.nodeSnapshot(inRoot);
        try {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("apply filter: fromValue - " + inFromValue + " toValue - " + inToValue);
            }
            Pattern pattern = XmlUtil.getPattern(inXMLName, inFromValue);
            xmlAsString = XmlUtil.setXmlAttrElementValue(xmlAsString, inXMLName, inFromValue, inToValue, pattern);
        } catch (Exception e) {
            throw new BizFailure(EdiPropertyKeys.UNABLE_TO_PARSE_XML, e, null);
        }
        return xmlAsString;
    }

    // Removes every transaction of a batch. Each transaction's errors are unlinked first, then the
    // transaction is deleted, and the flush makes the deletes reach the database now.
    public void deleteEdiTransactionsForBatch(Serializable inBatchGkey) {
        EdiBatch batch = (EdiBatch) HibernateApi.getInstance().load(EdiBatch.class, inBatchGkey);
        Set<EdiTransaction> ediTransactionSet = batch.getEdiTransactionSet();
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("deleting all the transactions for the batch key " + inBatchGkey);
        }
        for (EdiTransaction tran : ediTransactionSet) {
            delinkEdiErrorsFromTransaction(tran);
            HibernateApi.getInstance().delete(tran);
        }
        // Emptying the in-memory set keeps the loaded batch from still listing the deleted
        // transactions.
        ediTransactionSet.clear();
        HibernateApi.getInstance().flush();
    }

    // Errors are kept but detached: only those that still reference a transaction have the
    // reference nulled and are saved.
    private static void delinkEdiErrorsFromTransaction(EdiTransaction inEdiTransaction) {
        List<EdiError> ediErrors = EdiError.findEdiError(inEdiTransaction);
        for (EdiError error : ediErrors) {
            if (error.getEdierrTransaction() != null) {
                error.setFieldValue(EdiField.EDIERR_TRANSACTION, null);
                HibernateApi.getInstance().save(error);
            }
        }
        ediErrors.clear();
    }

    // Replays a message through the inbound pipeline. A DAO is filled with the session,
    // interchange key, primary mailbox inbox, EDI user context and deferred posting. A fresh
    // receiving batch is linked to the interchange and flushed, and the inbound manager splits the
    // bytes into segment chunks, each adding its count to the batch. Classify, map and post then
    // run, and their messages go into the DAO's collector.
    private void classifyAndMapInterchangeSegments(EdiSession inEdiSession, Serializable inIntGkey,
                                                   byte[] inEdiMsg) throws BizViolation {

        // Create EdiInboundDao object

        EdiInboundDao inDao = new EdiInboundDao();
        EdiInterchange ediint = (EdiInterchange) HibernateApi.getInstance().load(EdiInterchange.class, inIntGkey);

        inDao.setPrimaryEdiSession(inEdiSession);
        inDao.setEdiInterchangeGkey((Long) inIntGkey);

        EdiMailbox mailbox = _finder.findPrimaryMailboxBySession(inEdiSession);

        // The inbox is loaded with the mailbox's gkey, so the primary mailbox and its inbox share
        // a key.
        Inbox inbox = (Inbox) HibernateApi.getInstance().load(Inbox.class, mailbox.getEdimlbxGkey());
        inDao.setInbox(inbox);

        UserContext context = EdiUtil.determineEdiUserContext(inEdiSession);
        inDao.setEdiUserContext(context);
        inDao.setPostImmediate(false);

        EdiBatch batch = EdiBatch.create(null, inEdiSession, EdiProcessEnum.receiving);
        inDao.setPrimaryEdiBatchGkey(batch.getEdibatchGkey());
        batch.setFieldValue(EdiField.EDIBATCH_INTERCHANGE, ediint);
        ediint.updateBatch(batch);
        HibernateApi.getInstance().saveOrUpdate(batch);
        // The flush writes the new batch before the segment workers run with its gkey.
        HibernateApi.getInstance().flush();

        EdiInboundManagerPea ediInboundManager = (EdiInboundManagerPea) Roastery.getBean("EdiInboundManagerTarget");
        EdiSegmentChunkProcessor segmentProcessor = new EdiSegmentChunkProcessor();
        for (Map<Long, String> segments : ediInboundManager.load(inEdiMsg, batch, inDao)) {
            // The worker's call() runs here on the current thread, one chunk after another, rather
            // than through an executor.
            batch.incrementSegmentCount(segmentProcessor.new EdiSegmentProcessWorker(null, context, segments, batch.getEdibatchGkey()).call());
        }
        inDao.appendMsgCollector(ediInboundManager.classifyMapAndPost(inDao));
    }

    // Finds the release visit through the Argo facade. The trading partner is the interchange
    // sender, or the sender id when the sender is blank, and stays null without an interchange.
    // Release maps are searched for the transaction's single EDI code and the first map is used.
    // An empty result makes get(0) throw, which findVesselVisit absorbs before falling back to the
    // generic visit.
    private CarrierVisit resolveVesselVisitForRelease(String inReleaseTransactionsDocument, Facility inFacility) throws BizViolation, XmlException {

       ReleaseTransactionsDocument doc = ReleaseTransactionsDocument.Factory.parse(inReleaseTransactionsDocument);
       ReleaseTransactionDocument.ReleaseTransaction release = doc.getReleaseTransactions().getReleaseTransactionArray(0);
       EdiVesselVisit vesselVisit = release.getEdiVesselVisit();
       LineOperator line = null;
       if(vesselVisit != null){
           line = ArgoEdiUtils.getLineOperator(vesselVisit);
       }


       String trdId = null;
       Interchange releaseInterchange = release.getInterchange();
       if(releaseInterchange != null) {
           String sender = releaseInterchange.getInterchangeSender();
           if(StringUtils.isNotBlank(sender)) {
               trdId = sender;
           }else{
               trdId = releaseInterchange.getInterchangeSenderId();
           }
       }
       Complex complex = ContextHelper.getThreadComplex();
       EdiPostingContext postingContext = getArgoEdiFacade().prepareEdiPostingContext(complex, EdiMessageClassEnum.RELEASE, line,trdId);

       String msgTypeId = release.getMsgTypeId();
       String msgVersion = release.getMsgVersion();
       String msgReleaseNumber = release.getMsgReleaseNbr();

       HashSet<String> ediCodeSet = new HashSet<String>();
       ediCodeSet.add(release.getEdiCode());

       List<EdiReleaseMap> ediCodes = getArgoEdiFacade().findEdiReleaseMapsForEdiCodes(msgTypeId, ediCodeSet, msgVersion, msgReleaseNumber, ArgoEdiUtils.resolveEdiReleaseType(release.getReleaseIdentifierType()));
       // Violations gathered in the posting context are raised here, before the first map is read.
       postingContext.throwIfAnyViolations();

       return getArgoEdiFacade().findVesselVisitForRelease(postingContext, release, ediCodes.get(0), inFacility, complex);

    }

    // Looked up from the bean registry on every call rather than cached.
    private ArgoEdiFacade getArgoEdiFacade() {
        return (ArgoEdiFacade) Roastery.getBean("argoEdiFacade");
    }

    // Marks as inactive the active errors left by earlier load, classify, map and post runs of a
    // batch. A subquery picks the batch's processes with ERRORS or WARNINGS status and an id other
    // than UNKNOWN. Errors in those processes whose transaction is one of the given keys, or is
    // null, are collected into a set. The set removes duplicates, which matters because the
    // null-transaction errors match on every chunk.
    @Override
    public void updatePrevLoadClassifyPostErrsObsolete(Serializable inBatchGkey, Serializable... inTranGkeys) {

        Set<Serializable> consolidatedLoadClassifyMapTrnXKeys = new HashSet<Serializable>();
        final EdiStatusEnum[] statuses = { EdiStatusEnum.ERRORS, EdiStatusEnum.WARNINGS };
        DomainQuery dq1 = QueryUtils.createDomainQuery("EdiBatchProcess")
                                    .addDqField(EdiField.EDIPROC_GKEY)
                                    .addDqPredicate(PredicateFactory.ne(EdiField.EDIPROC_ID, EdiStatusEnum.UNKNOWN))
                                    .addDqPredicate(PredicateFactory.in(EdiField.EDIPROC_STATUS, statuses))
                                    .addDqPredicate(PredicateFactory.eq(EdiField.EDIPROC_BATCH, inBatchGkey));
        // Transaction keys are queried 500 at a time to keep IN lists bounded; 1200 keys give
        // three queries of 500, 500 and 200.
        BatchKeys br1 = new BatchKeys(inTranGkeys, 500);
        BatchKeys tranKeyIterator = br1.getIterator();
        while (((Iterator) tranKeyIterator).hasNext()) {
            Serializable[] batTranGkeys = (Serializable[]) ((Iterator) tranKeyIterator).next();
            DomainQuery dq2 = QueryUtils.createDomainQuery(EdiError.class.getSimpleName())
                                        .addDqPredicate(getDisjunctionOfTransactionField(batTranGkeys))
                                              .addDqPredicate(PredicateFactory.eq(EdiField.EDIERR_IS_ACTIVE, Boolean.TRUE))
                                              .addDqPredicate(PredicateFactory.subQueryIn(dq1, EdiField.EDIERR_BATCH_PROCESS));
            consolidatedLoadClassifyMapTrnXKeys.addAll(new ArrayList<Serializable>(Arrays.asList(HibernateApi.getInstance()
                                                                                                            .findPrimaryKeysByDomainQuery(dq2))));
        }
        final Serializable[] oldLoadClassifyMapTrnXkeys = consolidatedLoadClassifyMapTrnXKeys
                .toArray(new Serializable[consolidatedLoadClassifyMapTrnXKeys.size()]);
        // Updates also run in chunks of 500, each chunk in a separate PersistenceTemplate
        // invocation under the thread's user context.
        BatchKeys br = new BatchKeys(oldLoadClassifyMapTrnXkeys, 500);
        BatchKeys errKeyIterator = br.getIterator();
        while (((Iterator) errKeyIterator).hasNext()) {
            final Serializable[] ediErrGkeys = (Serializable[]) ((Iterator) errKeyIterator).next();
            (new PersistenceTemplate(ContextHelper.getThreadUserContext())).invoke(new CarinaPersistenceCallback() {
                protected void doInTransaction() {
                    for (Serializable ediErrGkey : ediErrGkeys) {
                        // Missing error records are logged and skipped rather than failing the
                        // chunk.
                        EdiError ediError = EdiError.hydrate(ediErrGkey);
                        if (ediError == null) {
                            LOGGER.error("No previous Edi Error record found for gkey: " + ediErrGkey + " to set as Obsolete");
                            continue;
                        }
                        ediError.setFieldValue(EdiField.EDIERR_IS_ACTIVE, Boolean.FALSE);
                    }
                }
            });
        }

    }

    // Builds "transaction is null OR transaction in keys"; with a null key array only the
    // null-transaction test remains.
    private Junction getDisjunctionOfTransactionField(final Serializable... inBatTranGkeys) {
        Junction disjunction = PredicateFactory.disjunction();
        disjunction.add(PredicateFactory.isNull(EdiField.EDIERR_TRANSACTION));
        if (inBatTranGkeys != null) {
            disjunction.add(PredicateFactory.in(EdiField.EDIERR_TRANSACTION, inBatTranGkeys));
        }
        return disjunction;
    }

    // Returns the batch's process keys with status ERRORS only, excluding processes with the
    // UNKNOWN id. Unlike the obsoleting query above, WARNINGS processes are not included.
    @Override
    public Serializable[] findErroredBatchProcessKeys(Serializable inBatchGkey) {

        DomainQuery dq1 = QueryUtils.createDomainQuery("EdiBatchProcess")
                                    .addDqField(EdiField.EDIPROC_GKEY)
                                    .addDqPredicate(PredicateFactory.ne(EdiField.EDIPROC_ID, "UNKNOWN"))
                                    .addDqPredicate(PredicateFactory.eq(EdiField.EDIPROC_STATUS, "ERRORS"))
                                    .addDqPredicate(PredicateFactory.eq(EdiField.EDIPROC_BATCH, inBatchGkey));
        Serializable[] errBatchProcessGkeys = HibernateApi.getInstance().findPrimaryKeysByDomainQuery(dq1);
        return errBatchProcessGkeys;
    }


    // Declared last but, being static, it is initialized before any instance method can use it.
    private static final Logger LOGGER = Logger.getLogger(EdiManagerPea.class);
}
