/*
 * Runs read-only lookups over the EDI persistence entities: interchanges, batches, transactions,
 * segments, keywords, sessions, mailboxes, filters, trading partners and message types. Each
 * method builds a DomainQuery for one entity name, adds equality, in-list or prefix-like
 * predicates on EdiField metafields and sometimes an ordering, then passes it to the persistence
 * layer for entities, primary keys, field values or an existence flag. Some methods are built from
 * others, such as interchange to batches to transactions, or session to filter links to filters to
 * filter entries. The session and message-type resolvers follow primary session-mailbox links and
 * raise BizViolation when a match is missing or ambiguous. The class declares no fields of its
 * own, so its methods can be called in any order.
 */
package com.talbero.edi.business;

import com.talbero.argo.business.api.ArgoEdiUtils;
import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.api.EdiCompoundField;
import com.talbero.edi.business.api.EdiFinder;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.business.atoms.EdiStatusEnum;
import com.talbero.edi.business.entity.EdiBatch;
import com.talbero.edi.business.entity.EdiFilter;
import com.talbero.edi.business.entity.EdiInterchange;
import com.talbero.edi.business.entity.EdiKeyword;
import com.talbero.edi.business.entity.EdiMailbox;
import com.talbero.edi.business.entity.EdiMessageMap;
import com.talbero.edi.business.entity.EdiMessageType;
import com.talbero.edi.business.entity.EdiSegment;
import com.talbero.edi.business.entity.EdiSession;
import com.talbero.edi.business.entity.EdiSessionFilter;
import com.talbero.edi.business.entity.EdiSessionMailbox;
import com.talbero.edi.business.entity.EdiTradingPartner;
import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.BaseFinder;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.ObsoletableFilterFactory;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.BizViolation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * The _hibernate field used by most methods is not declared here, so it comes from a supertype; a
 * few methods call HibernateApi.getInstance() instead.
 */
public class EdiFinderImpl extends BaseFinder implements EdiFinder {

    /* will return list of transactions having such attribute value
 */
    public List findTxnForAttribute(String inAttValue) {

        // Works in two queries: first it finds every keyword whose attribute value equals the
        // input, then it loads the transactions those keywords point to.
        DomainQuery subQuery = QueryUtils.createDomainQuery("EdiKeyword")
                .addDqPredicate(PredicateFactory.eq(EdiField.EDIKEYWORD_ATTR_VALUE, inAttValue));

        List keywordList = _hibernate.findEntitiesByDomainQuery(subQuery);
        List tranGkeyList = new ArrayList();

        // Each matched keyword must reference a transaction, because getEdikeywordTransaction() is
        // dereferenced without a null check.
        for (Object keyword : keywordList) {
            EdiKeyword ediKeyword = (EdiKeyword) keyword;
            tranGkeyList.add(ediKeyword.getEdikeywordTransaction().getEditranGkey());
        }

        // Transactions are matched by membership in the collected gkey list, and no ordering is
        // added, so the result order is not fixed here.
        DomainQuery mainQuery = QueryUtils.createDomainQuery("EdiTransaction")
                .addDqPredicate(PredicateFactory.in(EdiField.EDITRAN_GKEY, tranGkeyList));
        return _hibernate.findEntitiesByDomainQuery(mainQuery);
    }

    /* will return list of transactions in a given batch
 */
    public List findTxnForBatch(EdiBatch inBatch) {
        // Matches on the batch gkey, so inBatch must be non-null. No ordering is applied.
        DomainQuery dq = QueryUtils.createDomainQuery("EdiTransaction")
                .addDqPredicate(PredicateFactory.eq(EdiField.EDITRAN_BATCH, inBatch.getEdibatchGkey()));
        return _hibernate.findEntitiesByDomainQuery(dq);
    }

    public List findBatchesForInterchange(EdiInterchange inInterchange) {
        // Selects batches by the interchange gkey, with no ordering; findTxnForInterchange builds
        // on this result.
        DomainQuery dq = QueryUtils.createDomainQuery("EdiBatch")
                .addDqPredicate(PredicateFactory.eq(EdiField.EDIBATCH_INTERCHANGE, inInterchange.getEdiintGkey()));
        return _hibernate.findEntitiesByDomainQuery(dq);
    }

