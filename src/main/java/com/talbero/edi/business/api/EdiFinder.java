package com.talbero.edi.business.api;

import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.business.atoms.EdiStatusEnum;
import com.talbero.edi.business.entity.EdiBatch;
import com.talbero.edi.business.entity.EdiFilter;
import com.talbero.edi.business.entity.EdiInterchange;
import com.talbero.edi.business.entity.EdiMailbox;
import com.talbero.edi.business.entity.EdiMessageMap;
import com.talbero.edi.business.entity.EdiMessageType;
import com.talbero.edi.business.entity.EdiSegment;
import com.talbero.edi.business.entity.EdiSession;
import com.talbero.edi.business.entity.EdiTradingPartner;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.BizViolation;

import java.io.Serializable;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 *
 *      Interface for the EDIFinder.  Contains all methods that perform finds for the edi subsystem.
 *
 */
public interface EdiFinder {

    public static final String BEAN_ID = "EdiFinder";

    /**
     *
     *      Return a list @EdiSessionMailbox defined for a given ession.
     *
     * @param session Instance of EdiSession to be searched for, compared against mailboxes defined for it.
     * @return List of matching @EdiSessionMailbox instances to session
     */
    List findEdiSessionMailboxBySession(EdiSession session);

    /**
     *
     *      Return an instance of @EdiSession that is associated with a primary mailbox.  The primary mailbox is defined
     *      via the @EdiSessionMailbox class.
     *
     * @param inMailbox mailbox instance
     * @return @EdiSession associated with inMailbox
     */
    EdiSession findEdiSessionForPrimaryMailbox(EdiMailbox inMailbox);

    /**
     *
     *      Return (potentially) several @EdiSessionFilter instances that are associated with the session
     *
     * @param session
     * @return EdiSessionFilter instances filtering on EdiSession. May be multiple @EdiSessionFilter instances.
     */
    List findEdiSessionFilterBySession(EdiSession session);

    /**
     *
     *      Find all filters in the database that are associated with a given edi session.
     *
     * @param session
     * @return List of matching filters
     */
    List findEdiFiltersBySession(EdiSession session);

    /**
     *
     *      Return the entries defined for a given session.
     *
     * @param session
     * @return list of 0 or more matching instances
     */
    List findEdiFilterEntriesBySession(EdiSession session);

    /**
     *
     *      Find the matching entries for an edi filter entry.
     *
     * @param filter
     * @return list of 0 or more matching instances
     */
    List findEdiFilterEntryByFilter(EdiFilter filter);

    /**
     *
     *      Find list of EdiMailbox by trading partner.
     *
     * @param partner - a instance of trading partner whose mailboxes are searched
     * @return list of EdiMailbox instances that are linked to a trading partner
     */
    List findEdiMailboxByTradingPartner(EdiTradingPartner partner);

    /**
     *
     *      Get a list of transactions based on a transaction attribute.
     *
     * @param value transaction keyword value to search for
     * @return
     */
    List findTxnForAttribute(String value);

    /**
     *
     *      Get a list of transactions based on a transaction's primary keyword.  Which is tracked at the EdiTransaction
     *      level by a hidden keyword within the system.
     *
      * @param value value of the keyword to look for attached as a hidden keyword to a given transaction
     * @return
     */
    List findTxnForPrimaryKeyword(String value);

    /**
     *
     *      Get a list of transactions based on a batch.
     *
     * @param batch instance of edi batch
     * @return
     */
    List findTxnForBatch(EdiBatch batch);

    /**
     *
     *      Get a list of batches that are associated with an interchange.
     *
     * @param iloPk interchange instance
     * @return list of 0 or more matching batches
     */
    List findBatchesForInterchange(EdiInterchange iloPk);

    /**
     *
     *      Get a list of transactions (gkeys here) that are associated with an interchange.
     *
     * @param iloPk - instance of the interchange to be searched for
     * @return Array of Transaction Gkeys.
     */
    Serializable[] findAutoPostTxnGkeysForInterchange(EdiInterchange iloPk);

    /**
     *
     *      Get matching transactions for a given interchange.
     *
     * @param iloPk instance of interchange
     * @return 0 or more transactions associated with the matching interchange with the batches associated with the
     *                  interchange.
     */
    List findTxnForInterchange(EdiInterchange iloPk);

    /**
     *
     *      Get one or more keywords for a given edi transaction.  The transaction is represented as a Gkey.
     *
     * @param edoTranPk Gkey of the parent to the matching keywords.
     * @return 0 or more matching keyword mapping instances
     */
    List findKeywordsForTxn(Long edoTranPk);

