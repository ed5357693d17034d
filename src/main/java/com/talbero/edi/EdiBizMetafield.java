/*
 * Declares MetafieldId constants for EDI fields, each built once when the type is initialised by
 * passing a camelCase identifier to MetafieldIdFactory.valueOf. The constants fall into loose
 * groups: status and error details, table keys for EDI records, weekday job-schedule ids, process
 * timing and counts, setting values by kind, mailbox and session properties, and message
 * parameters. The interface declares no methods. As interface fields, all constants are implicitly
 * public, static and final, so an implementing class can name them unqualified.
 */
package com.talbero.edi;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

/**
 * This interface contains the MetafieldId constants defined for the EDI module.
 */
public interface EdiBizMetafield {

    /**
     * The identifier string is what MetafieldIdFactory receives, and the constant name is only a
     * Java handle. Changing the literal requests a different id, while renaming the constant does
     * not.
     */
    public static final MetafieldId EDI_STATUS_DESCRIPTION              = MetafieldIdFactory.valueOf("ediStatusDescription");
    public static final MetafieldId EDI_STATUS_TIME                     = MetafieldIdFactory.valueOf("ediStatusTime");
    public static final MetafieldId EDI_ERROR_BATCH_DAYS_OLD            = MetafieldIdFactory.valueOf("ediErrorBatchDaysOld");
    /**
     * Shares the edisess prefix with EDISESS_TRADING_PARTNER, EDISESS_DESC, EDISESS_FILE_EXT and
     * EDISESS_DELIMETER further down.
     */
    public static final MetafieldId EDISESS_PREDICATE_VAO               = MetafieldIdFactory.valueOf("edisessPredicateVao");

    /**
     * Every constant from here to EDI_FILTER_TABLE_KEY whose name ends in TABLE_KEY maps to an id
     * ending in TableKey. Fields that are not keys, such as the error message, batch names and
     * upload path, are interleaved with them, so the order here carries no grouping.
     */
    public static final MetafieldId EDI_TRANSACTION_ERROR_TABLE_KEY     = MetafieldIdFactory.valueOf("ediTransactionErrorTableKey");
    public static final MetafieldId EDI_ERROR_MESSAGE                   = MetafieldIdFactory.valueOf("ediErrorMessage");
    public static final MetafieldId ERROR_TRANSACTION_PRIMARY_KEYWORD   = MetafieldIdFactory.valueOf("errorTransactionPrimaryKeyword");
    public static final MetafieldId BATCH_MESSAGE_CLASS_ID              = MetafieldIdFactory.valueOf("batchMessageClassId");
    public static final MetafieldId BATCH_PARTNER_NAME                  = MetafieldIdFactory.valueOf("batchPartnerName");
    public static final MetafieldId BATCH_SESSION_NAME                  = MetafieldIdFactory.valueOf("batchSessionName");
    public static final MetafieldId BATCH_MESSAGE_MAP_ID                = MetafieldIdFactory.valueOf("batchMessageMapId");
    public static final MetafieldId EDI_BATCH_SEGMENT_TABLE_KEY         = MetafieldIdFactory.valueOf("ediBatchSegmentTableKey");
    public static final MetafieldId EDI_BATCH_PROCESS_ERROR_TABLE_KEY   = MetafieldIdFactory.valueOf("ediBatchProcessErrorTableKey");
    public static final MetafieldId EDI_BATCH_PROCESS_TABLE_KEY         = MetafieldIdFactory.valueOf("ediBatchProcessTableKey");
    public static final MetafieldId EDI_BATCH_TRANSACTION_TABLE_KEY     = MetafieldIdFactory.valueOf("ediBatchTransactionTableKey");
    public static final MetafieldId EDI_PTNR_MLBX_TABLE_KEY             = MetafieldIdFactory.valueOf("ediPtnrMlbxTableKey");
    public static final MetafieldId EDI_MSG_TYPE_MAP_TABLE_KEY          = MetafieldIdFactory.valueOf("ediMsgTypeMapTableKey");
    public static final MetafieldId EDI_MSG_TYPE_RELEASE_MAP_TABLE_KEY  = MetafieldIdFactory.valueOf("ediMsgTypeReleaseMapTableKey");
    public static final MetafieldId EDI_SESS_MLBX_TABLE_KEY             = MetafieldIdFactory.valueOf("ediSessMlbxTableKey");
    public static final MetafieldId EDI_SESS_SETTING_TABLE_KEY          = MetafieldIdFactory.valueOf("ediSessSettingTableKey");
    public static final MetafieldId EDISTNG_CONFIG_DESC                 = MetafieldIdFactory.valueOf("edistngConfigDesc");
    public static final MetafieldId EDI_SESS_FILTER_TABLE_KEY           = MetafieldIdFactory.valueOf("ediSessFilterTableKey");
    public static final MetafieldId EDI_FILTER_ENTRY_TABLE_KEY          = MetafieldIdFactory.valueOf("ediFilterEntryTableKey");
    public static final MetafieldId EDI_INT_SEGMENT_TABLE_KEY           = MetafieldIdFactory.valueOf("ediIntSegmentTableKey");
    public static final MetafieldId EDI_PTNR_TABLE_KEY                  = MetafieldIdFactory.valueOf("ediPtnrTableKey");
    public static final MetafieldId EDI_MLBX_TABLE_KEY                  = MetafieldIdFactory.valueOf("ediMlbxTableKey");
    public static final MetafieldId EDI_MSG_TYPE_TABLE_KEY              = MetafieldIdFactory.valueOf("ediMsgTypeTableKey");
    public static final MetafieldId EDI_FILE_UPLOAD_PATH                = MetafieldIdFactory.valueOf("ediFileUploadPath");
    public static final MetafieldId EDI_SESS_TABLE_KEY                  = MetafieldIdFactory.valueOf("ediSessTableKey");
    public static final MetafieldId EDI_SESS_RECVE_TABLE_KEY            = MetafieldIdFactory.valueOf("ediSessRecveTableKey");
    public static final MetafieldId EDI_FILTER_TABLE_KEY                = MetafieldIdFactory.valueOf("ediFilterTableKey");
    /**
     * Both extract ids start with ediExtract, the same text as the ediExtract action constant in
     * EdiApiMappingConsts. The strings live in separate types, so editing one does not affect the
     * other.
     */
    public static final MetafieldId EDI_EXTRACT_OUTBOUND_CV             = MetafieldIdFactory.valueOf("ediExtractOutboundCv");
    public static final MetafieldId EDI_EXTRACT_SESSION                 = MetafieldIdFactory.valueOf("ediExtractSession");
    /**
     * Seven ids, one per weekday, listed from Sunday through Saturday, each spelled ediJobSch
     * followed by the full English day name.
     */
    public static final MetafieldId EDI_JOB_SCH_SUNDAY                  = MetafieldIdFactory.valueOf("ediJobSchSunday");
    public static final MetafieldId EDI_JOB_SCH_MONDAY                  = MetafieldIdFactory.valueOf("ediJobSchMonday");
    public static final MetafieldId EDI_JOB_SCH_TUESDAY                 = MetafieldIdFactory.valueOf("ediJobSchTuesday");
    public static final MetafieldId EDI_JOB_SCH_WEDNESDAY               = MetafieldIdFactory.valueOf("ediJobSchWednesday");
    public static final MetafieldId EDI_JOB_SCH_THURSDAY                = MetafieldIdFactory.valueOf("ediJobSchThursday");
    public static final MetafieldId EDI_JOB_SCH_FRIDAY                  = MetafieldIdFactory.valueOf("ediJobSchFriday");
    public static final MetafieldId EDI_JOB_SCH_SATURDAY                = MetafieldIdFactory.valueOf("ediJobSchSaturday");