    public Serializable[] findAutoPostTxnGkeysForInterchange(EdiInterchange inInterchange) {
        // The compound fields reach from a transaction through its batch to that batch's
        // interchange and to its session's auto-post flag. Only transactions in auto-post sessions
        // are kept, and their keys are returned in ascending within-interchange sequence.
        DomainQuery dq = QueryUtils.createDomainQuery("EdiTransaction")
                .addDqPredicate(
                        PredicateFactory.eq(EdiCompoundField.EDITRAN_BATCH_INTERCHANGE, inInterchange.getEdiintGkey()))
                .addDqPredicate(PredicateFactory.eq(EdiCompoundField.EDITRAN_BATCH_SESSION_IS_AUTOPOST, Boolean.TRUE))
                .addDqOrdering(Ordering.asc(EdiField.EDITRAN_SEQ_WITHIN_INTERCHANGE));
        return _hibernate.findPrimaryKeysByDomainQuery(dq);
    }


    public EdiInterchange findRecentInterchangeByFileName(String inFileName) {
        // Several interchanges may share a file name. Descending creation order puts the newest
        // first, and null is returned when no row matches.
        DomainQuery dq = QueryUtils.createDomainQuery("EdiInterchange")
                .addDqPredicate(PredicateFactory.eq(EdiField.EDIINT_FILE_NAME, inFileName))
                .addDqOrdering(Ordering.desc(EdiField.EDIINT_CREATED));
        List interchanges = _hibernate.findEntitiesByDomainQuery(dq);
        // Relies on first interchange being most recent.
        return interchanges.isEmpty() ? null : (EdiInterchange) interchanges.get(0);
    }

    public EdiSegment findRecentSegmentByEdiBatch(Serializable inEdiBatchGkey) {
        // Takes a raw batch gkey rather than an entity. The newest segment is picked by descending
        // creation time, and null is returned when the batch has none.
        DomainQuery dq = QueryUtils.createDomainQuery("EdiSegment")
                .addDqPredicate(PredicateFactory.eq(EdiField.EDISEG_BATCH, inEdiBatchGkey))
                .addDqOrdering(Ordering.desc(EdiField.EDISEG_CREATED));
        List segments = _hibernate.findEntitiesByDomainQuery(dq);
        // Relies on first segment being most recent.
        return segments.isEmpty() ? null : (EdiSegment) segments.get(0);
    }

    /* will return list of transactions in a given interchange
 */
    public List findTxnForInterchange(EdiInterchange inInterchange) {

        // Issues one query for the batches and then one more per batch. For example, two batches
        // holding 3 and 1 transactions cost three queries and yield 4 transactions, grouped batch
        // by batch.
        List ediBatches = findBatchesForInterchange(inInterchange);
        List ediTranList = new ArrayList();

        // The guard against a null batch list means an interchange with no batches gives an empty
        // list rather than an exception.
        if (ediBatches != null) {
            for (Object batch : ediBatches) {
                EdiBatch ediBatch = (EdiBatch) batch;
                List tranList = findTxnForBatch(ediBatch);
                // Each batch's transactions are appended in the order the query returned them, so
                // the combined list keeps batches contiguous.
                for (Iterator it = tranList.iterator(); it.hasNext(); ) {
                    ediTranList.add(it.next());
                }
            }
        }
        return ediTranList;
    }


    /* will return list of keywords for a given transaction
 */
    public List findKeywordsForTxn(Long inTranGkey) {
        // Takes the transaction's gkey directly; the keywords come back unordered.
        DomainQuery dq = QueryUtils.createDomainQuery("EdiKeyword")
                .addDqPredicate(PredicateFactory.eq(EdiField.EDIKEYWORD_TRANSACTION, inTranGkey));
        return _hibernate.findEntitiesByDomainQuery(dq);
    }

    /* will return list of session mailboxes in that session
 */
    public List findEdiSessionMailboxBySession(EdiSession inEdiSession) {
        // Matches links by the session's getPrimaryKey(), and no active filter is applied, unlike
        // findEdiSessionMailboxesForSession.
        DomainQuery dq = QueryUtils.createDomainQuery("EdiSessionMailbox")
                .addDqPredicate(PredicateFactory.eq(EdiField.EDISESSMLBX_SESSION, inEdiSession.getPrimaryKey()));
        return _hibernate.findEntitiesByDomainQuery(dq);
    }