    /**
     *
     *      Get the list of all edi message types.
     *
     * @return
     */
    List findAllEdiMessageType();

    /**
     *
     *      Find a message map given it's string id.
     *
     * @param id identifier string
     * @return the EdiMessageMap or null if there is no such message map given that id.
     */
    @Nullable
    EdiMessageMap findEdiMessageMapById(String id);

    /**
     *
     *      Return 0 or more matching entries in the batch process records table to a given batch.
     *
     * @param ediBatch The batch to get batch processing entries for
     * @return List of 0 or more EdiBatchProcess instances which exist for a given batch.
     */
    List findEdiBatchProcessForBatch(EdiBatch ediBatch);

    /**
     *
     *      Get list of edi segments for a given edi interchange.
     *
     * @param ediIntchange Interchange to get all child segments for
     * @return List of 0 or more matching segments associated with a given iterchange.
     */
    List findSegmentsForInterchange(EdiInterchange ediIntchange);

    /**
     *
     *      Find all segments beloning to an interchange. Unlike the simple list method above, this returns a
     *      QueryResult.
     *
     * @param interchangeGkey
     * @return
     */
    QueryResult findEdiSegmentsForInterchange(Serializable interchangeGkey);

    /**
     *
     *      Find a given trading partner by its user visible id.
     *
     * @param id - user visible, unique id for the EdiTradingPartner to return.
     * @return EdiTradingPartner or null if a matching trading partner is not found.
     */
    @Nullable
    EdiTradingPartner findEdiTradingPartnerByName(String id);

    /**
     *
     *      Find the filter given the userVisibleId.
     *
     * @param userVisibleId
     * @return the EdiFilter or null if there was not one defined with that id.
     */
    @Nullable
    EdiFilter findEdiFilterByName(String userVisibleId);

    /**
     *
     *      Find the edi message type for a mailbox given the message type, release and version.
     *
     * @param sessionMailbox - mailbox of the session
     * @param messageType - type of message
     * @param release - configured edi release code
     * @param version - configured edi version code
     * @return the EdiMessageType
     * @throws BizViolation if the message type cannot be found
     */
    EdiMessageType findEdiMessageType(EdiMailbox sessionMailbox, String messageType, String release, String version)
            throws BizViolation;

    /**
     *  Find the EDI session with the given trading partner, direction and message type if it exists, with given mailbox.
     *                This is used to help make sure that we don't have two identical sessions. The criterion includes the
     *                given mailbox here, because we want to be able to send the same matching outbound to multiple mailboxes.
     *
     * @param selectedTpartner
     * @param edo
     * @param subActive
     * @param inMailbox
     * @return
     * @throws BizViolation
     */
    @Nullable
    EdiSession findActiveEdiSessionByPartnerAndMessageType(EdiTradingPartner selectedTpartner, EdiMessageType edo, EdiMessageDirectionEnum subActive,
                                                           EdiMailbox inMailbox) throws BizViolation;

    /**
     *
     *      Find the primary mailbox for a session.
     *
     * @param session EdiSession to query
     * @return the EdiMailbox associated with a session
     */
    EdiMailbox findPrimaryMailboxBySession(EdiSession session);

    /**
     *
     *      Find an mailbox by the userId that is displayed.
     *
     * @param userVisibleId
     * @return mailbox matching the visible id, null if none could be found.
     */
    @Nullable
    EdiMailbox findEdiMailboxByName(String userVisibleId);

    /**
     *
     *      Find edi batches for a given carrier visit and direction.
     *
     * @param sessionGkey Gkey cross referenced by the matching batches.
     * @param direction - indicates cycle direction.
     * @return List that may have 0 or more items, one item per batch for the matching parameters.
     */
    List findBatchesByCarrierVisit(Serializable sessionGkey, EdiMessageDirectionEnum direction);

    /**
     *      Find a collection of EDI transactions given a status.
     *
     * @param ediBatch Batch to query
     * @param status enumerated value indicating valid states for EDI Transaction objects. {@link EdiStatusEnum}
     * @param excluding If true, exclude the status specified instead of this is the one that the return set should be.
     * @return set of transaction gkeys.
     */
    Serializable[] findEdiTransactionGkeysByBatch(EdiBatch ediBatch, EdiStatusEnum status, boolean excluding);

