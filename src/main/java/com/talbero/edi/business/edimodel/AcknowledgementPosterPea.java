/*
 * Posts an inbound acknowledgement document onto EDI transactions that were previously sent to the
 * session's trading partner. postToDomainModel checks for a single ack transaction, parses its
 * batch and control numbers, and matches transactions by reference number: first the error
 * acknowledgements, then the success header references. If no reference matched, it falls back to
 * a search by interchange or batch, then to a search by control number alone. Every match goes
 * through updateEdiTransaction, which records the ack status, error text, count and date and
 * persists the entity; the helpers below build the error strings and the scoped queries.
 */
package com.talbero.edi.business.edimodel;

import com.talbero.argo.AckTransactionDocument;
import com.talbero.argo.AckTransactionsDocument;
import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.argo.EdiAckError;
import com.talbero.argo.EdiAckHeaderReference;
import com.talbero.argo.EdiAcknowledgement;
import com.talbero.argo.business.api.ArgoEdiUtils;
import com.talbero.argo.business.api.EdiPoster;
import com.talbero.argo.business.model.EdiPostingContext;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.api.EdiCompoundField;
import com.talbero.edi.business.atoms.EdiAcknowledgementTypeEnum;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.business.entity.EdiTransaction;
import com.talbero.edi.business.util.StringUtil;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Level;
import org.apache.xmlbeans.XmlCalendar;
import org.apache.xmlbeans.XmlObject;

@SuppressWarnings(value = {"unchecked", "deprecation"})
public class AcknowledgementPosterPea implements EdiPoster {


