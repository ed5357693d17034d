/*
 * Builds EDI acknowledgements for transactions and persists acknowledgement details on each
 * transaction. select runs first: it fills in any missing date window on the DAO and stores the
 * primary keys to process, which are either interchanges or transactions. extractTransaction is
 * then called per key and runs the XML builder held on the DAO. The mode comes from the session's
 * ACK_ACKNOWLEDGE_BY_INTERCHANGE setting and is checked afresh in each public method. The DAO
 * passed to extractTransaction is cached for getExtractorBaseEntityClass, so that call needs
 * extractTransaction to have run first.
 */
package com.talbero.edi.business.edimodel;

import com.talbero.argo.ArgoConfig;
import com.talbero.argo.business.api.EdiExtractor;
import com.talbero.argo.business.portal.EdiExtractDao;
import com.talbero.edi.EdiField;
import com.talbero.edi.business.api.EdiCompoundField;
import com.talbero.edi.business.atoms.EdiAcknowledgementTypeEnum;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.business.atoms.EdiStatusEnum;
import com.talbero.edi.business.entity.EdiBatch;
import com.talbero.edi.business.entity.EdiInterchange;
import com.talbero.edi.business.entity.EdiSession;
import com.talbero.edi.business.entity.EdiTransaction;
import com.talbero.framework.business.BaseSessionPea;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.Conjunction;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.query.business.SavedPredicate;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.time.TimeUtils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 *  PeaManager access point to acknowledgement extractor methods
 *
*/

public class AcknowledgementExtractorPea extends BaseSessionPea implements EdiExtractor {

    /**
     * DAO from the most recent extractTransaction call; getExtractorBaseEntityClass reads it to
     * choose its mode.
     */
    private EdiExtractDao _extractDao;


    /* (non-Javadoc)
     * @see com.talbero.argo.business.api.EdiExtractor#select(com.talbero.argo.business.portal.EdiExtractDao)
     */
    @SuppressWarnings("deprecation")
    public void select(final EdiExtractDao inEdiExtractDao) throws BizViolation {
        // Missing bounds are written back to the DAO, so getEdiTransactionList later queries with
        // the same window that select used.
        Date fromDate = inEdiExtractDao.getFromDate();
        if (fromDate == null) {
            // If initial from date is null then set it to be one week earlier
            Calendar oneWeekEarlier = Calendar.getInstance();
            // Goes back 7 * 24 = 168 hours from the current time.
            oneWeekEarlier.add(Calendar.HOUR, -7 * 24);
            fromDate = oneWeekEarlier.getTime();
            inEdiExtractDao.setFromDate(fromDate);
        }

        Date toDate = inEdiExtractDao.getToDate();
        if (toDate == null) {
            // The extract end time may itself be null, in which case the queries below drop their
            // upper date bound.
            toDate = inEdiExtractDao.getEdiExtractEndTime();
            inEdiExtractDao.setToDate(toDate);
        }

        // The Boolean is auto-unboxed here, and the false result is used when the DAO has no
        // session.
        Boolean isAcknowledgeByInterchange = getIsAcknowledgeByInterchange(inEdiExtractDao);
        if(isAcknowledgeByInterchange) {
            // In interchange mode each key is an EdiInterchange gkey, so extractTransaction
            // receives interchange keys rather than transaction keys.
            inEdiExtractDao.setPrimaryKeys(getEdiInterchangeGkeys(inEdiExtractDao, fromDate, toDate));
        } else {
            inEdiExtractDao.setPrimaryKeys(getEdiTransactionGkeys(inEdiExtractDao, fromDate, toDate));
        }
    }

    /* (non-Javadoc)
     * @see com.talbero.argo.business.api.EdiExtractor#extractTransaction(com.talbero.argo.business.portal.EdiExtractDao, java.io.Serializable)
     */
    public void extractTransaction(final EdiExtractDao inEdiExtractDao,
            final Serializable inGkey) throws BizViolation {
        // The builder is created once per DAO and reused by later calls that pass the same DAO.
        if (inEdiExtractDao.getXmlBuilder() == null) {
            inEdiExtractDao.setXmlBuilder(new AckXmlObjectCreator(inEdiExtractDao));
        }
        _extractDao = inEdiExtractDao;

        // This cast requires that any builder already set on the DAO is an AckXmlObjectCreator.
        AckXmlObjectCreator ackObject = (AckXmlObjectCreator) inEdiExtractDao.getXmlBuilder();

        Boolean isAcknowledgeByInterchange = getIsAcknowledgeByInterchange(inEdiExtractDao);
        if(isAcknowledgeByInterchange) {
            acknowledgeByInterchange(inEdiExtractDao, ackObject, inGkey);
        } else {
            acknowledgeByTransaction(inEdiExtractDao, ackObject, inGkey);
        }

        // Both built documents are handed back to the DAO after the acknowledgement content has
        // been added.
        inEdiExtractDao.setTransactionXmlDoc(ackObject.getTransactionDocument());
        inEdiExtractDao.setInterchangeXmlDoc(ackObject.getXmlObject());
    }