    @Nullable
    public EdiSession findEdiSessionForPrimaryMailbox(EdiMailbox inEdiMailbox) {
        EdiSession session = null;
        // Considers only links that mark this mailbox as primary. If several exist, the first row
        // returned wins, and no ordering decides which one that is.
        DomainQuery dq = QueryUtils.createDomainQuery("EdiSessionMailbox")
                .addDqPredicate(PredicateFactory.eq(EdiField.EDISESSMLBX_MAILBOX, inEdiMailbox.getEdimlbxGkey()))
                .addDqPredicate(PredicateFactory.eq(EdiField.EDISESSMLBX_IS_PRIMARY, Boolean.TRUE));
        List sessionMlbxs = _hibernate.findEntitiesByDomainQuery(dq);
        // With no primary link the method returns null rather than throwing.
        if (sessionMlbxs != null && !sessionMlbxs.isEmpty()) {
            EdiSessionMailbox sessMlbx = (EdiSessionMailbox) sessionMlbxs.get(0);
            session = sessMlbx.getEdisessmlbxSession();
        }
        return session;
    }

    /* will return list of filters in given session
  */
    public List findEdiSessionFilterBySession(EdiSession inEdiSession) {
        // Returns the session-filter link rows themselves; findEdiFiltersBySession unwraps them
        // into filters.
        DomainQuery dq = QueryUtils.createDomainQuery("EdiSessionFilter")
                .addDqPredicate(PredicateFactory.eq(EdiField.EDISESSFLTR_SESSION, inEdiSession.getPrimaryKey()));
        return _hibernate.findEntitiesByDomainQuery(dq);
    }

    public List findEdiFiltersBySession(EdiSession inEdiSession) {
        // Maps each link to its filter in link order. A filter linked twice to the same session
        // appears twice, since the list does not remove duplicates.
        List ediSessionFilters = findEdiSessionFilterBySession(inEdiSession);
        List ediFilters = new ArrayList();
        for (Object ediSessionFilter : ediSessionFilters) {
            EdiSessionFilter sessionFilter = (EdiSessionFilter) ediSessionFilter;
            EdiFilter filter = sessionFilter.getEdisessfltrFilter();
            ediFilters.add(filter);
        }
        return ediFilters;

    }

    public List findEdiFilterEntriesBySession(EdiSession inEdiSession) {
        // Adds one query per filter on top of the link lookup. For example, two filters holding 2
        // and 3 entries give 5 entries in filter order.
        List ediFilters = findEdiFiltersBySession(inEdiSession);
        List allFilterEntries = new ArrayList();
        for (Object ediFilter : ediFilters) {
            EdiFilter filter = (EdiFilter) ediFilter;
            List ediFilterEntries = findEdiFilterEntryByFilter(filter);
            allFilterEntries.addAll(ediFilterEntries);
        }
        return allFilterEntries;
    }

    /* will return all FilterEntries for a given filter
   */
    public List findEdiFilterEntryByFilter(EdiFilter inEdiFilter) {
        DomainQuery dq = QueryUtils.createDomainQuery("EdiFilterEntry")
                .addDqPredicate(PredicateFactory.eq(EdiField.EDIFLTREN_FILTER, inEdiFilter.getEdifltrGkey()));
        return _hibernate.findEntitiesByDomainQuery(dq);
    }

    /* will return list of message types available in the system
*/
    public List findAllEdiMessageType() {
        // Adds no predicate, so every EdiMessageType row is selected.
        DomainQuery dq = QueryUtils.createDomainQuery("EdiMessageType")
                .addDqField(EdiField.EDIMSG_GKEY);
        return _hibernate.findEntitiesByDomainQuery(dq);
    }