  // Updates existing EdiTransaction entities and returns null; throws BizViolation when no
  // transaction can be resolved, or when a reference or control number matches more than one.
  public HibernatingEntity postToDomainModel(final EdiPostingContext inEdiPostingContext, final XmlObject inXmlObject) throws BizViolation {
    LogUtils.setLogLevel(this.getClass(), Level.INFO);
    if (inXmlObject == null) {
      throw BizFailure.create("null inXmlObject");
    }
    // Only an AckTransactionsDocument is accepted; any other XmlObject type is rejected and its
    // class name is reported.
    if (!AckTransactionsDocument.class.isAssignableFrom(inXmlObject.getClass())) {
      throw BizFailure.create(EdiPropertyKeys.INVALID_ACKNOWLEDGMENT_XML_DOCUMENT, null, inXmlObject.getClass().getName());
    }
    AckTransactionsDocument ackDocument = (AckTransactionsDocument) inXmlObject;
    AckTransactionsDocument.AckTransactions acks = ackDocument.getAckTransactions();
    AckTransactionDocument.AckTransaction[] acktArray = acks.getAckTransactionArray();
    // Exactly one ack transaction is allowed per document; zero or several are rejected with the
    // actual count.
    if (acktArray.length != 1) {
      throw BizFailure.create(ArgoPropertyKeys.EXPECTED_ONE_TRANSACTION, null, acktArray.length);
    }
    AckTransactionDocument.AckTransaction ediAckTransaction = acktArray[0];
    // The session's trading partner key is passed to every lookup so matches stay within that
    // partner's batches.
    Serializable tradingPartGkey = (Serializable) inEdiPostingContext.getFieldValue(EdiField.EDISESS_TRADING_PARTNER);
    String interchangeNbr = ediAckTransaction.getEdiAckInterchangeNbr();
    String tranControlNbrStr = ediAckTransaction.getEdiAckTranControlNbr();
    // Yields "" when there is no transaction-level error or its code is null.
    String tranLevelError = getTransactionLevelError(acktArray[0].getEdiAckTranError());
    String allAckError = getAllAckError(ediAckTransaction);
    String allError = "";
    // Both parts are joined even if one is empty, e.g. tranLevelError "" and allAckError "E1-Bad"
    // give " : E1-Bad"; when both are empty allError stays "".
    if (StringUtil.isNotEmpty(tranLevelError) || StringUtil.isNotEmpty(allAckError)) {
      allError = tranLevelError + " : " + allAckError;
    }
    String msgReferenceNbr = ediAckTransaction.getEdiAckMsgReferenceNbr();
    // The message reference number is read as the batch number: empty gives null, non-numeric text
    // throws INVALID_MSG_REF_NUMBER.
    Long batchNbr = getBatchNumber(msgReferenceNbr);
    Long tranControlNbr = getLongValue("TranControlNbr", tranControlNbrStr);

    boolean isTransactionUpdated = false;

    // Serves only as a check that at least one acknowledgement carries a reference number; the
    // loop re-reads the array and skips the blank ones itself.
    List ackRefNbrList = getAllAckReferenceNbr(ediAckTransaction);
    EdiAcknowledgement[] errorAckArray = ediAckTransaction.getEdiAcknowledgementArray();
    if (!ackRefNbrList.isEmpty()) {
      for (EdiAcknowledgement errorAck : errorAckArray) {
        String primaryKeyword = errorAck.getEdiAckReferenceNbr();
        if (StringUtil.isNotEmpty(primaryKeyword)) {
          // Each non-blank reference must resolve to exactly one transaction; zero or several
          // aborts the call, even after earlier references in this loop were already updated.
          List<EdiTransaction> ediTranList = findEdiTransaction(batchNbr, primaryKeyword, interchangeNbr, tranControlNbr, tradingPartGkey);
          if (ediTranList.isEmpty()) {
            throw new BizViolation(EdiPropertyKeys.UNABLE_TO_RESOLVE_EDITRANSACTION_WITH_GIVEN_PARAMS,
                    null, null, null, new Object[]{
                    interchangeNbr == null ? "" : interchangeNbr,
                    batchNbr == null ? "" : batchNbr,
                    primaryKeyword == null ? "" : primaryKeyword,
                    tranControlNbr == null ? "" : tranControlNbr
            });
          } else if (ediTranList.size() > 1) {
            throw new BizViolation(EdiPropertyKeys.NONUNIQUE_EDITRANSACTION,
                    null, null, null, new Object[]{
                    interchangeNbr == null ? "" : interchangeNbr,
                    batchNbr == null ? "" : batchNbr,
                    primaryKeyword == null ? "" : primaryKeyword,
                    tranControlNbr == null ? "" : tranControlNbr
            });
          } else if (ediTranList.size() == 1) {
            // The stored error text prefixes this acknowledgement's own codes with the
            // transaction-level error, so each transaction keeps only its own errors.
            updateEdiTransaction(inEdiPostingContext, ediTranList.get(0), ediAckTransaction, getAckError(tranLevelError, errorAck), primaryKeyword);
            isTransactionUpdated = true;
          }
        }

      }
    }
    List successAckRefNbrList = getAllHeaderReferenceNbr(ediAckTransaction);
    // Header references are treated as success acknowledgements and go through the same one-match
    // rule as the error loop above.
    EdiAckHeaderReference[] successAckArray = ediAckTransaction.getEdiAckHeaderReferenceArray();
    if (!successAckRefNbrList.isEmpty()) {
      for (EdiAckHeaderReference successAck : successAckArray) {
        String primaryKeyword = successAck.getEdiAckReferenceNbr();

        if (StringUtil.isNotEmpty(primaryKeyword)) {
          List<EdiTransaction> ediTranList = findEdiTransaction(batchNbr, primaryKeyword, interchangeNbr, tranControlNbr, tradingPartGkey);
          if (ediTranList.isEmpty()) {
            throw new BizViolation(EdiPropertyKeys.UNABLE_TO_RESOLVE_EDITRANSACTION_WITH_GIVEN_PARAMS,
                    null, null, null, new Object[]{
                    interchangeNbr == null ? "" : interchangeNbr,
                    batchNbr == null ? "" : batchNbr,
                    primaryKeyword == null ? "" : primaryKeyword,
                    tranControlNbr == null ? "" : tranControlNbr
            });
          } else if (ediTranList.size() > 1) {
            throw new BizViolation(EdiPropertyKeys.NONUNIQUE_EDITRANSACTION,
                    null, null, null, new Object[]{
                    interchangeNbr == null ? "" : interchangeNbr,
                    batchNbr == null ? "" : batchNbr,
                    primaryKeyword == null ? "" : primaryKeyword,
                    tranControlNbr == null ? "" : tranControlNbr
            });
          } else if (ediTranList.size() == 1) {
            // Passing null errors clears any error message left on the transaction by an earlier
            // acknowledgement.
            updateEdiTransaction(inEdiPostingContext, ediTranList.get(0), ediAckTransaction, null, primaryKeyword);
            isTransactionUpdated = true;
          }
        }
      }
    }

    // Fallback used only when neither loop matched a reference, for example when the
    // acknowledgement carries no reference numbers at all.
    if (!isTransactionUpdated) {
      // Needs an interchange or batch number; unlike the reference path, every match is updated,
      // each with the combined allError and a null reference number.
      if (StringUtil.isNotEmpty(interchangeNbr) || batchNbr != null) {
        List<EdiTransaction> ediTranList = findEdiTransaction(batchNbr, null, interchangeNbr, tranControlNbr, tradingPartGkey);
        if (!ediTranList.isEmpty()) {
          for (EdiTransaction ediTransaction : ediTranList) {
            updateEdiTransaction(inEdiPostingContext, ediTransaction, ediAckTransaction, allError, null);
            isTransactionUpdated = true;
          }
        }
      }
      if (!isTransactionUpdated) {
        // Last resort, tried only when both interchange and batch are absent: a single
        // control-number match is updated, several throw NONUNIQUE_EDITRANSACTION, and none falls
        // through to the exception below.
        if (StringUtil.isEmpty(interchangeNbr) && batchNbr == null && tranControlNbr != null) {
          List<EdiTransaction> ediTranList = findEdiTransaction(null, null, null, tranControlNbr, tradingPartGkey);
          if (ediTranList.size() == 1) {
            updateEdiTransaction(inEdiPostingContext, ediTranList.get(0), ediAckTransaction, allError, null);
            isTransactionUpdated = true;
          } else if (ediTranList.size() > 1) {
            throw new BizViolation(EdiPropertyKeys.NONUNIQUE_EDITRANSACTION,
                    null, null, null, new Object[]{
                    interchangeNbr == null ? "" : interchangeNbr,
                    batchNbr == null ? "" : batchNbr,
                    "",
                    tranControlNbr == null ? "" : tranControlNbr
            });
          }
        }
      }
      if (!isTransactionUpdated) {
        // Reached when every strategy failed; the keyword slot is reported as "" because no single
        // reference applied.
        throw new BizViolation(EdiPropertyKeys.UNABLE_TO_RESOLVE_EDITRANSACTION_WITH_GIVEN_PARAMS,
                null, null, null, new Object[]{
                interchangeNbr == null ? "" : interchangeNbr,
                batchNbr == null ? "" : batchNbr,
                "",
                tranControlNbr == null ? "" : tranControlNbr
        });
      }
    }

    return null;
  }