    @Override
    public Class getExtractorBaseEntityClass() {
        // Uses the DAO cached by extractTransaction to return the entity class that matches the
        // keys chosen by select.
        Boolean isAcknowledgeByInterchange = getIsAcknowledgeByInterchange(_extractDao);
        if(isAcknowledgeByInterchange) {
            return EdiInterchange.class;
        } else {
            return EdiTransaction.class;
        }
    }

    /**
     * Right now this is just a pass through
     */
    public String addMultipleMailBox(final EdiExtractDao inEdiExtractDao,
            final String inEdiText, final String inAddMlbxReceiverId) throws BizViolation {
        // The receiver id is ignored and the text is returned unchanged.
        return inEdiText;
    }



    /**
     * Adds one transaction's acknowledgement, then records REJECTED or ACCEPTED on it depending on
     * the builder's reject flag.
     */
    private void acknowledgeByTransaction(EdiExtractDao inEdiExtractDao, AckXmlObjectCreator inAckObject, Serializable inTranGkey) throws BizViolation {
        EdiTransaction transaction = (EdiTransaction)HibernateApi.getInstance().load(EdiTransaction.class, inTranGkey);
        inAckObject.addAcknowledgementByTransaction(transaction, inEdiExtractDao);

        if (inAckObject.getIsReject()) {
            updateEdiTransaction(transaction, inAckObject, EdiAcknowledgementTypeEnum.REJECTED);
        } else {
            updateEdiTransaction(transaction, inAckObject, EdiAcknowledgementTypeEnum.ACCEPTED);
        }
    }

    /**
     * A single status for the whole interchange is applied to every one of its transactions that
     * falls in the DAO's window.
     */
    private void acknowledgeByInterchange(EdiExtractDao inEdiExtractDao, AckXmlObjectCreator inAckObject, Serializable inInterchangeGkey) throws BizViolation {
        EdiInterchange interchange = (EdiInterchange)HibernateApi.getInstance().load(EdiInterchange.class, inInterchangeGkey);

        EdiAcknowledgementTypeEnum ackStatus = resolveAcknowledgementStatus(interchange.getEdiBatchSet());
        List<EdiTransaction> transactionList = getEdiTransactionList(interchange.getEdiintGkey(), inEdiExtractDao);
        String messageClass = resolveAcknowledgementMessageClass(interchange.getEdiBatchSet());

        // The sequence number comes from the first transaction's batch, which is the earliest
        // changed because of the query ordering. It is skipped when no transactions match.
        if (!transactionList.isEmpty()) {
            EdiTransaction transaction = transactionList.get(0);
            inAckObject.updateMessageSequenceNbr(inEdiExtractDao,transaction.getEditranBatch());
        }
        // The interchange-level acknowledgement is added before the per-transaction elements in
        // the loop below.
        inAckObject.addAcknowledgementByInterchange(interchange, inEdiExtractDao, ackStatus, messageClass);

        for(EdiTransaction transaction : transactionList) {
            inAckObject.addAcknowledgementElement(transaction);
            updateEdiTransaction(transaction, inAckObject, ackStatus);
        }
    }

