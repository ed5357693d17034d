/*
 * Classifies the segments of one stored ANSI X12 interchange into EDI batches. The constructor
 * reloads the primary batch and the inbox through the DAO, then walks the interchange's segment
 * rows in the order the finder returns them. Envelope segments only get a load status and supply
 * header data: ISA gives the date, time and interchange number, and GS gives the partner name, the
 * version code and a message reference. Each ST raises the message sequence number. Every other
 * segment is classified into the batch tied to the latest ST's message id, and a batch is picked
 * once per distinct id.
 */
package com.talbero.edi.business.edimodel;

import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.atoms.EdiProcessEnum;
import com.talbero.edi.business.entity.EdiBatch;
import com.talbero.edi.business.entity.EdiInterchange;
import com.talbero.edi.business.entity.EdiSegment;
import com.talbero.edi.business.entity.EdiSession;
import com.talbero.edi.business.entity.EdiTradingPartner;
import com.talbero.edi.business.util.StringUtil;
import com.talbero.edi.business.util.X12Util;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.BizViolation;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Based on the ANSI X12 format
 */
public class AnsiEdiClassifier extends EdiClassifier {
    /**
     * Analyze Interchange and create segment list
     */

    public AnsiEdiClassifier(EdiInterchange inInterchange, EdiInboundDao inDao) throws BizViolation {
        EdiBatch primaryBatch = inDao.reloadPrimaryBatch();
        _ediMailbox = inDao.reloadInbox();
        // _ediMailbox must be set before this call, because the session lookup for each new
        // message type passes it on.
        analizeContents(inInterchange, primaryBatch);
    }

    private void resolveAnsiEdiDateTime(String inIsaSegmentText) {
        // Takes ISA elements 9 and 10 (interchange date and time in X12) and leaves their
        // interpretation to the shared resolveEdiDateTime.
        String strDate = X12Util.parse(inIsaSegmentText, 9);
        String strTime = X12Util.parse(inIsaSegmentText, 10);
        resolveEdiDateTime(strDate, strTime);
    }

    private void resolveEdiInterchangeNumber(String inIsaSegment) {
        // ISA element 13 is the interchange control number; it is kept as text.
        _interchangeNumber = X12Util.parse(inIsaSegment, 13);
    }

    private void resolveEdiPartner(String inGsSegment) throws BizViolation {
        if (inGsSegment == null ||
            inGsSegment.trim().isEmpty()) {//no GS segment means no EDI envelope
            throw BizViolation.create(EdiPropertyKeys.CLASSIFY_NO_EDI_ENVELOPE, null);
        }
        // GS element 2 (application sender code in X12) is upper-cased and trimmed before the name
        // lookup.
        String ediPartnerName = X12Util.parse(inGsSegment, 2).toUpperCase().trim();
        EdiTradingPartner ediPtnr;
        ediPtnr = getFndr().findEdiTradingPartnerByName(ediPartnerName);
        // Falls back to the EDI filter mapping only when no partner has exactly this name.
        if (ediPtnr == null) {
            ediPtnr = resolvePartnerFromEdiFilter(ediPartnerName);
        }
        // Two failure keys: a non-empty name that matches nothing reports that name, while an
        // empty name reports that a partner is required.
        if (ediPtnr == null && EdiUtil.isNotEmpty(ediPartnerName)) {
            throw BizViolation.create(EdiPropertyKeys.NO_EDI_TRADING_PARTNER_WITH_THIS_NAME, null, ediPartnerName);
        }
        if (ediPtnr == null) {
            throw BizViolation.create(EdiPropertyKeys.EDI_TRADING_PARTNER_REQUIRED, null);
        }

        _tradingPartner = ediPtnr;

    }

    private EdiSession resolveAnsiEdiSession(String inAnsiStSegment, String inAnsiGsSegment)
        throws BizViolation {
        // ST element 1 is the transaction set id that decides which session the message belongs
        // to.
        String ediMsgId = X12Util.parse(inAnsiStSegment, 1);
        String code = X12Util.parse(inAnsiGsSegment, 8);

        String ediMsgVersion = " ";
        String ediMsgReleaseNbr = " ";
        EdiMessageClassEnum ediMsgClass = null;

        // GS element 8 holds version and release together: the first two characters become the
        // version and the rest the release, so "004010" gives "00" and "4010" before a trailing
        // special character is stripped. A code shorter than two characters leaves both as a
        // single space.
        if (code.length() >= 2) {
            ediMsgVersion = code.substring(0, 2);
            ediMsgReleaseNbr = code.substring(2, code.length());
            ediMsgReleaseNbr = StringUtil.removeLastSpecialChar(ediMsgReleaseNbr);
        }

        // The message class stays null here, and the mailbox is the one reloaded in the
        // constructor.
        return resolveEdiSession(ediMsgId, ediMsgVersion, ediMsgReleaseNbr, ediMsgClass, _ediMailbox, null);
    }

