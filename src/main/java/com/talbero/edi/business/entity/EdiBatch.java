package com.talbero.edi.business.entity;

import com.talbero.argo.business.api.IBatch;
import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.edi.EdiField;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.business.atoms.EdiProcessEnum;
import com.talbero.edi.business.atoms.EdiStatusEnum;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.AggregateFunctionType;
import com.talbero.framework.portal.query.CompareOperationType;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.OuterQueryMetafieldId;
import com.talbero.framework.portal.query.PredicateFactory;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * Edi Batch is a grouping of EDI Transactions. Batches are derived from
 * Interchanges by analyzing command-line parameters and transaction markers in
 * the Interchange. Information about the batch is also derived from the
 * segments that are common to all transactions in the batch.
 */
@SuppressWarnings("serial")
public class EdiBatch extends EdiBatchHbr implements IBatch {

    /**
     * HIbernate default constructor.
     * Must be left public.
     */
    public EdiBatch() {
        super();
    }

    /**
     * Constructor based on EdiInterchange, EdiSession and EdiProcessEnum.
     *
     * @param inEdiInterchange parent interchange
     * @param inEdiSession     Edi session
     * @param inState          EDI process state
     * @param inCv             Carrier Visit associated with batch
     */
    private EdiBatch(EdiInterchange inEdiInterchange,
                     EdiSession inEdiSession,
                     EdiProcessEnum inState,
                     CarrierVisit inCv) {
        // With no session the direction defaults to R. Counts start at zero and the additions and
        // positions flags start at FALSE, while discharges-only is not set here. The interchange's
        // batch set is not touched; create deals with it.
        super();

        setEdibatchInterchange(inEdiInterchange);
        if (inEdiSession != null) {
            setEdibatchDirection(inEdiSession.getEdisessDirection());
        }
        else {
            setEdibatchDirection(EdiMessageDirectionEnum.R);
        }

        setEdibatchSession(inEdiSession);
        setEdibatchStatus(EdiStatusEnum.UNKNOWN);
        setEdibatchAdditionsOnly(Boolean.FALSE);
        setEdibatchPositionsOnly(Boolean.FALSE);
        setEdibatchSegmentCount(new Long(0));
        setEdibatchReprocessCount(new Long(0));
        setEdibatchTransactionCount(new Long(0));
        setEdibatchState(inState);
        setEdibatchCarrierVisit(inCv);
        // skip adding to all Interchange/EDI Batch collections
    }

    /**
     * Updates the message map
     *
     * @param inMessageMap message map
     */
    public void updateMessageMap(EdiMessageMap inMessageMap) {
        setEdibatchMsgMap(inMessageMap);
    }

    /**
     * Updates the transaction count
     *
     * @param inSeqBatch transaction count
     */

    public void updateTransactionCount(Long inSeqBatch) {
        // Unlike the plain update setters in this class, this one persists the batch straight away
        // with saveOrUpdate.
        setEdibatchTransactionCount(inSeqBatch);
        HibernateApi.getInstance().saveOrUpdate(this);
    }

    /**
     * Increments the segment count by 1.
     */
    public void incrementSegmentCount() {
        // A null segment count is treated as zero, so the first increment stores 1.
        if (getEdibatchSegmentCount() == null) {
            setEdibatchSegmentCount(1L);
        }
        else {
            int segmentCount = getEdibatchSegmentCount().intValue();
            setEdibatchSegmentCount(segmentCount + 1L);
        }
        HibernateApi.getInstance().saveOrUpdate(this);
    }

    /**
     * Adds inCount in a single step, and a null count starts from inCount. It uses update rather
     * than saveOrUpdate, so the batch must already be persistent.
     */
    public void incrementSegmentCount(long inCount) {
        Long count = getEdibatchSegmentCount();
        if (count == null) {
            setEdibatchSegmentCount(inCount);
        }
        else {
            long segmentCount = count;
            setEdibatchSegmentCount(segmentCount + inCount);
        }
        HibernateApi.getInstance().update(this);
    }