    /* will return the entity of message map for a given message map id
    */
    @Nullable
    public EdiMessageMap findEdiMessageMapById(String inEdiMessMapId) {
        // Uses the unique-entity lookup on the map id; the annotation marks null as a possible
        // result.
        DomainQuery dq = QueryUtils.createDomainQuery("EdiMessageMap")
                .addDqPredicate(PredicateFactory.eq(EdiField.EDIMAP_ID, inEdiMessMapId));
        return (EdiMessageMap) _hibernate.getUniqueEntityByDomainQuery(dq);
    }

    public List findEdiBatchProcessForBatch(EdiBatch inEdiBatch) {
        // Selects batch-process rows by the batch gkey, with no ordering.
        DomainQuery dq = QueryUtils.createDomainQuery("EdiBatchProcess")
                .addDqPredicate(PredicateFactory.eq(EdiField.EDIPROC_BATCH, inEdiBatch.getEdibatchGkey()));
        return _hibernate.findEntitiesByDomainQuery(dq);
    }

    public List findSegmentsForInterchange(EdiInterchange inEdInterchange) {
        // Returns whole segment entities, ascending by the segment sequence field.
        DomainQuery dq = QueryUtils.createDomainQuery("EdiSegment")
                .addDqPredicate(PredicateFactory.eq(EdiField.EDISEG_INTERCHANGE, inEdInterchange.getEdiintGkey()))
                .addDqOrdering(Ordering.asc(EdiField.EDISEG_SEQ));
        return _hibernate.findEntitiesByDomainQuery(dq);
    }

    public List findBGMSegmentForInterchange(EdiInterchange inEdInterchange) {
        // The "BGM%" pattern is a prefix match, so only segments whose segment value starts with
        // BGM are kept, in sequence order. findEdiSegments with "BGM" builds the same query.
        DomainQuery dq = QueryUtils.createDomainQuery("EdiSegment")
                .addDqPredicate(PredicateFactory.eq(EdiField.EDISEG_INTERCHANGE, inEdInterchange.getEdiintGkey()))
                .addDqPredicate(PredicateFactory.like(EdiField.EDISEG_SEGMENT, "BGM%"))
                .addDqOrdering(Ordering.asc(EdiField.EDISEG_SEQ));
        return _hibernate.findEntitiesByDomainQuery(dq);
    }

    public QueryResult findEdiSegmentsForInterchange(Serializable inEdInterchangeGkey) {
        // Unlike findSegmentsForInterchange, it takes the gkey directly and selects only the
        // segment field, returning a QueryResult of values in sequence order.
        DomainQuery dq = QueryUtils.createDomainQuery("EdiSegment")
                .addDqField(EdiField.EDISEG_SEGMENT)
                .addDqPredicate(PredicateFactory.eq(EdiField.EDISEG_INTERCHANGE, inEdInterchangeGkey))
                .addDqOrdering(Ordering.asc(EdiField.EDISEG_SEQ));
        return _hibernate.findValuesByDomainQuery(dq);
    }

    @Nullable
    public EdiTradingPartner findEdiTradingPartnerByName(String inEdiptnrName, Boolean inActiveOnly) {
        // inActiveOnly is unboxed, so it must not be null. True restricts the lookup to the
        // show-active filter; false uses the show-all filter, so obsolete partners can also be
        // found.
        DomainQuery dq = QueryUtils.createDomainQuery("EdiTradingPartner")
                .addDqPredicate(PredicateFactory.eq(EdiField.EDIPTNR_NAME, inEdiptnrName));
        if (inActiveOnly) {
            dq.setFilter(ObsoletableFilterFactory.createShowActiveFilter());
        } else {
            dq.setFilter(ObsoletableFilterFactory.createShowAllFilter());
        }
        return (EdiTradingPartner) _hibernate.getUniqueEntityByDomainQuery(dq);
    }

    public Serializable[] findEdiSegmentGkeysByBatch(EdiBatch inBatch) {
        DomainQuery dq = QueryUtils.createDomainQuery("EdiSegment")
                .addDqPredicate(PredicateFactory.eq(EdiField.EDISEG_BATCH, inBatch.getEdibatchGkey()));
        // Returns only primary keys of the batch's segments, with no ordering.
        return HibernateApi.getInstance().findPrimaryKeysByDomainQuery(dq);
    }