    /**
     *
     *      Find the EDI transactions given an EdiBatch and a list of filter values.
     *
     * @param ediBatchGkey Batch to query
     * @param listOfStates Set of state values to query for.
     * @param including Indicate if we are querying for transactions that have the given state, or exclude the transactions with
     *                  the given state.
     *
     * @return set of transaction Pks that match the given filter criteria for the given EDI batch.
     */
    Serializable []
    findTransactionsByBatchAndStatusEnums(EdiBatch ediBatchGkey, List<EdiStatusEnum> listOfStates, boolean including);

    /**
     *
     *      Find a recent Edi Interchange given a full filename. This is used to help prevent us from adding
     *      duplicate interchanges.
     *
     * @param fileName given file path.
     * @return interchange referenced by the filename. If not a matching interchange was found then null is returned.
     */
    EdiInterchange findRecentInterchangeByFileName(String fileName);

    /**
     *
     *      Find the most recent segment by EdiBatch.
     *
     * @param ediBatchGkey gkey of the EDI Batch to query for.
     * @return Edi Segment.  May be null if not found.
     */
    EdiSegment findRecentSegmentByEdiBatch(Serializable ediBatchGkey);

    /**
     *
     *      Find a List of Edi Segments associated with an Edi Interchange and a segment name.
     *
     * @param parentGkey Parent Interchange
     * @param segmentName Name of the child segments to be returned.
     * @return List of 0 or more ediSegments given the name.
     */
    List findEdiSegments(EdiInterchange parentGkey, String segmentName);

    /**
     *
     *      Return true if a given segment exists for an interchange.
     *
     * @param parentGkey Parent Interchange
     * @param segmentName Name of the child segments to be returned.
     * @return True if a segment given the name and parent exists, false otherwise.
     */
    boolean isEdiSegmentExist(EdiInterchange parentGkey, String segmentName);

    /**
     *
     *      Find a @EdiSessionMailbox instance given a @EdiSession.
     *
     * @param session The edi session to be searched for
     * @return 0 or more matching edi session mailboxes
     */
    List findEdiSessionMailboxesForSession(EdiSession session);

    /**
     *
     *      Find a @EdiSegment instance given a @EdiInterchange.  The segment must be the BGM segment.
     *
     * @param parentGkey The edi interchnage to be looked up.
     * @return 0 or more BGM segments with an interchange.
     */
    List findBGMSegmentForInterchange(EdiInterchange parentGkey);

    /**
     * Fetch the matching message types given the passed in message class
     *
     * @param messageClass        message class
     * @param messageType       - Message type ("POR", "BAPLIE", etc.)
     * @param releaseId         - Release Code, might apply to this message type ("96B","95A", etc.)
     * @param version           - Version that might apply to this message type such as ("D", "S" etc.)
     * @return List of found message Types.
     */
    List findEdiMessageTypeByUniqueness(String messageType, String version, String releaseId, EdiMessageClassEnum messageClass);

    /**
     * Fetch the matching message types given the passed in message class
     *
     * @param messageClass        message class
     * @param messageType       - Message type ("POR", "BAPLIE", etc.)
     * @param releaseId         - Release Code, might apply to this message type ("96B","95A", etc.)
     * @param controllingAgency - Might apply to this message type ("ICC", "UNLC", "CA", etc.)
     * @param version           - Version that might apply to this message type such as ("D", "S" etc.)
     * @return List of found message Types.
     */
    List findEdiMessageTypeByUniqueness(String messageType, String version, String releaseId, EdiMessageClassEnum messageClass, @Nullable String controllingAgency);

    /**
     * Find an EDI partner based on TP Name and active flag
     *
     * @param userVisibleId - user visible Id of partner
     * @param active - active flag
     * @return
     */
    @Nullable
    EdiTradingPartner findEdiTradingPartnerByName(String userVisibleId, Boolean active);

    /**
     * Find Edi Segments gkeys belonging to given EdiBatch.
     *
     * @param ediBatch - instance of the Edi batch!
     * @return Serializable array of Edi segment primary keys
     */
    public Serializable[] findEdiSegmentGkeysByBatch(EdiBatch ediBatch) ;

    /**
     * Find Edi Keyword gkeys belonging to the given transactions.
     *
     * @param transactionGkeys - gkeys of the Edi transactions
     * @return Serializable array of Edi keyword primary keys
     */
    Serializable[] findEdiKeywordGkeysByTransactionGkeys(Serializable[] transactionGkeys);
}
