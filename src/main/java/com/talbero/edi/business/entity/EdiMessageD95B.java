package com.talbero.edi.business.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds EDIFACT D95B rule lists by joining the segment rule lists of SegmentsD95B; the order of
 * the addAll calls is the order of the rules in the returned list.
 */
public class EdiMessageD95B extends SegmentsD95B implements EdiEdifactMessageFormat {

    /**
     * This returns the rules for the elements that
     * constitute a common message for the document
     * type if the common message is throughout.
     * @return
     *
     * These rules are the message header followed by the message trailer.
     */
    public List createMessageCommonRules() {
        // Header rules come before trailer rules, so the common rules hold UNB, UNH and BGM, then
        // CNT and UNT, with no detail rules between them.
        List messageRules = new ArrayList();

        messageRules.addAll(createMsgHeaderRules());             //=>Message Header
        messageRules.addAll(createMsgSummaryRules());           //=>Message Trailer
        return messageRules;
    }

    /**
     * This returns the message rules that represent the
     * header of the message record.
     * @return
     */
    public List createMsgHeaderRules() {
        List headerRules = new ArrayList();
        headerRules.addAll(createUNBRules());
        headerRules.addAll(createUNHRules());
        headerRules.addAll(createBGMRules());

        return headerRules;
    }
    /**
     * This returns the list of rules that will be unique to the type
     * of message that is being represented.
     * This includes the baplie, tpf ...etc
     * @return
     */
    public List createMsgDetailRules(String inMsgName) {
        // Always returns a new empty list, whatever message name is passed, so callers get no
        // detail rules from this method.
        List messageDetailRules = new ArrayList();
        return messageDetailRules;
    }


    /**
     * This returns the message rules that represent the
     * trailer of the Message record.
     * @return
     */
    public List createMsgSummaryRules() {
        List summaryRules = new ArrayList();
        summaryRules.addAll(createCNTRules());
        summaryRules.addAll(createUNTRules());

        return summaryRules;
    }

    /**
     * Creates the detail rules for the Codeco type documents.
     * @return
     */
    public List createCodecoDetailRules() {
        List detailRules = new ArrayList();
        // Only TDT is built with (1, 2); every other segment here uses (1, 1).
        detailRules.addAll(createTDTRules(1, 2));
        detailRules.addAll(createNADRules(1, 1));
        detailRules.addAll(createDGSRules(1, 1));
        detailRules.addAll(createEQDRules(1, 1));
        detailRules.addAll(createTMDRules(1, 1));
        detailRules.addAll(createDTMRules(1, 1));
        detailRules.addAll(createMEARules(1, 1));
        detailRules.addAll(createFTXRules(1, 1));

        return detailRules;
    }
    /**
     * Creates the detail rules for the coparn type documents.
     * @return
     */
    public List createCoparnDetailRules() {
        // Coparn, Coprar, Copino and Aperak have no detail rules here and return a new empty list
        // on each call.
        List detailRules = new ArrayList();
        return detailRules;
    }


    /**
     * Creates the detail rules for the coarri type documents.
     * @return
     */
    public List createCoarriDetailRules() {
        List detailRules = new ArrayList();
        detailRules.addAll(createTDTRules(1, 2));
        detailRules.addAll(createLOCRules(1, 1));
        detailRules.addAll(createTMDRules(1, 1));
        detailRules.addAll(createMEARules(1, 1));
        detailRules.addAll(createRFFRules(1, 1));
        detailRules.addAll(createNADRules(1, 1));
        detailRules.addAll(createEQDRules(1, 1));
        detailRules.addAll(createDGSRules(1, 1));
        return detailRules;
    }

    /**
     * Creates the detail rules for the Coprar type documents.
     * @return
     */
    public List createCoprarDetailRules() {
        List detailRules = new ArrayList();
        return detailRules;
    }


    /**
     * Creates the detail rules for the Copino type documents.
     * @return
     */
    public List createCopinoDetailRules() {
        List detailRules = new ArrayList();
        return detailRules;
    }


    /**
     * Creates the detail rules for the Baplie type documents.
     * @return
     */
    public List createBaplieDetailRules() {
        List detailRules = new ArrayList();
        // DTM and LOC are each added twice, so the list holds two separate copies of each set at
        // these positions; removing one changes the positions of everything after it.
        detailRules.addAll(createDTMRules(1,1));
        detailRules.addAll(createTDTRules(1, 1));
        detailRules.addAll(createLOCRules(1, 1));
        detailRules.addAll(createDTMRules(1, 1));
        detailRules.addAll(createLOCRules(1, 1));
        detailRules.addAll(createMEARules(1,1));
        detailRules.addAll(createRFFRules(1,1));
        detailRules.addAll(createNADRules(1,1));
        detailRules.addAll(createDGSRules(1, 1));
        return detailRules;
    }

    /**
     * Creates the detail rules for the Aperak type documents.
     * @return
     */
    public List createAperakDetailRules() {
        List detailRules = new ArrayList();
        return detailRules;
    }


    /**
     * Creates the detail rules for the TPFREP type documents.
     * @return
     */
    public List createTpfrepDetailRules() {
        List detailRules = new ArrayList();
        // DTM is built with (1, 3) here, unlike the (1, 1) used in the other detail lists.
        detailRules.addAll(createDTMRules(1,3));
        detailRules.addAll(createTDTRules(1,1));
        detailRules.addAll(createLOCRules(1,1));
        return detailRules;
    }


}