    /**
     * Create a new Edi Batch instance and save to the database.
     *
     * @param inInterchange - interchange, to which the new batch is attached.
     * @param inSession     - session used to create batch
     * @param inProcessEnum - indicate the point of processing where we are (ex,
     *                      inbound, ack, accept, sendOut ...)
     * @param inCv          - Carrier visit associated with batch
     * @return new Edi Batch instance.
     */
    public static EdiBatch create(EdiInterchange inInterchange,
                                  EdiSession inSession,
                                  EdiProcessEnum inProcessEnum,
                                  CarrierVisit inCv) {
        EdiBatch batch = new EdiBatch(inInterchange, inSession, inProcessEnum, inCv);
        // Saving first assigns the gkey, which is needed below as the batch number.
        HibernateApi.getInstance().save(batch);
        // The batch joins the interchange's batch set; a new set is attached when it has none yet.
        if (inInterchange != null) {
            Set batchSet = inInterchange.getEdiBatchSet();
            if (batchSet == null) {
                batchSet = new HashSet<EdiBatch>();
                inInterchange.setEdiBatchSet(batchSet);
            }
            batchSet.add(batch);
        }
        // The user-readable number copies the gkey, so a batch saved with gkey 5012 gets batch
        // number 5012. A second update writes the number.
        batch.setEdibatchNbr(batch.getEdibatchGkey());
        HibernateApi.getInstance().update(batch);

        return batch;
    }

    /**
     * Create a new Edi Batch instance and save to the database.
     *
     * @param inInterchange - interchange, to which the new batch is attached.
     * @param inSession     - session used to create batch
     * @param inProcessEnum - indicate the point of processing where we are (ex,
     *                      inbound, ack, accept, sendOut ...)
     * @return new Edi Batch instance.
     */
    public static EdiBatch create(EdiInterchange inInterchange,
                                  EdiSession inSession,
                                  EdiProcessEnum inProcessEnum) {
        return create(inInterchange, inSession, inProcessEnum, null);
    }

    /**
     * The process, segment and transaction tables are all keyed by the batch gkey.
     */
    public Object getEdiBatchProcessTableKey() {
        return getEdibatchGkey();
    }

    public Object getEdiBatchSegmentTableKey() {
        return getEdibatchGkey();
    }

    public Object getEdiBatchTransactionTableKey() {
        return getEdibatchGkey();
    }

    /**
     * Gets the primary key, BatchGkey, of this Edi Batch. Part of IBatch interface.
     */
    public Serializable getGkey() {
        return getEdibatchGkey();
    }

    /**
     * Gets the user-readable form of the primary key, BatchNbr,
     * of this Edi Batch. Part of IBatch interface
     */
    public Long getNbr() {
        return getEdibatchNbr();
    }


    /**
     * Gets the segment count for this batch. Part of IBatch interface.
     */
    public Long getSegmentCount() {
        return getEdibatchSegmentCount();
    }

    /**
     * Gets the transaction count for this batch. Part of IBatch interface.
     */
    public Long getTransactionCount() {
        return getEdibatchTransactionCount();
    }
    //---------------------------------------------------------------------
    //---------------------------------------------------------------------

    /**
     * Gets the number of the parent interchange for this Edi Batch.
     *
     * @return Interchange user readable key as {@link String}
     */
    @Nullable
    public String getInterchangeNbr() {
        // Returns null when the batch has no interchange.
        return getEdibatchInterchange() != null
                ? getEdibatchInterchange().getEdiintInterchangeNbr()
                : null;
    }


    /**
     * Gets the name of the session for this Edi Batch.
     *
     * @return Session name as a {@link String}
     */
    @Nullable
    public String getEdiSessName() {
        return getEdibatchSession() != null
                ? getEdibatchSession().getEdisessName()
                : null;
    }

    //---------------------------------------------------------------------
    //---------------------------------------------------------------------

    /**
     * Updates the processing status for this batch.
     *
     * @param inEdiprocStatusEnum enum
     */
    public void updateEdibatchStatus(EdiStatusEnum inEdiprocStatusEnum) {
        setEdibatchStatus(inEdiprocStatusEnum);
    }

    /**
     * Updates the process state for this batch.
     *
     * @param inEdiprocEnum enum
     */
    public void updateEdibatchState(EdiProcessEnum inEdiprocEnum) {
        setEdibatchState(inEdiprocEnum);
    }

    /**
     * Updates the additions only flag for this batch,
     * nullable, default is FALSE
     *
     * @param inEdibatchAdditionsOnly - FALSE or TRUE
     */
    public void updateEdibatchAdditionsOnly(Boolean inEdibatchAdditionsOnly) {
        setEdibatchAdditionsOnly(inEdibatchAdditionsOnly);
    }

    /**
     * Updates the positions only flag for this batch,
     * nullable, default is FALSE
     *
     * @param inEdibatchPositionsOnly - FALSE or TRUE
     */
    public void updateEdibatchPositionsOnly(Boolean inEdibatchPositionsOnly) {
        setEdibatchPositionsOnly(inEdibatchPositionsOnly);
    }