    // Meta Field for posting release flags on releases from the EDI posting rule
    public static final MetafieldId EDI_RELEASE_FLAG_TYPES              = MetafieldIdFactory.valueOf("ediReleaseFlagTypes");
    //Meta field for posting release based on message type id + "." + version number + "." + release number from posting rule
    public static final MetafieldId EDI_MSG_TYPE_ID_VERSION_RELEASE_NBR = MetafieldIdFactory.valueOf("ediMsgTypeIdVersionReleaseNbr");
    // Meta field for job run times
    public static final MetafieldId EDI_RUN_TIME_STRING                 = MetafieldIdFactory.valueOf("ediRunTimeString");


    /**
     * Elapsed time and transactions per second are ids separate from the start and end timestamps
     * and the actual record count declared further down, though all share the ediproc prefix.
     */
    public static final MetafieldId EDIPROC_ELAPSED_TIME                = MetafieldIdFactory.valueOf("ediprocElapsedTime");
    public static final MetafieldId EDIPROC_TRANSACTIONS_PER_SECOND     = MetafieldIdFactory.valueOf("ediprocTransactionsPerSecond");

    /**
     * Four unrelated ids whose literals keep the prul, edijob, ediSessSetting and edibatch
     * prefixes of their constant names.
     */
    public static final MetafieldId PRUL_MAPPING_PREDICATE              = MetafieldIdFactory.valueOf("prulMappingPredicate");
    public static final MetafieldId EDIJOB_PARTNER                      = MetafieldIdFactory.valueOf("edijobPartner");
    public static final MetafieldId EDI_SESS_SETTING_PERMISSION         = MetafieldIdFactory.valueOf("ediSessSettingPermission");
    public static final MetafieldId EDIBATCH_NBR                        = MetafieldIdFactory.valueOf("edibatchNbr");