  public void afterPostTransactions(final EdiPostingContext inEdiPostingContext, final List<Serializable> inPostedEntityGkeys) throws BizViolation {
    // Required for interface implementation.
  }


  // Writes the acknowledgement outcome onto one sent transaction and persists it; callers pass the
  // error text and reference that fit the matching path.
  private void updateEdiTransaction(final EdiPostingContext inEdiPostingContext, final EdiTransaction inTransaction,
                                    final AckTransactionDocument.AckTransaction inEdiAckTransaction,
                                    final String inErrors, final String inRefNbr) {
    // The ack status string is mapped through EdiAcknowledgementTypeEnum.getEnum.
    inTransaction.setFieldValue(EdiField.EDITRAN_ACK_TYPE, EdiAcknowledgementTypeEnum.getEnum(inEdiAckTransaction.getEdiAckStatus()));
    // R marks the acknowledgement as received, as opposed to the S direction of the batch being
    // acknowledged.
    inTransaction.setFieldValue(EdiField.EDITRAN_ACK_DIRECTION, EdiMessageDirectionEnum.R);
    // Empty error text is stored as null rather than "", so a success acknowledgement leaves no
    // error message.
    if (StringUtil.isNotEmpty(inErrors)) {
      inTransaction.setFieldValue(EdiField.EDITRAN_ACK_ERR_MESSAGE, inErrors);
    } else {
      inTransaction.setFieldValue(EdiField.EDITRAN_ACK_ERR_MESSAGE, null);
    }

    inTransaction.setFieldValue(EdiField.EDITRAN_ACK_REF_NBR, inRefNbr);
    // A missing count counts as 0, so the first acknowledgement stores 1 and a count of 2 becomes
    // 3; each repost of the same acknowledgement raises it again.
    Long ackCount = inTransaction.getEditranAckCount() == null ? 0L : inTransaction.getEditranAckCount().longValue();
    inTransaction.setFieldValue(EdiField.EDITRAN_ACK_COUNT, new Long(ackCount.intValue() + 1));

    // The acknowledgement date is normalised to UTC, or defaults to now, by resolveAckDate.
    inTransaction.setFieldValue(EdiField.EDITRAN_ACK_DATE, resolveAckDate(inEdiPostingContext, inEdiAckTransaction.getEdiAckDate()));

    HibernateApi.getInstance().update(inTransaction);
  }

