package com.talbero.edi.business.api;

import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.argo.business.model.Complex;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.business.entity.EdiFilter;
import com.talbero.edi.business.entity.EdiInterchange;
import com.talbero.edi.business.entity.EdiMailbox;
import com.talbero.edi.business.entity.EdiSession;
import com.talbero.edi.business.entity.EdiSessionMailbox;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.BizViolation;

import java.io.InputStream;
import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * The EDI Manager.
 */
public interface EdiManager {

    /**
     * Bean lookup key; must match the name the implementation is registered under.
     */
    public static final String BEAN_ID = "EdiManager";

    /**
     * Add an EDI Session to an EDI mailbox.
     * @param inSession The session.
     * @param inMailbox the mailbox.
     * @param isInbound Flags the relation as an inbound mailbox-session relationship.
     * @return The session mailbox.
     */
    EdiSessionMailbox addSessionToMailbox(EdiSession inSession, EdiMailbox inMailbox, Boolean isInbound);

    /**
     * This method will rebuild the interchange in the process of remapping the edi interchange
     * @param userContext
     * @param interchangeGkey
     * @throws BizViolation
     */
    void reMapEdiInterchange(UserContext userContext, Serializable interchangeGkey) throws BizViolation;

    //Receive Edi messages
    EdiInterchange registerInterchange(byte[] data, String contentType, String mailBoxId, EdiMailbox inRoutingPoint) throws BizViolation;

    /**
     * Registers an interchange from a stream, given a message definition id and the gkey of a
     * routing point, where the other overload takes raw bytes and a mailbox.
     */
    EdiInterchange registerInterchange(InputStream inMessageSource, String inMessageDefId, Serializable inRoutingPointGkey)
            throws BizViolation;

    /**
     * Deletes the given EDI session.
     *
     * @param inSessionGkey
     */
    void deleteSession(EdiSession inSessionGkey);


    /**
     * Apply any EDI filters to the incoming DOM structure.
     * If any filters match an element, the element will be replaced
     * according to the rules of the filter.
     * @param xmlDom      The XML document (as a DOM) to apply the filters to.
     * @param filter      The EDI filter to apply to the message.
     * @return Returns the XML DOM (filtered).
     */
    Element applyFilter(Element xmlDom, EdiFilter filter);

    //Apply on EDI stream
    @Deprecated
    String applyFilter(String strInput, EdiFilter filter);

    /**
     * Find ExtractPoint of a given vesselNbr and Complex.
     * This method will perform searches for any vessel visits with the given vessel ID.
     * It will retrieve and verify a matching vessel name in the specified complex.
     *
     * @param inVesselID   Vessel ID or name.
     * @param inComplex    Complex to search in
     * @param inDirection  Roll Direction of the vessel, default to INBOUND
     * @return A CarrierVisit.
     */
    public CarrierVisit findVesselVisit(String inVesselID, Complex inComplex, EdiMessageDirectionEnum inDirection);

    /**
     * Find ExtractPoint of a given trainId and Complex.
     * This method will perform searches for any train visits with the given train ID.
     * It will retrieve and verify a matching train name in the specified complex.
     * It will also consider the direction of the train.
     * @param inTrainVisitId
     * @param complex
     * @param messageDirection
     * @param reservationActionEnum
     * @return A CarrierVisit.
     */
    public CarrierVisit findTrainVisit(String inTrainVisitId, Complex complex, EdiMessageDirectionEnum messageDirection,
                                               EdiMessageClassEnum reservationActionEnum);

    /**
     * It will configure the transient edi message type and edi map in the central cache
     *
     * @throws BizViolation
     */
    void configureMsgTypeAndMaps() throws BizViolation;


    /**
     * String-returning variant of filter application on a DOM element, selected by parent name,
     * tag name and an older filter name.
     */
    String applyFilter(Element xmlDom, String parentName, String tagName, String oldFilterName);

    /**
     * Method to delete all of edi transactions created for an edi batch key (inboundBatchKey)
     * @param inboundBatchKey EdiBatch Gkey of first inbound batch failed in a particular edi session
     */
    void deleteEdiTransactionsForBatch(Serializable inboundBatchKey);

    /**
     * Method to update the current transaction errors of the edi batch mention as "previous-failed"
     * @param inboundBatchKey EdiBatch Gkey of first inbound batch failed in a particular edi session
     * @param ediBatchKeyArray ediBatchKey/ediSession  GKey for reference
     */
    void updatePrevLoadClassifyPostErrsObsolete(Serializable inboundBatchKey, Serializable[] ediBatchKeyArray);

    /**
     * Returns the gkeys of batches that errored, starting from the given first failed inbound
     * batch; used together with the two methods above when cleaning up a failed session.
     */
    Serializable[] findErroredBatchProcessKeys(Serializable inboundBatchKey);
}
