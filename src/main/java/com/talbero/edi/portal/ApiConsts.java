/*
 * Holds string constants used as operation names, parameter keys and job data map keys.
 * EdiInboundSessionJob reads BATCH_NBRS, FILE_NAMES, BATCH_ERRORS_AND_WARNINGS,
 * SUCCESS_TRAN_PRIMARY_KEYWORDS, FAILURE_TRAN_PRIMARY_KEYWORDS and EMPTY_MAILBOX from the job data
 * map to build its report. Changing a value breaks any code that looks the key up by its literal
 * string.
 */
package com.talbero.edi.portal;

/**
 * Utility Class to Define the Program Arguments which are Rest API specific
 *
 */
public class ApiConsts {

    public static final String EDI_FACADE = "ediFacade";
    public static final String DELETE_SESSION = "deleteSession";
    public static final String POST_EDIINTERCHANGE = "postEdiInterchange";
    public static final String MAP_EDIINTERCHANGE = "mapEdiInterchange";
    /**
     * Has the same value as POST_EDI_BATCH_PREFIX, so the two constants cannot be told apart once
     * they are passed as plain strings.
     */
    public static final String POST_EDIBATCH = "postEdiBatch";
    public static final String POST_EDITRANSACTION = "postEdiTransaction";
    public static final String POST_EDIPROCESS = "postEdiProcess";
    public static final String REGISTER_INTERCHANGE = "registerInterchange";
    public static final String PROCESS_INBOUND_EDI = "processInboundEdi";

    //Common System
    public static final String GET_SESSION_CONFIGS = "getConfigsForEdiSession";
    /**
     * These names belong to session and scheduling operations; each value is the camel-case form
     * of the constant name.
     */
    public static final String UPDATE_EDI_SESSION = "updateEdiSession";
    public static final String SUBMIT_EDI_SESSION = "submitEdiSession";

    public static final String SCHEDULE_JOB= "scheduleJob";
    public static final String UNSCHEDULE_JOB ="unScheduleJob";
    public static final String INTIALIZE_JOBS = "initializeJobs";
    public static final String UPDATE_SCHEDULEJOB = "updateScheduleJob";

    //Param keys
    public static final String EXTRACT = "extract";
    public static final String EXTRACT_EDI = "extractEdi";
    /**
     * Its value is equal to POST_EDIBATCH.
     */
    public static final String POST_EDI_BATCH_PREFIX = "postEdiBatch";
    public static final String POST_EDI_TRANSACTIONS  = "postEdiTransactions";
    public static final String USER_CONTEXT = "userContext";
    public static final String FILE_NAME = "fileName";
    public static final String FILE_INPUT_STREAM = "fileInputStream";
    public static final String POST_IMMEDIATE = "postImmediate";
    public static final String LOAD_EDI_INTERCHANGE = "loadEdiInterchange";

    //Quartz Arguments
    public static final String BATCH_NBRS = "BATCH_NBRS";
    /**
     * In the inbound job, this map goes from a batch number to the name of the file that batch
     * came from.
     */
    public static final String FILE_NAMES = "FILE_NAMES";
    /**
     * BATCH_ERRORS and BATCH_WARNINGS are keys inside each per-batch map that
     * BATCH_ERRORS_AND_WARNINGS holds, keyed by batch number. They are not top-level job data
     * keys.
     */
    public static final String BATCH_ERRORS = "BATCH_ERRORS";
    public static final String SUCCESS_TRAN_PRIMARY_KEYWORDS = "SUCCESS_TRAN_PRIMARY_KEYWORDS";
    public static final String FAILURE_TRAN_PRIMARY_KEYWORDS = "FAILURE_TRAN_PRIMARY_KEYWORDS";
    public static final String BATCH_WARNINGS = "BATCH_WARNINGS";
    public static final String BATCH_ERRORS_AND_WARNINGS = "BATCH_ERRORS_AND_WARNINGS";
    public static final String REPROCESSED_BATCH_SIZE = "REPROCESSED_BATCH_SIZE";
    /**
     * The inbound job reads this as a Boolean and treats null as false. When it is true, the
     * report leaves out batch status and batch numbers.
     */
    public static final String EMPTY_MAILBOX = "EMPTY_MAILBOX";
    public static final String ADDITIONS_ONLY = "ADDITIONS_ONLY";
    public static final String POSITIONS_ONLY = "POSITIONS_ONLY";
    public static final String DISCHARGES_ONLY = "DISCHARGES_ONLY";

}