    /**
     * Updates the discharges only flag for this batch,
     * nullable, default is FALSE
     *
     * @param inEdibatchDischargesOnly - FALSE or TRUE
     */
    public void updateEdibatchDischargesOnly(Boolean inEdibatchDischargesOnly) {
        setEdibatchDischargesOnly(inEdibatchDischargesOnly);
    }

    //---------------------------------------------------------------------
    //---------------------------------------------------------------------

    /**
     * Updates the EDI Session for this batch.
     *
     * @param inSession the EDI Session
     */
    public void updateEdibatchSession(EdiSession inSession) {
        setEdibatchSession(inSession);
    }

    public void updateEdibatchCv(CarrierVisit inCv) { setEdibatchCarrierVisit(inCv); }

    /**
     * Gets the key of the message class of the message session.
     *
     * @return Message class id as a {@link String}
     */
    @Nullable
    public String getBatchMessageClassId() {
        // Returns null when there is no session or the session has no message map. The map's
        // message type and class are dereferenced without null checks.
        String msgClassId = null;

        EdiSession session = getEdibatchSession();
        if (session != null) {
            EdiMessageMap map = session.getEdisessMsgMap();
            if (map != null) {
                EdiMessageType type = map.getEdimapEdiMsgType();
                EdiMessageClassEnum msgClass = type.getEdimsgClass();
                msgClassId = msgClass.getKey();
            }
        }
        return msgClassId;
    }


    /**
     * Gets the name of the trading partner for this batch.
     *
     * @return Partner name as a {@link String}
     */
    @Nullable
    public String getBatchPartnerName() {
        // The interchange's partner takes precedence. The session's partner is used only when the
        // interchange or its partner is missing.
        EdiTradingPartner partner = null;
        if (getEdibatchInterchange() != null) {
            partner = getEdibatchInterchange().getEdiintTradingPartner();
        }
        if (partner == null && getEdibatchSession() != null) {
            partner = getEdibatchSession().getEdisessTradingPartner();
        }
        return partner == null ? null : partner.getEdiptnrName();
    }

    /**
     * Returns the Edi Message Map ID associated with this Edi Batch.
     *
     * @return Edi Message Map ID
     */
    @Nullable
    public String getBatchMessageMapId() {
        String mapId = null;
        EdiMessageMap map = getEdibatchMsgMap();
        if (map != null) {
            mapId = map.getEdimapId();
        }
        return mapId;
    }

    /**
     * Returns the name of the Edi Session for this Edi Batch.
     *
     * @return Edi session name
     */
    @Nullable
    public String getBatchSessionName() {
        String sessionName = null;
        EdiSession session = getEdibatchSession();
        if (session != null) {
            sessionName = session.getEdisessName();
        }
        return sessionName;
    }

    //---------------------------------------------------------------------
    //---------------------------------------------------------------------

    /**
     * Returns the batch associated with the interchange, using the session.
     *
     * @return Edi batch associated with the interchange, using the session
     */
    @Nullable
    public static EdiBatch find(EdiInterchange inInterchange, EdiSession inSession) {
        // Both arguments must be non-null because their gkeys are read directly. At most one batch
        // is expected for each interchange and session pair.
        DomainQuery dq = QueryUtils.createDomainQuery("EdiBatch")
                .addDqPredicate(PredicateFactory.eq(EdiField.EDIBATCH_INTERCHANGE,
                        inInterchange.getEdiintGkey()))
                .addDqPredicate(PredicateFactory.eq(EdiField.EDIBATCH_SESSION,
                        inSession.getEdisessGkey()));
        return (EdiBatch) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
    }

