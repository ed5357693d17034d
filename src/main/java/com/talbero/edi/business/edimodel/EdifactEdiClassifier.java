/*
 * Classifies the stored segments of one EDIFACT interchange into batches and sessions in a single
 * pass, in stored order. Envelope segments are marked for load with no message sequence, and the
 * interchange header also sets the trading partner, EDI date and time, and interchange number.
 * Each message header gets the next sequence number and is placed in a batch keyed by message
 * type: the first type reuses the primary batch, and later types get a found or created batch. In
 * BAPLIE messages, an EQD with no preceding LOC+147 is reported and excluded from loading.
 */
package com.talbero.edi.business.edimodel;

import com.talbero.argo.business.api.ArgoEdiUtils;
import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.atoms.EdiProcessEnum;
import com.talbero.edi.business.entity.EdiBatch;
import com.talbero.edi.business.entity.EdiInterchange;
import com.talbero.edi.business.entity.EdiSegment;
import com.talbero.edi.business.entity.EdiSession;
import com.talbero.edi.business.entity.EdiTradingPartner;
import com.talbero.edi.business.util.EdifactUtil;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class EdifactEdiClassifier extends EdiClassifier {

  private static final String BAPLIE_MSG_ID = "BAPLIE";
  private static final String BAPLIE_LOC_147_SEG = "LOC+147";
  private static final String BAPLIE_EQD_SEG = "EQD";

  /**
   * The inbox is loaded before classification starts because the session lookup for each new
   * message type reads _ediMailbox.
   */
  public EdifactEdiClassifier(EdiInterchange inInterchange, EdiInboundDao inDao) throws BizViolation {
    EdiBatch batch = inDao.reloadPrimaryBatch();
    _ediMailbox = inDao.reloadInbox();
    resolveBatches(inInterchange, batch);
  }

  private void resolveBatches(EdiInterchange inInterchange, EdiBatch inPrimaryBatch) throws BizViolation {
    long msgSeq = 0;
    EdiBatch batch = inPrimaryBatch;
    QueryResult segmentsQueryResult = getFndr().findEdiSegmentsForInterchange(inInterchange.getEdiintGkey());
    // An interchange with no stored segments returns at once, leaving the primary batch untouched.
    if (segmentsQueryResult == null || segmentsQueryResult.getTotalResultCount() == 0) {
      return;
    }
    // Maps each message type to the batch that holds its messages, so a later message of a type
    // seen earlier joins that batch instead of resolving a new session.
    Map<String, EdiBatch> msgTypes = new HashMap<>();
    Iterator segmentsItr = segmentsQueryResult.getIterator();
    // State carried across segments: the reference from the last group header, the current message
    // type, and whether a LOC+147 has appeared since the last EQD.
    String msgRefNbr = null;
    boolean loc147Seg = false;
    String messageId = null;
    while (segmentsItr.hasNext()) {

      // Each row holds the segment text at index 0 and the segment gkey at index 1.
      Object[] value = (Object[]) segmentsItr.next();
      String segmentText = (String) value[0];
      Serializable segGkey = (Serializable) value[1];

      // The prefix checks run in this order and the first match wins, so each segment is handled
      // by exactly one branch.
      if (isInterchangeDelimeters(segmentText)) {
        EdiSegment segment = (EdiSegment) HibernateApi.getInstance().load(EdiSegment.class, segGkey);
        segment.updateSegStatusAndMsgSeq(EdiProcessEnum.load, null);
        continue;
      } else if (isInterchangeHeader(segmentText)) {
        EdiSegment segment = (EdiSegment) HibernateApi.getInstance().load(EdiSegment.class, segGkey);
        segment.updateSegStatusAndMsgSeq(EdiProcessEnum.load, null);
        resolveEdiPartner(segmentText, inPrimaryBatch.getEdibatchSession());
        resolveEdifactEdiDateTime(segmentText);
        resolveInterchangeNumber(segmentText, inInterchange.getEdiintDelimiters());
        continue;
      } else if (isInterchangeTrailer(segmentText)) {
        EdiSegment segment = (EdiSegment) HibernateApi.getInstance().load(EdiSegment.class, segGkey);
        segment.updateSegStatusAndMsgSeq(EdiProcessEnum.load, null);
        continue;
      } else if (isGroupHeader(segmentText)) {
        EdiSegment segment = (EdiSegment) HibernateApi.getInstance().load(EdiSegment.class, segGkey);
        // The reference is element 5, component 0. The group segment itself goes to the current
        // batch with the current sequence, which is 0 before any message header.
        msgRefNbr = EdifactUtil.parse(segmentText, 5, 0);
        segment.markClassified(batch, msgSeq);
        continue;
      } else if (isMessageHeader(segmentText)) {
        // Sequence numbers start at 1 and rise by one per message header, whatever the type. For
        // example, headers of types A, B, A get 1, 2, 3, with the first and third placed in A's
        // batch.
        ++msgSeq;
        EdiSegment segment = (EdiSegment) HibernateApi.getInstance().load(EdiSegment.class, segGkey);
        String ediMsgId = EdifactUtil.parse(segmentText, 2, 0);
        messageId = ediMsgId;

        if (msgTypes.containsKey(ediMsgId)) {
          batch = msgTypes.get(ediMsgId);
          segment.markClassified(batch, msgSeq);
        } else {
          EdiSession session = null;
          try {
            session = resolveEdifactEdiSession(segmentText);
          } catch (BizViolation messageTypeViolation) {
            segment.updateSegStatusAndMsgSeq(EdiProcessEnum.load, null);
            // Only a multiple-message-type violation is recovered from, and only when the
            // interchange has BGM segments. The header is marked for load first, so it is skipped
            // if the violation is rethrown, and set back to classify if recovery succeeds.
            if (EdiPropertyKeys.MULTIPLE_MESSAGE_TYPE_FOUND != messageTypeViolation.getMessageKey()) {
              throw messageTypeViolation;
            }
            List<EdiSegment> bgmSegments = getFndr().findBGMSegmentForInterchange(inInterchange);
            if (bgmSegments.isEmpty()) {
              throw messageTypeViolation;
            }
            EdiSegment bgmSegment = findBgmSegmentForMessage(inInterchange, segGkey);
            // The BGM inside this message is preferred. If none lies between this header and the
            // next, the interchange's first BGM decides the message class.
            session = resolveEdiSessionForBgmValue(segmentText, bgmSegment != null ? bgmSegment : bgmSegments.get(0));
            segment.updateSegStatusAndMsgSeq(EdiProcessEnum.classify, 1l);

          }
          // The first new message type takes over the primary batch by setting that batch's
          // session and state. Each later new type gets a batch found or created for the
          // interchange and its session.
          if (msgTypes.isEmpty()) {
            batch.updateEdibatchSession(session);
            batch.updateEdibatchState(EdiProcessEnum.classify);
          } else {
            batch = EdiBatch.findOrCreateBatch(inInterchange, session, EdiProcessEnum.classify);
          }
          segment.markClassified(batch, msgSeq);
          msgTypes.put(ediMsgId, batch);

          // A non-blank group reference is copied only onto the batch of a message type seen for
          // the first time.
          if (msgRefNbr != null && !(msgRefNbr.trim().isEmpty())) {
            batch.setFieldValue(EdiField.EDIBATCH_MSG_REF_NBR, msgRefNbr);
          }
        }
      } else {
        EdiSegment segment = (EdiSegment) HibernateApi.getInstance().load(EdiSegment.class, segGkey);
        // Example: in a BAPLIE message, the sequence EQD, LOC+147, EQD reports the first container
        // and marks its EQD for load, while the second passes. The flag resets after every EQD, so
        // each container needs its own LOC+147 before it.
        if (BAPLIE_MSG_ID.equals(messageId)) {
          if (segmentText.startsWith(BAPLIE_LOC_147_SEG)) {
            loc147Seg = true;
          }
          if (segmentText.startsWith(BAPLIE_EQD_SEG)) {
            if (!loc147Seg) {
              // The container number is element 2, component 0 of the EQD segment.
              String ctrNbr = EdifactUtil.parse(segmentText, 2, 0);
              MessageCollector mc = MessageCollectorUtils.getMessageCollector();
              BizViolation bv = BizViolation.create(EdiPropertyKeys.NO_LOC_147, null,ctrNbr);
              mc.appendMessage(bv);
              // Skip the loading for this container in further process
              segment.updateSegStatusAndMsgSeq(EdiProcessEnum.load, null);
            }
            loc147Seg = false;
          }
        }
      }
    }
  }

  /**
   * Date and time are components 0 and 1 of element 4 of the interchange header.
   */
  public void resolveEdifactEdiDateTime(String inUnbSegment) {
    String strDate = EdifactUtil.parse(inUnbSegment, 4, 0);
    String strTime = EdifactUtil.parse(inUnbSegment, 4, 1);
    resolveEdiDateTime(strDate, strTime);
  }

  /**
   * Only the first header that yields a number sets it. The number is trimmed and every occurrence
   * of the delimiter string is removed, so "1234X" with delimiter "X" becomes "1234". A null parse
   * leaves the field null, so a later header may still set it.
   */
  public void resolveInterchangeNumber(String inUnbSegment, String inSegDelimiter) {
    if (_interchangeNumber == null) {
      String interChangeNbr = EdifactUtil.parse(inUnbSegment, 5, 0);
      interChangeNbr = interChangeNbr == null ? null : interChangeNbr.trim();
      if (interChangeNbr != null && inSegDelimiter != null && interChangeNbr.contains(inSegDelimiter)) {
        _interchangeNumber = interChangeNbr.replace(inSegDelimiter, "");
      } else {
        _interchangeNumber = interChangeNbr;
      }
    }
  }

  @Override
  public EdiTradingPartner getEdiPartner() throws BizViolation {
    return _tradingPartner;
  }

  /**
   * A blank header is rejected first. The partner name is element 2, component 0, upper-cased. A
   * partner found by name is replaced by the filter-derived one only when the batch session
   * already has a different partner and the filter yields one; an unknown name falls back to the
   * filter. If nothing resolves, a non-empty name raises the no-partner-with-this-name violation
   * and an empty one raises partner-required.
   */
  private void resolveEdiPartner(String inUnbSegment, EdiSession inEdibatchSession) throws BizViolation {
    if (inUnbSegment == null || inUnbSegment.trim().isEmpty()) {
      throw BizViolation.create(EdiPropertyKeys.CLASSIFY_NO_EDI_ENVELOPE, null);
    }
    String ediPartnerName = EdifactUtil.parse(inUnbSegment, 2, 0).toUpperCase();
    EdiTradingPartner ediPartner = getFndr().findEdiTradingPartnerByName(ediPartnerName, true);
    if (ediPartner != null && inEdibatchSession.getEdisessTradingPartner() != null
            && inEdibatchSession.getEdisessTradingPartner() != ediPartner) {
      EdiTradingPartner filterPartner = resolvePartnerFromEdiFilter(ediPartnerName);
      if (filterPartner != null) {
        ediPartner = filterPartner;
      }
    } else if (ediPartner == null) {
      ediPartner = resolvePartnerFromEdiFilter(ediPartnerName);
    }
    if (ediPartner == null && EdiUtil.isNotEmpty(ediPartnerName)) {
      throw BizViolation.create(EdiPropertyKeys.NO_EDI_TRADING_PARTNER_WITH_THIS_NAME, null, ediPartnerName);
    } else if (ediPartner == null) {
      throw BizViolation.create(EdiPropertyKeys.EDI_TRADING_PARTNER_REQUIRED, null);
    }
    _tradingPartner = ediPartner;
  }

  /**
   * Reads the message id, version and release from components 0, 1 and 2 of element 2, plus an
   * association code from component 4 with apostrophes stripped. No message class is passed.
   */
  private EdiSession resolveEdifactEdiSession(String inUnhSegment) throws BizViolation {
    String ediMsgId = EdifactUtil.parse(inUnhSegment, 2, 0);
    String ediMsgReleaseNbr = EdifactUtil.parse(inUnhSegment, 2, 2);
    String ediMsgVersion = EdifactUtil.parse(inUnhSegment, 2, 1);

    String ediAssnSeg = EdifactUtil.parse(inUnhSegment, 2, 4);
    String ediAssnCode = null;
    if (ArgoEdiUtils.isNotEmpty(ediAssnSeg)) {
      ediAssnCode = ediAssnSeg.replace("'","");
    }
    return resolveEdiSession(ediMsgId, ediMsgVersion, ediMsgReleaseNbr, null, _ediMailbox, ediAssnCode);
  }

  /**
   * Uses the same header fields as the plain lookup, but the message class comes from element 1,
   * component 0 of the BGM segment, and no association code is passed.
   */
  private EdiSession resolveEdiSessionForBgmValue(String inUnhSegment, @NotNull EdiSegment inBgmSegment) throws BizViolation {
    String ediMsgId = EdifactUtil.parse(inUnhSegment, 2, 0);
    String ediMsgReleaseNbr = EdifactUtil.parse(inUnhSegment, 2, 2);
    String ediMsgVersion = EdifactUtil.parse(inUnhSegment, 2, 1);
    String ediBgmSegmentValue = EdifactUtil.parse(inBgmSegment.getEdisegSegment(), 1, 0);

    EdiMessageClassEnum msgClassEnum = EdifactUtil.getMsgClassForBgmValue(ediBgmSegmentValue);

    return resolveEdiSession(ediMsgId, ediMsgVersion, ediMsgReleaseNbr, msgClassEnum, _ediMailbox, null);
  }

  private boolean isInterchangeHeader(String inStrSegment) {

    return inStrSegment.startsWith(EdifactUtil.EDIFACT_INTERCHANGEHEADER);
  }

  private boolean isInterchangeTrailer(String inStrSegment) {

    return inStrSegment.startsWith(EdifactUtil.EDIFACT_INTERCHANGETRAILER);
  }

  private boolean isMessageHeader(String inStrSegment) {

    return inStrSegment.startsWith(EdifactUtil.EDIFACT_MESSAGEHEADER);
  }

  private boolean isInterchangeDelimeters(String inStrSegment) {

    return inStrSegment.startsWith(EdifactUtil.EDIFACT_DELIMETERHEADER);
  }

  private boolean isGroupHeader(String inStrSegment) {

    return inStrSegment.startsWith(EdifactUtil.EDIFACT_GROUPHEADER);
  }

  private boolean isMsgClassHeader(String inStrSegment) {

    return inStrSegment.startsWith(EdifactUtil.EDIFACT_BGMHEADER);
  }

  /**
   * Rescans the whole interchange, skipping rows until the given header gkey. It then returns the
   * first BGM before the next message header, or null if the scan reaches that header or the end.
   */
  private EdiSegment findBgmSegmentForMessage(EdiInterchange inInterchange, Serializable inUnhGkey) {
    QueryResult result = getFndr().findEdiSegmentsForInterchange(inInterchange.getEdiintGkey());
    if (result == null) {
      return null;
    }
    Iterator itr = result.getIterator();
    boolean inMessage = false;
    while (itr.hasNext()) {
      Object[] value = (Object[]) itr.next();
      String segmentText = (String) value[0];
      Serializable segGkey = (Serializable) value[1];
      if (inMessage) {
        if (isMessageHeader(segmentText)) {
          break;
        }
        if (isMsgClassHeader(segmentText)) {
          return (EdiSegment) HibernateApi.getInstance().load(EdiSegment.class, segGkey);
        }
      } else if (inUnhGkey.equals(segGkey)) {
        inMessage = true;
      }
    }
    return null;
  }
}