    public Serializable[] findEdiKeywordGkeysByTransactionGkeys(Serializable[] inGkey) {
        // Uses an in-list over all the given transaction gkeys. For example, [5, 7] returns the
        // keys of the keywords of both transactions in one query.
        DomainQuery dq = QueryUtils.createDomainQuery("EdiKeyword")
                .addDqPredicate(PredicateFactory.in(EdiField.EDIKEYWORD_TRANSACTION, inGkey));
        return HibernateApi.getInstance().findPrimaryKeysByDomainQuery(dq);
    }

    @Nullable
    public EdiTradingPartner findEdiTradingPartnerByName(String inEdiptnrName) {
        // Passes false, so this overload searches with the show-all filter and may return an
        // obsolete partner.
        return findEdiTradingPartnerByName(inEdiptnrName, false);
    }

    @Nullable
    public EdiFilter findEdiFilterByName(String inEdifltrName) {
        DomainQuery dq = QueryUtils.createDomainQuery("EdiFilter")
                .addDqPredicate(PredicateFactory.eq(EdiField.EDIFLTR_NAME, inEdifltrName));
        // Matches on filter name through the unique-entity lookup; null is a possible result.
        return (EdiFilter) _hibernate.getUniqueEntityByDomainQuery(dq);
    }

    public List findEdiMessageTypeByUniqueness(String inEdimsgId, String inEdimsgVersion, String inEdimsgReleaseNbr,
                                               EdiMessageClassEnum inEdimsgClass) {
        // Passes a null association code, so no association-code predicate is added.
        return findEdiMessageTypeByUniqueness(inEdimsgId, inEdimsgVersion, inEdimsgReleaseNbr, inEdimsgClass, null);
    }

    public List findEdiMessageTypeByUniqueness(String inEdimsgId, String inEdimsgVersion, String inEdimsgReleaseNbr,
                                               EdiMessageClassEnum inEdimsgClass, @Nullable String inEdiAssnCode) {
        // Id, version and release number are always compared. The class and association code
        // narrow the match only when they are supplied.
        DomainQuery dq = QueryUtils.createDomainQuery("EdiMessageType")
                .addDqPredicate(PredicateFactory.eq(EdiField.EDIMSG_ID, inEdimsgId))
                .addDqPredicate(PredicateFactory.eq(EdiField.EDIMSG_VERSION, inEdimsgVersion))
                .addDqPredicate(PredicateFactory.eq(EdiField.EDIMSG_RELEASE_NBR, inEdimsgReleaseNbr));
        if (inEdimsgClass != null) {
            dq.addDqPredicate(PredicateFactory.eq(EdiField.EDIMSG_CLASS, inEdimsgClass));
        }
        // The null check runs before the utility call. When either test fails, no association
        // predicate is added and message types with any association code match.
        if (inEdiAssnCode != null && ArgoEdiUtils.isNotEmpty(inEdiAssnCode)) {
            dq.addDqPredicate(PredicateFactory.eq(EdiField.EDIMSG_ASSN_CODE, inEdiAssnCode));
        }
        return _hibernate.findEntitiesByDomainQuery(dq);
    }