    /**
     * Stamps the acknowledgement type, direction, count and date on the transaction and persists
     * it. An error message is stored only for rejections.
     */
    private void updateEdiTransaction(EdiTransaction inTransaction, AckXmlObjectCreator inAckObject, EdiAcknowledgementTypeEnum inAckStatus) {
        if(EdiAcknowledgementTypeEnum.REJECTED.equals(inAckStatus)) {
            inTransaction.setFieldValue(EdiField.EDITRAN_ACK_TYPE, EdiAcknowledgementTypeEnum.REJECTED);
            String ackErrMsg = inAckObject.getAckError();
            // Keeps at most the first 1000 characters; for example, a 1500-character error keeps
            // characters 0 to 999.
            if (ackErrMsg != null && ackErrMsg.length() > 1000) {
                ackErrMsg = ackErrMsg.substring(0, 1000);
            }
            inTransaction.setFieldValue(EdiField.EDITRAN_ACK_ERR_MESSAGE, ackErrMsg);
        } else {
            inTransaction.setFieldValue(EdiField.EDITRAN_ACK_TYPE, EdiAcknowledgementTypeEnum.ACCEPTED);
        }

        inTransaction.setFieldValue(EdiField.EDITRAN_ACK_DIRECTION, EdiMessageDirectionEnum.S);
        // A null count counts as 0, so the first acknowledgement stores 1 and a stored 2 becomes
        // 3.
        Long ackCount = inTransaction.getEditranAckCount() == null ? 0L : inTransaction.getEditranAckCount().longValue();
        inTransaction.setFieldValue(EdiField.EDITRAN_ACK_COUNT, new Long(ackCount.intValue() + 1));
        inTransaction.setFieldValue(EdiField.EDITRAN_ACK_DATE, TimeUtils.getCurrentTime());

        // Persists the changed fields through Hibernate.
        HibernateApi.getInstance().update(inTransaction);
    }

    private List getEdiTransactionList(Long inInterchangeGkey, EdiExtractDao inEdiExtractDao){
        Date fromDate = inEdiExtractDao.getFromDate();
        Date toDate = inEdiExtractDao.getToDate();

        // The window comes from the DAO fields that select filled in, and the result is limited to
        // the given interchange.
        DomainQuery dq = getAcknowledgementTransactionQuery(inEdiExtractDao, fromDate, toDate, inInterchangeGkey);
        return Roastery.getHibernateApi().findEntitiesByDomainQuery(dq);
    }

    private Serializable[] getEdiTransactionGkeys(final EdiExtractDao inEdiExtractDao, Date inFromDate, Date inToDate){
        // Passing null for the interchange gkey leaves transactions from all interchanges in the
        // query.
        return Roastery.getHibernateApi().findPrimaryKeysByDomainQuery(getAcknowledgementTransactionQuery(inEdiExtractDao, inFromDate, inToDate, null));
    }

    /**
     * Returns gkeys of interchanges that contain at least one matching transaction. A subquery
     * selects the interchange of each qualifying transaction, and the outer query keeps the
     * interchanges whose gkey is in that set.
     */
    private Serializable[] getEdiInterchangeGkeys(final EdiExtractDao inEdiExtractDao, Date inFromDate, Date inToDate) {
        EdiSession session = null;
        if(inEdiExtractDao.getSessionGkey() != null) {
            session = (EdiSession) HibernateApi.getInstance().load(EdiSession.class, inEdiExtractDao.getSessionGkey());
        }
        SavedPredicate savedPredicate = inEdiExtractDao.getSavedPredicate();

        DomainQuery subQuery = QueryUtils.createDomainQuery("EdiTransaction");
        if (savedPredicate != null) {
            subQuery.addDqPredicate(savedPredicate.getExecutablePredicate());
        }

        // A transaction qualifies if it was created in [from, to). It also qualifies if it was
        // never acknowledged and was changed in (from, to). For example, with from = day 1 and to
        // = day 8, one created on day 0 but changed on day 3 with no ack date still qualifies.
        Conjunction ediCreatedDate = PredicateFactory.conjunction();
        ediCreatedDate.add(PredicateFactory.ge(EdiField.EDITRAN_CREATED, inFromDate));

        Conjunction ediChangedDate = PredicateFactory.conjunction();
        ediChangedDate.add(PredicateFactory.isNull(EdiField.EDITRAN_ACK_DATE))
                .add(PredicateFactory.gt(EdiField.EDITRAN_CHANGED, inFromDate));

        // With no upper bound, both branches stay open-ended after the from date.
        if (inToDate != null) {
            ediCreatedDate.add(PredicateFactory.lt(EdiField.EDITRAN_CREATED, inToDate));
            ediChangedDate.add(PredicateFactory.lt(EdiField.EDITRAN_CHANGED, inToDate));
        }
        subQuery.addDqPredicate(PredicateFactory.disjunction().add(ediCreatedDate).add(ediChangedDate));
        if(session != null) {
            // Restricts to interchanges whose partner name matches the session's trading partner.
            String ptnrName = session.getEdisessTradingPartner().getEdiptnrName();
            subQuery.addDqPredicate(
                    PredicateFactory.eq(EdiCompoundField.EDITRAN_BATCH_INTERCHANGE_PARTNER_NAME, ptnrName));
        }
        // The subquery projects the interchange reference so it can feed the IN predicate on
        // EDIINT_GKEY.
        subQuery.addDqField(EdiCompoundField.EDITRAN_BATCH_INTERCHANGE);

        DomainQuery primaryQuery = QueryUtils.createDomainQuery("EdiInterchange");
        primaryQuery.addDqPredicate(PredicateFactory.subQueryIn(subQuery, EdiField.EDIINT_GKEY));
        return Roastery.getHibernateApi().findPrimaryKeysByDomainQuery(primaryQuery);
    }