  // Builds an EdiTransaction query with one equality predicate for each supplied criterion and
  // always narrows it to the partner and to sent batches.
  private List<EdiTransaction> findEdiTransaction(final Long inBatchNbr, final String inPrimaryKeyword, final String inInterchangeNbr,
                                                  final Long inTranControlNbr, final Serializable inTradingPartGkey) throws BizViolation {

    DomainQuery dq = QueryUtils.createDomainQuery("EdiTransaction");

    if (inBatchNbr != null) {
      dq.addDqPredicate(PredicateFactory.eq(EdiField.EDITRAN_BATCH, inBatchNbr));
    }
    if (StringUtil.isNotEmpty(inInterchangeNbr)) {
      dq.addDqPredicate(PredicateFactory.eq(EdiCompoundField.EDITRAN_BATCH_INTERCHANGE_NUMBER, inInterchangeNbr));
    }
    if (inTranControlNbr != null) {
      dq.addDqPredicate(PredicateFactory.eq(EdiField.EDITRAN_CONTROL_NBR, inTranControlNbr));
    }
    if (StringUtil.isNotEmpty(inPrimaryKeyword)) {
      dq.addDqPredicate(PredicateFactory.eq(EdiField.EDITRAN_PRIMARY_KEYWORD_VALUE, inPrimaryKeyword));
    }

    // The count is checked before the partner and direction predicates are added, so a call with
    // no real criterion throws instead of matching all of a partner's sent transactions.
    if (dq.getDqPredicatesSize() == 0) {
      throw new BizViolation(EdiPropertyKeys.UNABLE_TO_RESOLVE_EDITRANSACTION_WITH_GIVEN_PARAMS, null, null, null, new Object[]{inInterchangeNbr, inBatchNbr, inPrimaryKeyword, inTranControlNbr});
    }
    // Only transactions in batches sent (direction S) to this session's trading partner can match.
    dq.addDqPredicate(PredicateFactory.eq(EdiCompoundField.EDITRAN_BATCH_SESSION_PARTNER_ID, inTradingPartGkey))
            .addDqPredicate(PredicateFactory.eq(EdiCompoundField.EDITRAN_BATCH_DIRECTION, EdiMessageDirectionEnum.S));

    return (List<EdiTransaction>) HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
  }


  // Returns null for an empty reference and wraps any parse failure, such as "12A" or a value
  // beyond Long range, as INVALID_MSG_REF_NUMBER.
  private Long getBatchNumber(final String inMsgReferenceNbr) throws BizViolation {
    Long inBatchNbr = null;
    try {
      if (StringUtil.isNotEmpty(inMsgReferenceNbr)) {
        inBatchNbr = Long.parseLong(inMsgReferenceNbr);
      }
    } catch (Exception e) {
      throw BizViolation.create(EdiPropertyKeys.INVALID_MSG_REF_NUMBER, null, inMsgReferenceNbr);
    }
    return inBatchNbr;
  }

  // Same parsing as getBatchNumber, but the failure names the field, e.g. ("TranControlNbr",
  // "x1"), in an INTEGER_VALUE_EXPECTED violation.
  private Long getLongValue(final String inName, final String inStrValue) throws BizViolation {
    Long longVal = null;
    try {
      if (StringUtil.isNotEmpty(inStrValue)) {
        longVal = Long.parseLong(inStrValue);
      }
    } catch (Exception ex) {
      throw BizViolation.create(EdiPropertyKeys.INTEGER_VALUE_EXPECTED, null, inName, inStrValue);
    }
    return longVal;
  }