    @Nullable
    public EdiMessageType findEdiMessageType(EdiMailbox inMailbox, String inMsgId, String inMsgVersion,
                                             String inMsgRelNbr)
            throws BizViolation {

        // Checked before any query, so a missing mailbox fails at once with the needed-mailbox key
        // rather than a NullPointerException.
        if (inMailbox == null) {
            throw BizViolation.create(EdiPropertyKeys.MAILBOX_NEEDED_TO_ASSOCIATE_SESSION,
                    null);
        }

        // Reads only the primary links for this mailbox; each one yields a session to inspect.
        DomainQuery dq = QueryUtils.createDomainQuery("EdiSessionMailbox")
                .addDqPredicate(PredicateFactory.eq(EdiField.EDISESSMLBX_MAILBOX, inMailbox.getEdimlbxGkey()))
                .addDqPredicate(PredicateFactory.eq(EdiField.EDISESSMLBX_IS_PRIMARY, Boolean.TRUE));
        EdiMessageType msgType = null;
        List sessionMailboxes = _hibernate.findEntitiesByDomainQuery(dq);

        // No primary link at all raises MAILBOX_NOT_ASSOCIATED_TO_SESSION with the mailbox name. A
        // null result therefore means links exist but none matched.
        if (sessionMailboxes != null && !sessionMailboxes.isEmpty()) {
            // Walks every primary session, following session to message map to message type.
            // Sessions lacking a map or a type are skipped.
            for (Object sessionMailboxObj : sessionMailboxes) {
                EdiSessionMailbox sessionMailbox = (EdiSessionMailbox) sessionMailboxObj;

                EdiSession ediSession = sessionMailbox.getEdisessmlbxSession();
                EdiMessageMap msgMap = ediSession.getEdisessMsgMap();
                if (msgMap != null) {
                    EdiMessageType ediMsgType = msgMap.getEdimapEdiMsgType();
                    if (ediMsgType != null) {
                        String id = ediMsgType.getEdimsgId();
                        String version = ediMsgType.getEdimsgVersion();
                        String releaseNbr = ediMsgType.getEdimsgReleaseNbr();
                        // The stored id, version and release number are the receivers of equals,
                        // so they must be non-null. Null inputs simply fail to match.
                        if (id.equals(inMsgId) && version.equals(inMsgVersion) && releaseNbr.equals(inMsgRelNbr)) {
                            // A second match raises MULTIPLE_MESSAGE_TYPE_FOUND. This also happens
                            // when two sessions point to the same message type, because the check
                            // only asks whether msgType is already set.
                            if (msgType != null) {
                                throw BizViolation.create(EdiPropertyKeys.MULTIPLE_MESSAGE_TYPE_FOUND,
                                        (Throwable) null,
                                        null,
                                        null,
                                        new Object[]{inMsgId, inMsgVersion, releaseNbr});
                            }
                            msgType = ediMsgType;

                        }
                    }
                }

            }

        } else {
            throw BizViolation.create(EdiPropertyKeys.MAILBOX_NOT_ASSOCIATED_TO_SESSION, null,
                    inMailbox.getEdimlbxName());
        }
        return msgType;

    }

    @Nullable
    public EdiSession findActiveEdiSessionByPartnerAndMessageType(EdiTradingPartner inEdiPartner, EdiMessageType
            inEdiMessageType, EdiMessageDirectionEnum inDirection, EdiMailbox inMailbox)
            throws BizViolation {
        // The compound id reaches from a session through its message map to that map's message
        // type, so the predicate compares against the message type gkey.
        MetafieldId sessionMapMsg = MetafieldIdFactory.getCompoundMetafieldId
                (EdiField.EDISESS_MSG_MAP, EdiField.EDIMAP_EDI_MSG_TYPE);
        // All four conditions must hold: message type, direction, active life-cycle state and
        // trading partner.
        DomainQuery dq = QueryUtils.createDomainQuery("EdiSession")
                .addDqPredicate(PredicateFactory.eq(sessionMapMsg, inEdiMessageType.getEdimsgGkey()))
                .addDqPredicate(PredicateFactory.eq(EdiField.EDISESS_DIRECTION, inDirection))
                .addDqPredicate(PredicateFactory.eq(EdiField.EDISESS_LIFE_CYCLE_STATE, LifeCycleStateEnum.ACTIVE))
                .addDqPredicate(PredicateFactory.eq(EdiField.EDISESS_TRADING_PARTNER, inEdiPartner.getEdiptnrGkey()));

        List<EdiSession> sessionList = HibernateApi.getInstance().findEntitiesByDomainQuery(dq);

        // No match returns null and a single match returns that session without consulting the
        // mailbox. Several matches are narrowed by mailbox when one is given; otherwise the method
        // returns null.
        if (sessionList != null && !sessionList.isEmpty()) {
            if (sessionList.size() == 1) {
                return sessionList.get(0);
            } else if (inMailbox != null) {
                // several active sessions match: narrow down by the mailbox
                EdiSession session = EdiSession.findUniqueSessionByMailboxAndMsgType(inEdiMessageType, inEdiPartner,
                        inDirection, inMailbox);
                // When narrowing by mailbox finds no session, the error is raised rather than
                // returning null.
                if (session == null) {
                    // The message arguments are the mailbox's own direction key (not inDirection),
                    // the partner name, the message type id and the mailbox name.
                    throw new BizViolation(EdiPropertyKeys.NO_SESSION_FOUND_BY_MSG_TYPE, null, null, null,
                            new Object[]{inMailbox.getEdimlbxDirection().getKey(),
                                    inEdiPartner.getEdiptnrName(),
                                    inEdiMessageType.getEdimsgId(),
                                    inMailbox.getEdimlbxName()});
                }
                return session;
            }
        }
        // Reached when nothing matched, or when several sessions matched and no mailbox was
        // supplied.
        return null;
    }