    /**
     * Finds batches to reprocess for one session and direction. A batch qualifies if its status is
     * ERRORS or UNKNOWN, it has at least one transaction, it is below the reprocess limit, and its
     * latest process step is a failed post. Results are ordered by batch number.
     */
    public static List<EdiBatch> findBatchesForReprocess(Serializable inSessionGkey, EdiMessageDirectionEnum inDirection, Serializable inReprocessCount) {
        EdiStatusEnum[] allowedStatusEnums = new EdiStatusEnum[]{EdiStatusEnum.ERRORS, EdiStatusEnum.UNKNOWN};
        // Correlated subquery that gives the highest process sequence recorded for the batch of
        // the outer process row.
        DomainQuery maxProcSeq = QueryUtils.createDomainQuery("EdiBatchProcess").addDqAggregateField(AggregateFunctionType.MAX, EdiField.EDIPROC_SEQUENCE).
                addDqPredicate(PredicateFactory.eqProperty(EdiField.EDIPROC_BATCH, OuterQueryMetafieldId.valueOf(EdiField.EDIPROC_BATCH)));

        // A batch counts only when its most recent process step is a post with ERRORS. An earlier
        // failed post followed by any later step does not qualify.
        DomainQuery subQuery = QueryUtils.createDomainQuery("EdiBatchProcess").addDqPredicate(PredicateFactory.eq(EdiField.EDIPROC_ID, EdiProcessEnum.post)).
                addDqPredicate(PredicateFactory.eq(EdiField.EDIPROC_STATUS, EdiStatusEnum.ERRORS)).
                addDqPredicate(PredicateFactory.subQueryAggregateOp(maxProcSeq, CompareOperationType.EQUALS, EdiField.EDIPROC_SEQUENCE)).
                addDqPredicate(PredicateFactory.eqProperty(EdiField.EDIPROC_BATCH, OuterQueryMetafieldId.valueOf(EdiField.EDIBATCH_GKEY)));
        DomainQuery dq = QueryUtils.createDomainQuery("EdiBatch")
                .addDqPredicate(PredicateFactory.eq(EdiField.EDIBATCH_SESSION, inSessionGkey))
                .addDqPredicate(PredicateFactory.eq(EdiField.EDIBATCH_DIRECTION, inDirection))
                .addDqPredicate(PredicateFactory.in(EdiField.EDIBATCH_STATUS, allowedStatusEnums))
                .addDqPredicate(PredicateFactory.gt(EdiField.EDIBATCH_TRANSACTION_COUNT, 0L))
                .addDqPredicate(PredicateFactory.lt(EdiField.EDIBATCH_REPROCESS_COUNT, inReprocessCount))
                .addDqPredicate(PredicateFactory.subQueryExists(subQuery))
                .addDqOrdering(Ordering.asc(EdiField.EDIBATCH_NBR));
        return HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
    }

    /**
     * Finds EdiBatches where the CarrierVisit field references the visit
     * @param inCv the carrier visit
     * @return list of EdiBatches
     */
    public static List<EdiBatch> findEdiBatchesAssociatedWithCv(CarrierVisit inCv) {
        final DomainQuery dq = QueryUtils.createDomainQuery("EdiBatch")
                .addDqPredicate(PredicateFactory.eq(EdiField.EDIBATCH_CARRIER_VISIT, inCv.getCvGkey()));
        return HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
    }

    /**
     * Nulls out the references to the CV for all EdiBatches that do reference the CV
     * Also add a note to it
     * @param inCarrierVisit The CV that is going to be removed
     */
    public static void removeCvFromEdiBatches(CarrierVisit inCarrierVisit) {
        // An empty list changes nothing. For each matching batch the notes are overwritten rather
        // than appended, and no explicit save is made here.
        List<EdiBatch> ediBatches = findEdiBatchesAssociatedWithCv(inCarrierVisit);
        if (!ediBatches.isEmpty()) {
            // For example, a visit with id V123 produces "Vessel Visit V123 is deleted from
            // complex rotation".
            String notes = "Vessel Visit " + inCarrierVisit.getCvId() + " is deleted from complex rotation";
            for (EdiBatch ediBatch : ediBatches) {
                ediBatch.setEdibatchCarrierVisit(null);
                ediBatch.setEdibatchNotes(notes);
            }
        }
    }

    /**
     * Returns the batch associated with the interchange, using the session. If batch
     * not found, then create one for the interchange-session.
     *
     * @return Edi batch associated with the interchange, using the session
     */
    public static EdiBatch findOrCreateBatch(EdiInterchange inInterchange, EdiSession inSession, EdiProcessEnum inProcessEnum) {
        // Relies on find, so both arguments must be non-null. A batch created here has no carrier
        // visit.
        EdiBatch batch;
        batch = find(inInterchange, inSession);
        if (batch == null) {
            batch = EdiBatch.create(inInterchange, inSession, inProcessEnum);
        }
        return batch;
    }
    /**
     * Deserializes the domain object represented by primary key
     *
     * @param inPrimaryKey primary key
     * @return EdiBatch
     */
    public static EdiBatch hydrate(Serializable inPrimaryKey) {
        return (EdiBatch) HibernateApi.getInstance().load(EdiBatch.class, inPrimaryKey);
    }

}