    private void analizeContents(EdiInterchange inInterchange, EdiBatch inPrimaryBatch) throws BizViolation {
        // Counts ST segments from 1; segments before the first ST are classified with sequence 0.
        long msgSeq = 0;
        // Until an ST picks a batch, segments are classified into the primary batch.
        EdiBatch batch = inPrimaryBatch;
        QueryResult r = getFndr().findEdiSegmentsForInterchange(inInterchange.getEdiintGkey());
        // An interchange with no stored segments leaves every batch untouched.
        if (r == null || r.getTotalResultCount() == 0) return;
        // Maps each message id seen in an ST to its batch, so repeated ids share one batch; an
        // empty map also marks the next new id as the first one.
        Map<String, EdiBatch> msgTypes = new HashMap<String, EdiBatch>();
        Iterator itr = r.getIterator();
        String gsSegmentText = null;
        String msgRefNbr=null;
        while (itr.hasNext()) {
            // Each row holds the segment text at index 0 and its primary key at index 1.
            Object[] value = (Object[]) itr.next();
            String segmentText = (String) value[0];
            Serializable segGkey = (Serializable) value[1];
            // Envelope segments are marked loaded but get no batch or message sequence.
            if (isInterchangeHeader(segmentText)) {
                EdiSegment segment = (EdiSegment) HibernateApi.getInstance().load(EdiSegment.class, segGkey);
                segment.updateSegStatusAndMsgSeq(EdiProcessEnum.load,null);
                resolveAnsiEdiDateTime(segmentText);
                resolveEdiInterchangeNumber(segmentText);
            } else if (isInterchangeTrailer(segmentText)) {
                EdiSegment segment = (EdiSegment) HibernateApi.getInstance().load(EdiSegment.class, segGkey);
                segment.updateSegStatusAndMsgSeq(EdiProcessEnum.load,null);
            } else if (isFunctionalGroupHeader(segmentText)) {
                EdiSegment segment = (EdiSegment) HibernateApi.getInstance().load(EdiSegment.class, segGkey);
                segment.updateSegStatusAndMsgSeq(EdiProcessEnum.load,null);
                // Kept for partner and session resolution at the next new message id; if no GS
                // came first, resolveEdiPartner throws.
                gsSegmentText = segmentText;
                // GS element 6 is remembered and copied onto each batch picked for a new message
                // id after it; a later GS replaces it.
                msgRefNbr = X12Util.parse(segmentText, 6);
            } else if (isMessageHeader(segmentText)) {
                msgSeq++;
                String ediMsgId = X12Util.parse(segmentText, 1);
                EdiSegment segment = (EdiSegment) HibernateApi.getInstance().load(EdiSegment.class, segGkey);
                segment.updateSegStatusAndMsgSeq(EdiProcessEnum.load,null);
                // Example: ST 850, ST 850, ST 856 give sequences 1, 2 and 3; both 850 messages go
                // to the primary batch and the 856 to a batch found or created for its own
                // session.
                if (msgTypes.containsKey(ediMsgId)) {
                    batch = msgTypes.get(ediMsgId);
                    segment.markClassified(batch, msgSeq);
                } else {
                    // Consumes the row after this ST without checking hasNext, so that segment is
                    // classified here and never goes through the type tests of the loop.
                    Object[] segVal = (Object[]) itr.next();
                    Serializable ediSegGkey = (Serializable) segVal[1];
                    EdiSegment ediSegment = (EdiSegment) HibernateApi.getInstance().load(EdiSegment.class, ediSegGkey);
                    // Partner and session are resolved only for the first occurrence of each
                    // message id.
                    resolveEdiPartner(gsSegmentText);
                    EdiSession session = resolveAnsiEdiSession(segmentText, gsSegmentText);

                    // The first new message id reuses the primary batch, giving it the session and
                    // classify state; later ids get a batch from findOrCreateBatch.
                    if (msgTypes.isEmpty()) {
                        batch.updateEdibatchSession(session);
                        batch.updateEdibatchState(EdiProcessEnum.classify);
                    } else {
                        batch = EdiBatch.findOrCreateBatch(inInterchange, session, EdiProcessEnum.classify);
                    }
                    segment.markClassified(batch, msgSeq);
                    ediSegment.markClassified(batch, msgSeq);
                    msgTypes.put(ediMsgId, batch);
                    if(msgRefNbr!=null && !msgRefNbr.trim().isEmpty()) {
                      batch.setFieldValue(EdiField.EDIBATCH_MSG_REF_NBR, msgRefNbr);
                    }
                }
            } else {
                EdiSegment segment = (EdiSegment) HibernateApi.getInstance().load(EdiSegment.class, segGkey);
                // Body segments go to the batch of the most recent ST, including a batch reused
                // for a repeated id.
                segment.markClassified(batch, msgSeq);
            }
        }

    }

    /**
     * Matches by prefix of the raw segment text against the X12Util constant.
     */
    private boolean isInterchangeHeader(String inStrSegment) {
        return inStrSegment.startsWith(X12Util.X12_INTERCHANGEHEADER);
    }

    private boolean isInterchangeTrailer(String inStrSegment) {
        return inStrSegment.startsWith(X12Util.X12_INTERCHANGETRAILER);
    }

    private boolean isMessageHeader(String inStrSegment) {
        return inStrSegment.startsWith(X12Util.X12_MESSAGEHEADER);
    }

    private boolean isFunctionalGroupHeader(String inStrSegment) {
        return inStrSegment.startsWith(X12Util.X12_FUNCTIONALGROUPHEADER);
    }
}