    /**
     * @param inPrimaryKeyword value to find related EdiTransactions
     * @return list of Edi Transactions
     */
    public List findTxnForPrimaryKeyword(String inPrimaryKeyword) {
        // Matches on the transaction's primary keyword value, whereas findTxnForAttribute searches
        // the keyword rows.
        DomainQuery dq = QueryUtils.createDomainQuery("EdiTransaction")
                .addDqPredicate(PredicateFactory.eq(EdiField.EDITRAN_PRIMARY_KEYWORD_VALUE, inPrimaryKeyword));
        return _hibernate.findEntitiesByDomainQuery(dq);
    }

    @Nullable
    public EdiMailbox findPrimaryMailboxBySession(EdiSession inEdiSession) {
        // Finds the primary link for this session. Only the first row is used, and null is
        // returned when there is no row or the first row is null.
        DomainQuery dq = QueryUtils.createDomainQuery("EdiSessionMailbox")
                .addDqPredicate(PredicateFactory.eq(EdiField.EDISESSMLBX_SESSION, inEdiSession.getPrimaryKey()))
                .addDqPredicate(PredicateFactory.eq(EdiField.EDISESSMLBX_IS_PRIMARY, Boolean.TRUE));
        List list = _hibernate.findEntitiesByDomainQuery(dq);
        EdiMailbox mailbox = null;
        if (list != null && !list.isEmpty()) {
            EdiSessionMailbox ediSessMlbx = (EdiSessionMailbox) list.get(0);
            if (ediSessMlbx != null) {
                mailbox = ediSessMlbx.getEdisessmlbxMailbox();
            }
        }
        return mailbox;
    }

    /* will return a mailbox by mailbox name
    */
    @Nullable
    public EdiMailbox findEdiMailboxByName(String inMlbxName) {

        DomainQuery dq = QueryUtils.createDomainQuery("EdiMailbox")
                .addDqPredicate(PredicateFactory.eq(EdiField.EDIMLBX_NAME, inMlbxName));

        // Uses HibernateApi.getInstance() and the unique-entity lookup on the mailbox name; null
        // is a possible result.
        return (EdiMailbox) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
    }

    public List findEdiMailboxByTradingPartner(EdiTradingPartner inEdiptnr) {
        // Matches on the partner gkey and sets no lifecycle filter on the query.
        DomainQuery dq = QueryUtils.createDomainQuery("EdiMailbox")
                .addDqPredicate(PredicateFactory.eq(EdiField.EDIMLBX_TRADING_PARTNER, inEdiptnr.getEdiptnrGkey()));

        return _hibernate.findEntitiesByDomainQuery(dq);
    }

    /**
     * Fetches the EdiBatch items by carrier visit
     *
     * @param inCvGkey    the carrier visit which is used to get the batch list
     * @param inDirection the direction of the  batches
     * @return The list of batches.
     */
    public List findBatchesByCarrierVisit(Serializable inCvGkey, EdiMessageDirectionEnum inDirection) {

        // The batch must match both direction and carrier visit; the two count fields are added to
        // the query before it runs.
        DomainQuery dq = QueryUtils.createDomainQuery("EdiBatch")
                .addDqField(EdiField.EDIBATCH_SEGMENT_COUNT)
                .addDqField(EdiField.EDIBATCH_TRANSACTION_COUNT)
                .addDqPredicate(PredicateFactory.eq(EdiField.EDIBATCH_DIRECTION, inDirection))
                .addDqPredicate(PredicateFactory.eq(EdiField.EDIBATCH_CARRIER_VISIT, inCvGkey));
        return HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
    }