    /**
     * Three setting ids for line operator, facility and property, spelled with the same
     * ediSessSetting prefix as the permission id above.
     */
    public static final MetafieldId EDI_SESS_SETTING_LINE_OPERATOR      = MetafieldIdFactory.valueOf("ediSessSettingLineOperator");
    public static final MetafieldId EDI_SESS_SETTING_FACILITY           = MetafieldIdFactory.valueOf("ediSessSettingFacility");
    public static final MetafieldId EDI_SESS_SETTING_PROPERTY           = MetafieldIdFactory.valueOf("ediSessSettingProperty");


    /**
     * EDISTNG_CODE through EDISTNG_TEXT give one id per kind of setting value named in them: code,
     * code set, boolean, numeric, XML, password and text. EDIRELMAP_DEPENDENT_CODES stands alone
     * with the edirelmap prefix.
     */
    public static final MetafieldId EDIRELMAP_DEPENDENT_CODES           = MetafieldIdFactory.valueOf("edirelmapDependentCodes");
    public static final MetafieldId EDISTNG_CODE                        = MetafieldIdFactory.valueOf("edistngCode");
    public static final MetafieldId EDISTNG_CODE_SET                    = MetafieldIdFactory.valueOf("edistngCodeSet");
    public static final MetafieldId EDISTNG_BOOLEAN                     = MetafieldIdFactory.valueOf("edistngBoolean");
    public static final MetafieldId EDISTNG_NUMERIC                     = MetafieldIdFactory.valueOf("edistngNumeric");
    public static final MetafieldId EDISTNG_XML                         = MetafieldIdFactory.valueOf("edistngXml");
    public static final MetafieldId EDISTNG_PASSWORD                    = MetafieldIdFactory.valueOf("edistngPassword");
    public static final MetafieldId EDISTNG_TEXT                        = MetafieldIdFactory.valueOf("edistngText");

    /**
     * Start and end timestamps and the actual record count, sharing the ediproc prefix with the
     * elapsed-time and rate ids above.
     */
    public static final MetafieldId EDIPROC_START_TIMESTAMP             = MetafieldIdFactory.valueOf("ediprocStartTimestamp");
    public static final MetafieldId EDIPROC_END_TIMESTAMP               = MetafieldIdFactory.valueOf("ediprocEndTimestamp");
    public static final MetafieldId EDIPROC_RECORDS_ACTUAL              = MetafieldIdFactory.valueOf("ediprocRecordsActual");

    /**
     * Mixes job, session, mailbox and setting fields. The two trading-partner ids differ only by
     * their edisess and edimlbx prefixes, and the edimlbx ids cover directory, comm address, comm
     * user id and comm folder.
     */
    public static final MetafieldId EDIJOB_SESSION                      = MetafieldIdFactory.valueOf("edijobSession");
    public static final MetafieldId EDISESS_TRADING_PARTNER             = MetafieldIdFactory.valueOf("edisessTradingPartner");
    public static final MetafieldId EDIJOB_MAILBOX                      = MetafieldIdFactory.valueOf("edijobMailbox");
    public static final MetafieldId EDIMLBX_TRADING_PARTNER             = MetafieldIdFactory.valueOf("edimlbxTradingPartner");
    public static final MetafieldId EDISTNG_CONFIG_ID                   = MetafieldIdFactory.valueOf("edistngConfigId");
    public static final MetafieldId EDIMLBX_DIRECTORY                   = MetafieldIdFactory.valueOf("edimlbxDirectory");
    public static final MetafieldId EDIMLBX_COMM_ADDR                   = MetafieldIdFactory.valueOf("edimlbxCommAddr");
    public static final MetafieldId EDIMLBX_COMM_USER_ID                = MetafieldIdFactory.valueOf("edimlbxCommUserId");
    public static final MetafieldId EDIMLBX_COMM_FOLDER                 = MetafieldIdFactory.valueOf("edimlbxCommFolder");
    public static final MetafieldId EDISESS_DESC                        = MetafieldIdFactory.valueOf("edisessDesc");
    public static final MetafieldId EDISESS_FILE_EXT                    = MetafieldIdFactory.valueOf("edisessFileExt");
    public static final MetafieldId EDISESS_DELIMETER                   = MetafieldIdFactory.valueOf("edisessDelimeter");
    public static final MetafieldId EDIBATCH_NOTES                      = MetafieldIdFactory.valueOf("edibatchNotes");

    // Meta fields for message parameters
    public static final MetafieldId MSG_PARMS                           = MetafieldIdFactory.valueOf("msgParms");
    /**
     * Sits beside MSG_PARMS as a distinct id, and the two differ only by the String suffix in both
     * name and literal.
     */
    public static final MetafieldId MSG_PARMS_STRING                    = MetafieldIdFactory.valueOf("msgParmsString");

}