    /**
     * Builds the transaction query for both modes. Unlike the interchange query, its
     * unacknowledged branch has no change-date bound, so any transaction with a null ack date
     * matches whatever its dates.
     */
    private DomainQuery getAcknowledgementTransactionQuery(final EdiExtractDao inEdiExtractDao,
                                                           Date inFromDate, Date inToDate, Long inInterchangeGkey) {
        EdiSession session = null;
        if(inEdiExtractDao.getSessionGkey() != null) {
            session = (EdiSession) HibernateApi.getInstance().load(EdiSession.class, inEdiExtractDao.getSessionGkey());
        }
        SavedPredicate savedPredicate = inEdiExtractDao.getSavedPredicate();

        DomainQuery domainQuery = QueryUtils.createDomainQuery("EdiTransaction");
        if (savedPredicate != null) {
            domainQuery.addDqPredicate(savedPredicate.getExecutablePredicate());
        }
        if(inInterchangeGkey != null) {
            // Set only when acknowledging by interchange, to keep transactions belonging to that
            // one interchange.
            domainQuery.addDqPredicate(PredicateFactory.eq(EdiCompoundField.EDITRAN_BATCH_INTERCHANGE, inInterchangeGkey));
        }

        Conjunction ediCreatedDate = PredicateFactory.conjunction();
        ediCreatedDate.add(PredicateFactory.ge(EdiField.EDITRAN_CREATED, inFromDate));

        Conjunction ediChangedDate = PredicateFactory.conjunction();
        ediChangedDate.add(PredicateFactory.isNull(EdiField.EDITRAN_ACK_DATE));

        if (inToDate != null) {
            ediCreatedDate.add(PredicateFactory.lt(EdiField.EDITRAN_CREATED, inToDate));
        }
        domainQuery.addDqPredicate(PredicateFactory.disjunction().add(ediChangedDate).add(ediCreatedDate));
        // Ascending change time puts the earliest-changed transaction first, which
        // acknowledgeByInterchange relies on for the sequence number.
        domainQuery.addDqOrdering(Ordering.asc(EdiField.EDITRAN_CHANGED));

        if(session != null) {
            String ptnrName = session.getEdisessTradingPartner().getEdiptnrName();
            domainQuery.addDqPredicate(
                    PredicateFactory.eq(EdiCompoundField.EDITRAN_BATCH_INTERCHANGE_PARTNER_NAME, ptnrName));
        }
        return domainQuery;
    }

    /**
     * The first batch with ERRORS status rejects the interchange; a null or error-free set yields
     * ACCEPTED.
     */
    private EdiAcknowledgementTypeEnum resolveAcknowledgementStatus(Set<EdiBatch> inBatchSet) {
        if(inBatchSet != null) {
            for(EdiBatch batch : inBatchSet) {
                if(EdiStatusEnum.ERRORS.equals(batch.getEdibatchStatus())) {
                    return EdiAcknowledgementTypeEnum.REJECTED;
                }
            }
        }
        return EdiAcknowledgementTypeEnum.ACCEPTED;
    }

    @Nullable
    private String resolveAcknowledgementMessageClass(Set<EdiBatch> inBatchSet) {
        // Takes the message class from whichever batch the set iterates first. It returns null
        // when there are no batches.
        if(inBatchSet != null && !inBatchSet.isEmpty()) {
            return inBatchSet.iterator().next().getEdibatchSession().getEdisessMessageClass().getKey();
        }
        return null;
    }

    /**
     * Without a session gkey the mode is by transaction. Otherwise the session's config value is
     * converted with Boolean.valueOf.
     */
    private Boolean getIsAcknowledgeByInterchange(EdiExtractDao inEdiExtractDao) {
        if(inEdiExtractDao.getSessionGkey() != null) {
            EdiSession session = (EdiSession) HibernateApi.getInstance().load(EdiSession.class, inEdiExtractDao.getSessionGkey());
            return Boolean.valueOf(session.getConfigValue(ArgoConfig.ACK_ACKNOWLEDGE_BY_INTERCHANGE));
        }
        return false;
    }
}
