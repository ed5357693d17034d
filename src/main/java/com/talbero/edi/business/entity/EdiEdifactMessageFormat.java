package com.talbero.edi.business.entity;

import java.util.List;

/**
 * EDIFACT message format; creates the detail rule lists for each supported EDIFACT message type.
 */



public  interface EdiEdifactMessageFormat extends EdiMessageFormat {

    /*
    * Create CODECO EdiSegmentRule list
    */
   public List createCodecoDetailRules();

    /*
     * Create COPARN EdiSegmentRule list
     */
    public List createCoparnDetailRules();

    /*
     * Create COPINO EdiSegmentRule list
     */
    public List createCopinoDetailRules();

    /*
     * Create COARRI EdiSegmentRule list
     */
    public List createCoarriDetailRules();

    /*
     * Create COPRAR EdiSegmentRule list
     */
    public List createCoprarDetailRules();

    /*
     * Create BAPLIE EdiSegmentRule list
     */
    public List createBaplieDetailRules();

    /*
     * Create APERAK EdiSegmentRule list
     */
    public List createAperakDetailRules();

    /*
     * Create TPFREP EdiSegmentRule list
     */
    public List createTpfrepDetailRules();

}