  // Formats each error with a non-empty code as code-description, comma separated; e.g. E1/A and
  // E2/B give "E1-A,E2-B", or "T1 - X - E1-A,E2-B" with transaction-level error "T1 - X".
  private String getAckError(final String inTranLevelError, final EdiAcknowledgement inEdiAck) {
    StringBuilder errors = new StringBuilder();
    EdiAckError[] ediAckErrors = inEdiAck.getEdiAckErrorArray();

    for (int i = 0; i < ediAckErrors.length; i++) {
      if (StringUtil.isNotEmpty(ediAckErrors[i].getEdiAckErrCode())) {
        if (i >= 1) {
          errors.append(",");
        }
        errors.append(ediAckErrors[i].getEdiAckErrCode()).append("-").append(ediAckErrors[i].getEdiAckErrDescription());
      }
    }

    if (StringUtil.isNotEmpty(inTranLevelError)) {
      return inTranLevelError + " - " + errors.toString();
    } else {
      return errors.toString();
    }
  }

  // Joins the error strings of all acknowledgements with commas, without the transaction-level
  // prefix; an acknowledgement with no coded errors still adds an empty entry, e.g. "E1-A," for
  // two acks.
  private String getAllAckError(final AckTransactionDocument.AckTransaction inEdiAckTransaction) {

    EdiAcknowledgement[] ackArry = inEdiAckTransaction.getEdiAcknowledgementArray();
    StringBuilder allErrors = new StringBuilder("");
    if (ackArry != null) {
      for (int i = 0; i < ackArry.length; i++) {
        if (i > 0) {
          allErrors = allErrors.append(",").append(getAckError(null, ackArry[i]));
        } else {
          allErrors = new StringBuilder(getAckError(null, ackArry[i]));
        }
      }

    }

    return allErrors.toString();
  }

  // Only the code is checked for null, so a null description prints as "null", e.g. "E5 - null".
  private String getTransactionLevelError(EdiAckError inAckError) {
    String errorMsg = "";
    if (inAckError != null) {
      if (inAckError.getEdiAckErrCode() != null) {
        errorMsg = inAckError.getEdiAckErrCode() + " - " + inAckError.getEdiAckErrDescription();
      }
    }
    return errorMsg;
  }

  // Collects the non-blank reference numbers of the error acknowledgements, in document order.
  private List<String> getAllAckReferenceNbr(AckTransactionDocument.AckTransaction inEdiAckTransaction) {
    EdiAcknowledgement[] ackArray = inEdiAckTransaction.getEdiAcknowledgementArray();
    List<String> refNbrList = new ArrayList<String>();
    if (ackArray != null) {
      for (int i = 0; i < ackArray.length; i++) {
        String refNbr = ackArray[i].getEdiAckReferenceNbr();
        if (StringUtil.isNotEmpty(refNbr)) {
          refNbrList.add(refNbr);
        }
      }
    }
    return refNbrList;
  }

  // Collects the non-blank reference numbers of the success header references, in document order.
  private List<String> getAllHeaderReferenceNbr(AckTransactionDocument.AckTransaction inEdiAckTransaction) {
    EdiAckHeaderReference[] headerReferenceArray = inEdiAckTransaction.getEdiAckHeaderReferenceArray();
    List<String> ackReferenceNbrList = new ArrayList<String>();

    if (headerReferenceArray != null) {
      for (int i = 0; i < headerReferenceArray.length; i++) {
        String refNbr = headerReferenceArray[i].getEdiAckReferenceNbr();
        if (StringUtil.isNotEmpty(refNbr)) {
          ackReferenceNbrList.add(refNbr);
        }
      }
    }
    return ackReferenceNbrList;
  }


  // A null or blank date falls back to the current time; the value is read in the posting
  // context's time zone and converted to UTC.
  private Date resolveAckDate(EdiPostingContext inEdiPostingContext, Object inAckDate) {
    if (inAckDate == null || StringUtils.isEmpty(inAckDate.toString().trim())) {
      inAckDate = new XmlCalendar(new Date());
    }
    Date ackDate = ArgoEdiUtils.convertLocalToUtcDate(inAckDate, inEdiPostingContext.getTimeZone());
    return ackDate;
  }
}