    public Serializable[] findEdiTransactionGkeysByBatch(EdiBatch inBatch, EdiStatusEnum inStatus, boolean inOrderBySequenceInInterchange) {
        DomainQuery dq = QueryUtils.createDomainQuery("EdiTransaction")
                .addDqPredicate(PredicateFactory.eq(EdiField.EDITRAN_BATCH, inBatch.getEdibatchGkey()));
        // A null status adds no status predicate, so transactions in every status are returned.
        if (inStatus != null) {
            dq.addDqPredicate(PredicateFactory.eq(EdiField.EDITRAN_STATUS, inStatus));
        }

        // True orders keys by sequence within the interchange; false orders them by sequence
        // within the batch.
        if (inOrderBySequenceInInterchange) {
            dq.addDqOrdering(Ordering.asc(EdiField.EDITRAN_SEQ_WITHIN_INTERCHANGE));
        } else {
            dq.addDqOrdering(Ordering.asc(EdiField.EDITRAN_SEQ_WITHIN_BATCH));
        }
        return HibernateApi.getInstance().findPrimaryKeysByDomainQuery(dq);
    }

    @Override
    public Serializable[] findTransactionsByBatchAndStatusEnums(final EdiBatch inBatch, final List<EdiStatusEnum> inEdiStatusEnums, final boolean inOrderBySequenceInInterchange) {
        DomainQuery dq = QueryUtils.createDomainQuery("EdiTransaction")
                .addDqPredicate(PredicateFactory.eq(EdiField.EDITRAN_BATCH, inBatch.getEdibatchGkey()));
        // A null list adds no status predicate. Otherwise a transaction matches if its status is
        // any of the listed enums.
        if (inEdiStatusEnums != null) {
            dq.addDqPredicate(PredicateFactory.in(EdiField.EDITRAN_STATUS, inEdiStatusEnums));
        }

        if (inOrderBySequenceInInterchange) {
            dq.addDqOrdering(Ordering.asc(EdiField.EDITRAN_SEQ_WITHIN_INTERCHANGE));
        } else {
            dq.addDqOrdering(Ordering.asc(EdiField.EDITRAN_SEQ_WITHIN_BATCH));
        }
        return HibernateApi.getInstance().findPrimaryKeysByDomainQuery(dq);
    }

    @Override
    public List findEdiSegments(EdiInterchange inInterchange, String inSegment) {
        // Appends "%" to inSegment for a prefix match, so "BGM" gives the same query as
        // findBGMSegmentForInterchange.
        DomainQuery dq = QueryUtils.createDomainQuery("EdiSegment")
                .addDqPredicate(PredicateFactory.eq(EdiField.EDISEG_INTERCHANGE, inInterchange.getEdiintGkey()))
                .addDqPredicate(PredicateFactory.like(EdiField.EDISEG_SEGMENT, inSegment + "%"))
                .addDqOrdering(Ordering.asc(EdiField.EDISEG_SEQ));
        return _hibernate.findEntitiesByDomainQuery(dq);
    }

    @Override
    public boolean isEdiSegmentExist(EdiInterchange inInterchange, String inSegment) {
        // Uses the same predicates as findEdiSegments but no ordering, since only existence is
        // returned.
        DomainQuery dq = QueryUtils.createDomainQuery("EdiSegment")
                .addDqPredicate(PredicateFactory.eq(EdiField.EDISEG_INTERCHANGE, inInterchange.getEdiintGkey()))
                .addDqPredicate(PredicateFactory.like(EdiField.EDISEG_SEGMENT, inSegment + "%"));
        return _hibernate.existsByDomainQuery(dq);
    }

    @Override
    public List findEdiSessionMailboxesForSession(EdiSession inSession) {
        DomainQuery dq = QueryUtils.createDomainQuery("EdiSessionMailbox")
                .addDqPredicate(PredicateFactory.eq(EdiField.EDISESSMLBX_SESSION, inSession.getEdisessGkey()));
        dq.setFilter(ObsoletableFilterFactory.createShowActiveFilter());
        return _hibernate.findEntitiesByDomainQuery(dq);
    }
}
