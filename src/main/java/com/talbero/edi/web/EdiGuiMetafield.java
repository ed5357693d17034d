/*
 * Declares a set of shared MetafieldId constants and nothing else: each one is built by passing a
 * camel-case key string to MetafieldIdFactory.valueOf, and the Java name is that key in upper
 * snake case. Most keys start with a lowercase group prefix taken as written, such as ediptnr,
 * edimlbx, edimsg, edimap, edirelmap, edisess, edistng, edifltr, ediint, edibatch, ediproc,
 * editran, ediseg, edierr or edijobsch. Many of these groups repeat the same Created, Creator,
 * Changed and Changer suffixes. Other code reads the fields by name, or by implementing the
 * interface. The interface holds no methods and no mutable state.
 */
package com.talbero.edi.web;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

/**
 * Fields declared in an interface are implicitly public, static and final, so the explicit
 * modifiers below change nothing. The values come from a method call rather than a constant
 * expression, so javac does not inline them into callers. Editing a key string here therefore
 * takes effect in callers without recompiling them. The fields are initialized in the order
 * written when the interface is first initialized. If valueOf threw for any key, initialization
 * would fail with ExceptionInInitializerError, and later access to any field would fail as well.
 */
public interface EdiGuiMetafield {

	/**
	 * The key is the constant name in camel case: the first underscore segment is lower-cased
	 * whole and later segments are capitalized. For example, EDIPTNR_NAME becomes "ediptnrName",
	 * and EDIPTNR_IS_RETIRED becomes "ediptnrIsRetired". Keys are matched as strings, so a
	 * mistyped key still compiles and simply yields a different id.
	 */
	public static final MetafieldId EDIPTNR_NAME = MetafieldIdFactory.valueOf("ediptnrName");
	public static final MetafieldId EDIPTNR_COMPLEX = MetafieldIdFactory.valueOf("ediptnrComplex");
	public static final MetafieldId EDIPTNR_BUSINESS_UNIT = MetafieldIdFactory.valueOf("ediptnrBusinessUnit");
	public static final MetafieldId EDIPTNR_IS_RETIRED = MetafieldIdFactory.valueOf("ediptnrIsRetired");
    /**
     * The next four keys start with a plain "edi" prefix rather than "ediptnr", even though they
     * sit inside the ediptnr block. A search on the ediptnr prefix will not find them.
     */
    public static final MetafieldId EDI_POST_IMMEDIATE = MetafieldIdFactory.valueOf("ediPostImmediate");
    public static final MetafieldId EDI_ADDITIONS_ONLY = MetafieldIdFactory.valueOf("ediAdditionsOnly");
    public static final MetafieldId EDI_POSITIONS_ONLY = MetafieldIdFactory.valueOf("ediPositionsOnly");
    public static final MetafieldId EDI_DISCHARGES_ONLY = MetafieldIdFactory.valueOf("ediDischargesOnly");
	/**
	 * This Created, Creator, Changed, Changer quartet recurs under many prefixes below. The four
	 * ids differ only in suffix, so the prefix alone decides which group's audit fields are meant.
	 */
	public static final MetafieldId EDIPTNR_CREATED = MetafieldIdFactory.valueOf("ediptnrCreated");
	public static final MetafieldId EDIPTNR_CREATOR = MetafieldIdFactory.valueOf("ediptnrCreator");
	public static final MetafieldId EDIPTNR_CHANGED = MetafieldIdFactory.valueOf("ediptnrChanged");
	public static final MetafieldId EDIPTNR_CHANGER = MetafieldIdFactory.valueOf("ediptnrChanger");
	public static final MetafieldId EDIMLBX_NAME = MetafieldIdFactory.valueOf("edimlbxName");
	public static final MetafieldId EDIMLBX_SENDER_QUALIFIER = MetafieldIdFactory.valueOf("edimlbxSenderQualifier");
	public static final MetafieldId EDIMLBX_SENDER_ID = MetafieldIdFactory.valueOf("edimlbxSenderId");
	public static final MetafieldId EDIMLBX_RECEIVER_QUALIFIER = MetafieldIdFactory.valueOf("edimlbxReceiverQualifier");
	public static final MetafieldId EDIMLBX_RECEIVER_ID = MetafieldIdFactory.valueOf("edimlbxReceiverId");
	public static final MetafieldId EDIMLBX_COMPLEX = MetafieldIdFactory.valueOf("edimlbxComplex");
	public static final MetafieldId EDIMLBX_DIRECTION = MetafieldIdFactory.valueOf("edimlbxDirection");
	public static final MetafieldId EDIMLBX_TRADING_PARTNER = MetafieldIdFactory.valueOf("edimlbxTradingPartner");
	public static final MetafieldId EDIMLBX_DIRECTORY = MetafieldIdFactory.valueOf("edimlbxDirectory");
	public static final MetafieldId EDIMLBX_COMM_TYPE = MetafieldIdFactory.valueOf("edimlbxCommType");
	public static final MetafieldId EDIMLBX_COMM_ADDR = MetafieldIdFactory.valueOf("edimlbxCommAddr");
	public static final MetafieldId EDIMLBX_COMM_USER_ID = MetafieldIdFactory.valueOf("edimlbxCommUserId");
	/**
	 * The constant holds only a field identifier built from the key "edimlbxCommPasswd", not any
	 * stored value.
	 */
	public static final MetafieldId EDIMLBX_COMM_PASSWD = MetafieldIdFactory.valueOf("edimlbxCommPasswd");
	public static final MetafieldId EDIMLBX_COMM_FOLDER = MetafieldIdFactory.valueOf("edimlbxCommFolder");
	public static final MetafieldId EDIMLBX_CREATED = MetafieldIdFactory.valueOf("edimlbxCreated");
	public static final MetafieldId EDIMLBX_CREATOR = MetafieldIdFactory.valueOf("edimlbxCreator");
	public static final MetafieldId EDIMLBX_CHANGED = MetafieldIdFactory.valueOf("edimlbxChanged");
	public static final MetafieldId EDIMLBX_CHANGER = MetafieldIdFactory.valueOf("edimlbxChanger");
	/**
	 * This table-key id uses the mixed-case prefix "ediPtnrMlbx". That differs from the lowercase
	 * "edimlbx" keys around it, so a case-sensitive search on one form misses the other.
	 */
	public static final MetafieldId EDI_PTNR_MLBX_TABLE_KEY = MetafieldIdFactory.valueOf("ediPtnrMlbxTableKey");
	public static final MetafieldId EDIMSG_ID = MetafieldIdFactory.valueOf("edimsgId");
	public static final MetafieldId BATCH_MESSAGE_CLASS_ID = MetafieldIdFactory.valueOf("batchMessageClassId");
	public static final MetafieldId BATCH_PARTNER_NAME = MetafieldIdFactory.valueOf("batchPartnerName");
	public static final MetafieldId BATCH_SESSION_NAME = MetafieldIdFactory.valueOf("batchSessionName");
	public static final MetafieldId BATCH_MESSAGE_MAP_ID = MetafieldIdFactory.valueOf("batchMessageMapId");
	public static final MetafieldId EDIMSG_CLASS = MetafieldIdFactory.valueOf("edimsgClass");
	public static final MetafieldId EDIMSG_STANDARD = MetafieldIdFactory.valueOf("edimsgStandard");
	public static final MetafieldId EDIMSG_VERSION = MetafieldIdFactory.valueOf("edimsgVersion");
	public static final MetafieldId EDIMSG_RELEASE_NBR = MetafieldIdFactory.valueOf("edimsgReleaseNbr");
	public static final MetafieldId EDIMSG_ASSN_CODE = MetafieldIdFactory.valueOf("edimsgAssnCode");
	public static final MetafieldId EDIMSG_AGENCY = MetafieldIdFactory.valueOf("edimsgAgency");
	public static final MetafieldId EDIMSG_DESCRIPTION = MetafieldIdFactory.valueOf("edimsgDescription");
	public static final MetafieldId EDIMSG_LIFE_CYCLE_STATE = MetafieldIdFactory.valueOf("edimsgLifeCycleState");
	public static final MetafieldId EDIMSG_CREATED = MetafieldIdFactory.valueOf("edimsgCreated");
	public static final MetafieldId EDIMSG_CREATOR = MetafieldIdFactory.valueOf("edimsgCreator");
	public static final MetafieldId EDIMSG_CHANGED = MetafieldIdFactory.valueOf("edimsgChanged");
	public static final MetafieldId EDIMSG_CHANGER = MetafieldIdFactory.valueOf("edimsgChanger");
	/**
	 * These two table-key ids differ only by the "Release" segment, giving "ediMsgTypeMapTableKey"
	 * and "ediMsgTypeReleaseMapTableKey".
	 */
	public static final MetafieldId EDI_MSG_TYPE_MAP_TABLE_KEY = MetafieldIdFactory.valueOf("ediMsgTypeMapTableKey");
	public static final MetafieldId EDI_MSG_TYPE_RELEASE_MAP_TABLE_KEY = MetafieldIdFactory.valueOf("ediMsgTypeReleaseMapTableKey");
	public static final MetafieldId EDIMAP_ID = MetafieldIdFactory.valueOf("edimapId");
	public static final MetafieldId EDIMAP_CLASS = MetafieldIdFactory.valueOf("edimapClass");
	public static final MetafieldId EDIMAP_DIRECTION = MetafieldIdFactory.valueOf("edimapDirection");
	public static final MetafieldId EDIMAP_DIC = MetafieldIdFactory.valueOf("edimapDic");
	public static final MetafieldId EDIMAP_IS_BUILT_IN = MetafieldIdFactory.valueOf("edimapIsBuiltIn");
	public static final MetafieldId EDIMAP_FILE = MetafieldIdFactory.valueOf("edimapFile");
	public static final MetafieldId EDIMAP_DESC = MetafieldIdFactory.valueOf("edimapDesc");
	public static final MetafieldId EDIMAP_CREATED = MetafieldIdFactory.valueOf("edimapCreated");
	public static final MetafieldId EDIMAP_CREATOR = MetafieldIdFactory.valueOf("edimapCreator");
	public static final MetafieldId EDIMAP_CHANGED = MetafieldIdFactory.valueOf("edimapChanged");
	public static final MetafieldId EDIMAP_CHANGER = MetafieldIdFactory.valueOf("edimapChanger");
	public static final MetafieldId EDIMAP_EDI_MSG_TYPE = MetafieldIdFactory.valueOf("edimapEdiMsgType");
	public static final MetafieldId EDIRELMAP_EDI_CODE = MetafieldIdFactory.valueOf("edirelmapEdiCode");
	public static final MetafieldId EDIRELMAP_IS_HOLD = MetafieldIdFactory.valueOf("edirelmapIsHold");
	public static final MetafieldId EDIRELMAP_UNIT_MATCH = MetafieldIdFactory.valueOf("edirelmapUnitMatch");
	public static final MetafieldId EDIRELMAP_RELEASE_CARRIER_MATCH = MetafieldIdFactory.valueOf("edirelmapReleaseCarrierMatch");
	/**
	 * This key uses the prefix "ediRelease" rather than "edirelmap", though it sits among the
	 * edirelmap ids. Its name does not follow the group's naming.
	 */
	public static final MetafieldId EDI_RELEASE_FLAG_TYPES = MetafieldIdFactory.valueOf("ediReleaseFlagTypes");
	public static final MetafieldId EDIRELMAP_FLAG_TYPE_ID = MetafieldIdFactory.valueOf("edirelmapFlagTypeId");
	public static final MetafieldId EDIRELMAP_LIFE_CYCLE_STATE = MetafieldIdFactory.valueOf("edirelmapLifeCycleState");
	public static final MetafieldId EDIRELMAP_CREATED = MetafieldIdFactory.valueOf("edirelmapCreated");
	public static final MetafieldId EDIRELMAP_CREATOR = MetafieldIdFactory.valueOf("edirelmapCreator");
	public static final MetafieldId EDIRELMAP_CHANGED = MetafieldIdFactory.valueOf("edirelmapChanged");
	public static final MetafieldId EDIRELMAP_CHANGER = MetafieldIdFactory.valueOf("edirelmapChanger");
	public static final MetafieldId EDISESS_NAME = MetafieldIdFactory.valueOf("edisessName");
	public static final MetafieldId EDISESS_COMPLEX = MetafieldIdFactory.valueOf("edisessComplex");
	public static final MetafieldId EDISESS_DESC = MetafieldIdFactory.valueOf("edisessDesc");
	public static final MetafieldId EDISESS_DIRECTION = MetafieldIdFactory.valueOf("edisessDirection");
	public static final MetafieldId EDISESS_MESSAGE_CLASS = MetafieldIdFactory.valueOf("edisessMessageClass");
	public static final MetafieldId EDISESS_LAST_RUN_TIMESTAMP = MetafieldIdFactory.valueOf("edisessLastRunTimestamp");
	public static final MetafieldId EDISESS_LAST_RUN_STATUS = MetafieldIdFactory.valueOf("edisessLastRunStatus");
	public static final MetafieldId EDISESS_FILE_EXT = MetafieldIdFactory.valueOf("edisessFileExt");
	public static final MetafieldId EDISESS_DELIMETER = MetafieldIdFactory.valueOf("edisessDelimeter");
	public static final MetafieldId EDISESS_TRAN_CNTL_NBR = MetafieldIdFactory.valueOf("edisessTranCntlNbr");
	public static final MetafieldId EDISESS_MSG_SEQ_NBR = MetafieldIdFactory.valueOf("edisessMsgSeqNbr");
	public static final MetafieldId EDISESS_INTER_NUM_CHK_FLAG = MetafieldIdFactory.valueOf("edisessInterNumChkFlag");
	public static final MetafieldId EDISESS_IS_AUTO_POSTED = MetafieldIdFactory.valueOf("edisessIsAutoPosted");
	public static final MetafieldId EDISESS_PREDICATE_VAO = MetafieldIdFactory.valueOf("edisessPredicateVao");
	public static final MetafieldId EDISESS_CREATED = MetafieldIdFactory.valueOf("edisessCreated");
	public static final MetafieldId EDISESS_CREATOR = MetafieldIdFactory.valueOf("edisessCreator");
	public static final MetafieldId EDISESS_CHANGED = MetafieldIdFactory.valueOf("edisessChanged");
	public static final MetafieldId EDISESS_CHANGER = MetafieldIdFactory.valueOf("edisessChanger");
	public static final MetafieldId EDISESS_TRADING_PARTNER = MetafieldIdFactory.valueOf("edisessTradingPartner");
	public static final MetafieldId EDISESS_LOAD_EXTENSION = MetafieldIdFactory.valueOf("edisessLoadExtension");
	public static final MetafieldId EDISESS_POST_EXTENSION = MetafieldIdFactory.valueOf("edisessPostExtension");
    public static final MetafieldId EDISESS_EXTRACT_EXTENSION = MetafieldIdFactory.valueOf("edisessExtractExtension");
	public static final MetafieldId EDI_MLBX_TABLE_KEY = MetafieldIdFactory.valueOf("ediMlbxTableKey");
	public static final MetafieldId EDI_MSG_TYPE_TABLE_KEY = MetafieldIdFactory.valueOf("ediMsgTypeTableKey");
	public static final MetafieldId EDISESS_MSG_MAP = MetafieldIdFactory.valueOf("edisessMsgMap");
	public static final MetafieldId EDISESSMLBX_IS_PRIMARY = MetafieldIdFactory.valueOf("edisessmlbxIsPrimary");
	public static final MetafieldId EDISESSMLBX_CREATED = MetafieldIdFactory.valueOf("edisessmlbxCreated");
	public static final MetafieldId EDISESSMLBX_CREATOR = MetafieldIdFactory.valueOf("edisessmlbxCreator");
	public static final MetafieldId EDISESSMLBX_CHANGED = MetafieldIdFactory.valueOf("edisessmlbxChanged");
	public static final MetafieldId EDISESSMLBX_CHANGER = MetafieldIdFactory.valueOf("edisessmlbxChanger");
	public static final MetafieldId EDI_PTNR_TABLE_KEY = MetafieldIdFactory.valueOf("ediPtnrTableKey");
	public static final MetafieldId EDI_SESS_TABLE_KEY = MetafieldIdFactory.valueOf("ediSessTableKey");
    public static final MetafieldId EDI_SESS_RECVE_TABLE_KEY = MetafieldIdFactory.valueOf("ediSessRecveTableKey");
	public static final MetafieldId EDI_SESS_MLBX_TABLE_KEY = MetafieldIdFactory.valueOf("ediSessMlbxTableKey");
	public static final MetafieldId EDI_SESS_SETTING_TABLE_KEY = MetafieldIdFactory.valueOf("ediSessSettingTableKey");
	public static final MetafieldId EDI_SESS_FILTER_TABLE_KEY = MetafieldIdFactory.valueOf("ediSessFilterTableKey");
	public static final MetafieldId EDISTNG_CONFIG_ID = MetafieldIdFactory.valueOf("edistngConfigId");
	public static final MetafieldId EDISTNG_VALUE = MetafieldIdFactory.valueOf("edistngValue");
	public static final MetafieldId EDISTNG_CODE = MetafieldIdFactory.valueOf("edistngCode");
	public static final MetafieldId EDISTNG_CODE_SET = MetafieldIdFactory.valueOf("edistngCodeSet");
	public static final MetafieldId EDISTNG_BOOLEAN = MetafieldIdFactory.valueOf("edistngBoolean");
	public static final MetafieldId EDISTNG_NUMERIC = MetafieldIdFactory.valueOf("edistngNumeric");
	public static final MetafieldId EDISTNG_XML = MetafieldIdFactory.valueOf("edistngXml");
	public static final MetafieldId EDISTNG_PASSWORD = MetafieldIdFactory.valueOf("edistngPassword");
	public static final MetafieldId EDISTNG_TEXT = MetafieldIdFactory.valueOf("edistngText");
	/**
	 * The edifltr block includes the table key "ediFilterTableKey", placed between its name and
	 * audit keys.
	 */
	public static final MetafieldId EDIFLTR_NAME = MetafieldIdFactory.valueOf("edifltrName");
	public static final MetafieldId EDIFLTR_DIRECTION = MetafieldIdFactory.valueOf("edifltrDirection");
	public static final MetafieldId EDI_FILTER_TABLE_KEY = MetafieldIdFactory.valueOf("ediFilterTableKey");
	public static final MetafieldId EDIFLTR_CREATED = MetafieldIdFactory.valueOf("edifltrCreated");
	public static final MetafieldId EDIFLTR_CREATOR = MetafieldIdFactory.valueOf("edifltrCreator");
	public static final MetafieldId EDIFLTR_CHANGED = MetafieldIdFactory.valueOf("edifltrChanged");
	public static final MetafieldId EDIFLTR_CHANGER = MetafieldIdFactory.valueOf("edifltrChanger");
	public static final MetafieldId EDI_FILTER_ENTRY_TABLE_KEY = MetafieldIdFactory.valueOf("ediFilterEntryTableKey");
	public static final MetafieldId EDIFLTREN_ID = MetafieldIdFactory.valueOf("edifltrenId");
	public static final MetafieldId EDIFLTREN_FIELD_ID = MetafieldIdFactory.valueOf("edifltrenFieldId");
	public static final MetafieldId EDIFLTREN_FROM_VALUE = MetafieldIdFactory.valueOf("edifltrenFromValue");
	public static final MetafieldId EDIFLTREN_TO_VALUE = MetafieldIdFactory.valueOf("edifltrenToValue");
	public static final MetafieldId EDIINT_INTERCHANGE_NBR = MetafieldIdFactory.valueOf("ediintInterchangeNbr");
	public static final MetafieldId EDIINT_TRADING_PARTNER = MetafieldIdFactory.valueOf("ediintTradingPartner");
	public static final MetafieldId EDIINT_DELIMITERS = MetafieldIdFactory.valueOf("ediintDelimiters");
	public static final MetafieldId EDIINT_DIRECTION = MetafieldIdFactory.valueOf("ediintDirection");
	public static final MetafieldId EDIINT_RECEIVED = MetafieldIdFactory.valueOf("ediintReceived");
	public static final MetafieldId EDIINT_FILE_NAME = MetafieldIdFactory.valueOf("ediintFileName");
	public static final MetafieldId EDIINT_STATUS = MetafieldIdFactory.valueOf("ediintStatus");
	public static final MetafieldId EDIINT_CREATED = MetafieldIdFactory.valueOf("ediintCreated");
	public static final MetafieldId EDIINT_CREATOR = MetafieldIdFactory.valueOf("ediintCreator");
	public static final MetafieldId EDIINT_CHANGED = MetafieldIdFactory.valueOf("ediintChanged");
	public static final MetafieldId EDIINT_CHANGER = MetafieldIdFactory.valueOf("ediintChanger");
	public static final MetafieldId EDI_INT_SEGMENT_TABLE_KEY = MetafieldIdFactory.valueOf("ediIntSegmentTableKey");
	public static final MetafieldId EDIBATCH_NBR = MetafieldIdFactory.valueOf("edibatchNbr");
	public static final MetafieldId EDIBATCH_MSG_REF_NBR = MetafieldIdFactory.valueOf("edibatchMsgRefNbr");
	public static final MetafieldId EDIBATCH_INTERCHANGE = MetafieldIdFactory.valueOf("edibatchInterchange");
	public static final MetafieldId EDIBATCH_SESSION = MetafieldIdFactory.valueOf("edibatchSession");
	public static final MetafieldId EDIBATCH_CARRIER_VISIT = MetafieldIdFactory.valueOf("edibatchCarrierVisit");
	public static final MetafieldId EDIBATCH_DIRECTION = MetafieldIdFactory.valueOf("edibatchDirection");
	public static final MetafieldId EDIBATCH_STATE = MetafieldIdFactory.valueOf("edibatchState");
	public static final MetafieldId EDIBATCH_STATUS = MetafieldIdFactory.valueOf("edibatchStatus");
	public static final MetafieldId EDIBATCH_SEGMENT_COUNT = MetafieldIdFactory.valueOf("edibatchSegmentCount");
	/**
	 * "edibatchReprocessCount" and the next key, "edijobReprocessCount", are distinct strings.
	 * Swapping the two constants points a caller at a different metafield.
	 */
	public static final MetafieldId EDIBATCH_REPROCESS_COUNT = MetafieldIdFactory.valueOf("edibatchReprocessCount");
	public static final MetafieldId EDIJOB_REPROCESS_COUNT = MetafieldIdFactory.valueOf("edijobReprocessCount");
	public static final MetafieldId EDIBATCH_TRANSACTION_COUNT = MetafieldIdFactory.valueOf("edibatchTransactionCount");
	public static final MetafieldId EDIBATCH_CREATED = MetafieldIdFactory.valueOf("edibatchCreated");
	public static final MetafieldId EDIBATCH_CREATOR = MetafieldIdFactory.valueOf("edibatchCreator");
	public static final MetafieldId EDIBATCH_CHANGED = MetafieldIdFactory.valueOf("edibatchChanged");
	public static final MetafieldId EDIBATCH_CHANGER = MetafieldIdFactory.valueOf("edibatchChanger");
	public static final MetafieldId EDI_BATCH_PROCESS_TABLE_KEY = MetafieldIdFactory.valueOf("ediBatchProcessTableKey");
	public static final MetafieldId EDI_BATCH_SEGMENT_TABLE_KEY = MetafieldIdFactory.valueOf("ediBatchSegmentTableKey");
	public static final MetafieldId EDI_BATCH_TRANSACTION_TABLE_KEY = MetafieldIdFactory.valueOf("ediBatchTransactionTableKey");
	public static final MetafieldId EDIBATCH_NOTES = MetafieldIdFactory.valueOf("edibatchNotes");
	/**
	 * The ediproc block has a creator key but no created, changed or changer key.
	 */
	public static final MetafieldId EDIPROC_BATCH = MetafieldIdFactory.valueOf("ediprocBatch");
	public static final MetafieldId EDIPROC_SEQUENCE = MetafieldIdFactory.valueOf("ediprocSequence");
	public static final MetafieldId EDIPROC_ID = MetafieldIdFactory.valueOf("ediprocId");
	public static final MetafieldId EDIPROC_STATUS = MetafieldIdFactory.valueOf("ediprocStatus");
	public static final MetafieldId EDIPROC_RECORDS_TOTAL = MetafieldIdFactory.valueOf("ediprocRecordsTotal");
	public static final MetafieldId EDIPROC_RECORDS_ACTUAL = MetafieldIdFactory.valueOf("ediprocRecordsActual");
	public static final MetafieldId EDIPROC_EXECUTION_NODE = MetafieldIdFactory.valueOf("ediprocExecutionNode");
	public static final MetafieldId EDIPROC_START_TIMESTAMP = MetafieldIdFactory.valueOf("ediprocStartTimestamp");
	public static final MetafieldId EDIPROC_END_TIMESTAMP = MetafieldIdFactory.valueOf("ediprocEndTimestamp");
	public static final MetafieldId EDIPROC_CREATOR = MetafieldIdFactory.valueOf("ediprocCreator");
	/**
	 * Two sequence keys follow, one "WithinInterchange" and one "WithinBatch". They are separate
	 * ids, so code that needs both must use both constants.
	 */
	public static final MetafieldId EDITRAN_SEQ_WITHIN_INTERCHANGE = MetafieldIdFactory.valueOf("editranSeqWithinInterchange");
	public static final MetafieldId EDITRAN_SEQ_WITHIN_BATCH = MetafieldIdFactory.valueOf("editranSeqWithinBatch");
	public static final MetafieldId EDITRAN_STATUS = MetafieldIdFactory.valueOf("editranStatus");
	/**
	 * The keyword keys run primary, then 2, 3 and 4. No constant ends in VALUE1.
	 */
	public static final MetafieldId EDITRAN_PRIMARY_KEYWORD_VALUE = MetafieldIdFactory.valueOf("editranPrimaryKeywordValue");
	public static final MetafieldId EDITRAN_KEYWORD_VALUE2 = MetafieldIdFactory.valueOf("editranKeywordValue2");
	public static final MetafieldId EDITRAN_KEYWORD_VALUE3 = MetafieldIdFactory.valueOf("editranKeywordValue3");
	public static final MetafieldId EDITRAN_KEYWORD_VALUE4 = MetafieldIdFactory.valueOf("editranKeywordValue4");
	public static final MetafieldId EDITRAN_ACK_TYPE = MetafieldIdFactory.valueOf("editranAckType");
	public static final MetafieldId EDITRAN_ACK_COUNT = MetafieldIdFactory.valueOf("editranAckCount");
	public static final MetafieldId EDITRAN_CONTROL_NBR = MetafieldIdFactory.valueOf("editranControlNbr");
	public static final MetafieldId EDITRAN_SET_NBR = MetafieldIdFactory.valueOf("editranSetNbr");
	public static final MetafieldId EDITRAN_ACK_DIRECTION = MetafieldIdFactory.valueOf("editranAckDirection");
	public static final MetafieldId EDITRAN_ACK_ERR_MESSAGE = MetafieldIdFactory.valueOf("editranAckErrMessage");
	public static final MetafieldId EDITRAN_ACK_DATE = MetafieldIdFactory.valueOf("editranAckDate");
	public static final MetafieldId EDITRAN_ACK_REF_NBR = MetafieldIdFactory.valueOf("editranAckRefNbr");
	public static final MetafieldId EDITRAN_DOC = MetafieldIdFactory.valueOf("editranDoc");
	public static final MetafieldId EDITRAN_CREATED = MetafieldIdFactory.valueOf("editranCreated");
	public static final MetafieldId EDITRAN_CREATOR = MetafieldIdFactory.valueOf("editranCreator");
	public static final MetafieldId EDITRAN_CHANGED = MetafieldIdFactory.valueOf("editranChanged");
	public static final MetafieldId EDITRAN_CHANGER = MetafieldIdFactory.valueOf("editranChanger");
	public static final MetafieldId EDITRAN_BATCH = MetafieldIdFactory.valueOf("editranBatch");
	public static final MetafieldId EDI_TRANSACTION_ERROR_TABLE_KEY = MetafieldIdFactory.valueOf("ediTransactionErrorTableKey");
	public static final MetafieldId EDISEG_INTERCHANGE = MetafieldIdFactory.valueOf("edisegInterchange");
	public static final MetafieldId EDISEG_SEQ = MetafieldIdFactory.valueOf("edisegSeq");
	public static final MetafieldId EDISEG_MSG_SEQ = MetafieldIdFactory.valueOf("edisegMsgSeq");
	public static final MetafieldId EDISEG_STATUS = MetafieldIdFactory.valueOf("edisegStatus");
	public static final MetafieldId EDISEG_BATCH = MetafieldIdFactory.valueOf("edisegBatch");
	public static final MetafieldId EDISEG_SEGMENT = MetafieldIdFactory.valueOf("edisegSegment");
	public static final MetafieldId EDISEG_CREATED = MetafieldIdFactory.valueOf("edisegCreated");
	public static final MetafieldId EDISEG_CREATOR = MetafieldIdFactory.valueOf("edisegCreator");
	public static final MetafieldId EDISEG_CHANGED = MetafieldIdFactory.valueOf("edisegChanged");
	public static final MetafieldId EDISEG_CHANGER = MetafieldIdFactory.valueOf("edisegChanger");
	public static final MetafieldId EDI_BATCH_PROCESS_ERROR_TABLE_KEY = MetafieldIdFactory.valueOf("ediBatchProcessErrorTableKey");
	/**
	 * This key and the ones that follow are easy to mix up. "edierrTransaction", "ediErrorMessage"
	 * and "edierrMessage" are three different strings, so EDI_ERROR_MESSAGE and EDIERR_MESSAGE do
	 * not name the same metafield.
	 */
	public static final MetafieldId EDIERR_TRANSACTION = MetafieldIdFactory.valueOf("edierrTransaction");
	public static final MetafieldId EDI_ERROR_MESSAGE = MetafieldIdFactory.valueOf("ediErrorMessage");
	public static final MetafieldId EDIERR_MESSAGE = MetafieldIdFactory.valueOf("edierrMessage");
	/**
	 * The four msg keys have no edi prefix at all. MSG_PARMS and MSG_PARMS_STRING are separate
	 * ids.
	 */
	public static final MetafieldId MSG_PROPERTY_KEY = MetafieldIdFactory.valueOf("msgPropertyKey");
	public static final MetafieldId MSG_PARMS = MetafieldIdFactory.valueOf("msgParms");
	public static final MetafieldId MSG_PARMS_STRING = MetafieldIdFactory.valueOf("msgParmsString");
	public static final MetafieldId MSG_METAFIELD_ID = MetafieldIdFactory.valueOf("msgMetafieldId");
	public static final MetafieldId EDIERR_SEVERITY = MetafieldIdFactory.valueOf("edierrSeverity");
	public static final MetafieldId EDIERR_CREATED = MetafieldIdFactory.valueOf("edierrCreated");
	/**
	 * These three keys use the plain "edi" prefix followed by a capitalized word, so they fall
	 * outside every lowercase group.
	 */
	public static final MetafieldId EDI_FILE_UPLOAD_PATH = MetafieldIdFactory.valueOf("ediFileUploadPath");
	public static final MetafieldId EDI_EXTRACT_OUTBOUND_CV = MetafieldIdFactory.valueOf("ediExtractOutboundCv");
	public static final MetafieldId EDI_EXTRACT_SESSION = MetafieldIdFactory.valueOf("ediExtractSession");
	public static final MetafieldId EDIJOBSCH_NAME = MetafieldIdFactory.valueOf("edijobschName");
	public static final MetafieldId EDIJOBSCH_CLASSNAME = MetafieldIdFactory.valueOf("edijobschClassname");
	public static final MetafieldId EDIJOBSCH_SESSION = MetafieldIdFactory.valueOf("edijobschSession");
	public static final MetafieldId EDIJOBSCH_MAILBOX = MetafieldIdFactory.valueOf("edijobschMailbox");
	public static final MetafieldId EDIJOBSCH_COMPLEX = MetafieldIdFactory.valueOf("edijobschComplex");
	public static final MetafieldId EDIJOBSCH_FROM_MINUTE = MetafieldIdFactory.valueOf("edijobschFromMinute");
	public static final MetafieldId EDIJOBSCH_FROM_HOUR = MetafieldIdFactory.valueOf("edijobschFromHour");
	public static final MetafieldId EDIJOBSCH_TO_HOUR = MetafieldIdFactory.valueOf("edijobschToHour");
	public static final MetafieldId EDIJOBSCH_FOR_EVERY = MetafieldIdFactory.valueOf("edijobschForEvery");
	public static final MetafieldId EDIJOBSCH_HOUR_OR_MINUTE = MetafieldIdFactory.valueOf("edijobschHourOrMinute");
	public static final MetafieldId EDIJOBSCH_EXPRESSION = MetafieldIdFactory.valueOf("edijobschExpression");
	/**
	 * One day-of-week key uses the group prefix, giving "edijobschDayofweek". The seven per-day
	 * keys that follow instead use "ediJobSch" with capitals, for example "ediJobSchSunday". A
	 * case-sensitive search for "edijobsch" finds this one but none of the per-day keys.
	 */
	public static final MetafieldId EDIJOBSCH_DAYOFWEEK = MetafieldIdFactory.valueOf("edijobschDayofweek");
	public static final MetafieldId EDIJOBSCH_IS_SCHEDULED = MetafieldIdFactory.valueOf("edijobschIsScheduled");
	public static final MetafieldId EDI_JOB_SCH_SUNDAY = MetafieldIdFactory.valueOf("ediJobSchSunday");
	public static final MetafieldId EDI_JOB_SCH_MONDAY = MetafieldIdFactory.valueOf("ediJobSchMonday");
	public static final MetafieldId EDI_JOB_SCH_TUESDAY = MetafieldIdFactory.valueOf("ediJobSchTuesday");
	public static final MetafieldId EDI_JOB_SCH_WEDNESDAY = MetafieldIdFactory.valueOf("ediJobSchWednesday");
	public static final MetafieldId EDI_JOB_SCH_THURSDAY = MetafieldIdFactory.valueOf("ediJobSchThursday");
	public static final MetafieldId EDI_JOB_SCH_FRIDAY = MetafieldIdFactory.valueOf("ediJobSchFriday");
	public static final MetafieldId EDI_JOB_SCH_SATURDAY = MetafieldIdFactory.valueOf("ediJobSchSaturday");
	public static final MetafieldId EDIJOBSCH_CREATED = MetafieldIdFactory.valueOf("edijobschCreated");
	public static final MetafieldId EDIJOBSCH_CREATOR = MetafieldIdFactory.valueOf("edijobschCreator");
	public static final MetafieldId EDIJOBSCH_CHANGED = MetafieldIdFactory.valueOf("edijobschChanged");
	public static final MetafieldId EDIJOBSCH_CHANGER = MetafieldIdFactory.valueOf("edijobschChanger");
	/**
	 * The ediquin group has only this audit quartet and no other keys.
	 */
	public static final MetafieldId EDIQUIN_CREATED = MetafieldIdFactory.valueOf("ediquinCreated");
	public static final MetafieldId EDIQUIN_CREATOR = MetafieldIdFactory.valueOf("ediquinCreator");
	public static final MetafieldId EDIQUIN_CHANGED = MetafieldIdFactory.valueOf("ediquinChanged");
	public static final MetafieldId EDIQUIN_CHANGER = MetafieldIdFactory.valueOf("ediquinChanger");
	public static final MetafieldId EDISTNG_CREATED = MetafieldIdFactory.valueOf("edistngCreated");
	public static final MetafieldId EDISESSFLTR_CREATED = MetafieldIdFactory.valueOf("edisessfltrCreated");
	public static final MetafieldId EDISESSFLTR_CREATOR = MetafieldIdFactory.valueOf("edisessfltrCreator");
	public static final MetafieldId EDISESSFLTR_CHANGED = MetafieldIdFactory.valueOf("edisessfltrChanged");
	public static final MetafieldId EDISESSFLTR_CHANGER = MetafieldIdFactory.valueOf("edisessfltrChanger");
	public static final MetafieldId EDIFLTREN_CREATED = MetafieldIdFactory.valueOf("edifltrenCreated");
	public static final MetafieldId EDIFLTREN_CREATOR = MetafieldIdFactory.valueOf("edifltrenCreator");
	public static final MetafieldId EDIFLTREN_CHANGED = MetafieldIdFactory.valueOf("edifltrenChanged");
	public static final MetafieldId EDIFLTREN_CHANGER = MetafieldIdFactory.valueOf("edifltrenChanger");
	/**
	 * These five life-cycle keys belong to groups declared earlier, but are gathered here rather
	 * than within those blocks. Declaration order matters only for initialization, not for how the
	 * ids are looked up.
	 */
	public static final MetafieldId EDIPTNR_LIFE_CYCLE_STATE = MetafieldIdFactory.valueOf("ediptnrLifeCycleState");
	public static final MetafieldId EDISESSMLBX_LIFE_CYCLE_STATE = MetafieldIdFactory.valueOf("edisessmlbxLifeCycleState");
	public static final MetafieldId EDISESS_LIFE_CYCLE_STATE = MetafieldIdFactory.valueOf("edisessLifeCycleState");
	public static final MetafieldId EDIMAP_LIFE_CYCLE_STATE = MetafieldIdFactory.valueOf("edimapLifeCycleState");
	public static final MetafieldId EDIMLBX_LIFE_CYCLE_STATE = MetafieldIdFactory.valueOf("edimlbxLifeCycleState");
	/**
	 * The edievent keys are declared only here. The run-time string key and the error
	 * primary-keyword key that follow fit no group prefix.
	 */
	public static final MetafieldId EDIEVENT_TRANSACTION_COUNT = MetafieldIdFactory.valueOf("edieventTransactionCount");
	public static final MetafieldId EDIEVENT_CARRIER_VISIT_ID = MetafieldIdFactory.valueOf("edieventCarrierVisitId");
	public static final MetafieldId EDI_RUN_TIME_STRING = MetafieldIdFactory.valueOf("ediRunTimeString");
	public static final MetafieldId ERROR_TRANSACTION_PRIMARY_KEYWORD = MetafieldIdFactory.valueOf("errorTransactionPrimaryKeyword");
	/**
	 * The edijob keys are a separate prefix from "edijobsch". For example, "edijobClassName" and
	 * "edijobschClassname" differ in both prefix and capitalization.
	 */
	public static final MetafieldId EDIJOB_CLASS_NAME = MetafieldIdFactory.valueOf("edijobClassName");
	public static final MetafieldId EDIJOB_SESSION = MetafieldIdFactory.valueOf("edijobSession");
	public static final MetafieldId EDIJOB_MAILBOX = MetafieldIdFactory.valueOf("edijobMailbox");
	public static final MetafieldId EDIJOB_COMPLEX = MetafieldIdFactory.valueOf("edijobComplex");
	public static final MetafieldId EDIJOB_PARTNER = MetafieldIdFactory.valueOf("edijobPartner");
    public static final MetafieldId EDI_SESS_SETTING_PERMISSION = MetafieldIdFactory.valueOf("ediSessSettingPermission");
    public static final MetafieldId EDI_SESS_SETTING_LINE_OPERATOR = MetafieldIdFactory.valueOf("ediSessSettingLineOperator");
    public static final MetafieldId EDI_SESS_SETTING_FACILITY = MetafieldIdFactory.valueOf("ediSessSettingFacility");
    public static final MetafieldId EDI_SESS_SETTING_PROPERTY = MetafieldIdFactory.valueOf("ediSessSettingProperty");
	public static final MetafieldId EDIRELMAP_MATCH_QTY = MetafieldIdFactory.valueOf("edirelmapMatchQty");
	public static final MetafieldId EDIRELMAP_MODIFY_QTY = MetafieldIdFactory.valueOf("edirelmapModifyQty");
	public static final MetafieldId EDI_ERROR_BATCH_DAYS_OLD = MetafieldIdFactory.valueOf("ediErrorBatchDaysOld");
	public static final MetafieldId EDIMSG_ID_VER_REL = MetafieldIdFactory.valueOf("edimsgIdVerRel");
	public static final MetafieldId EDIRELMAP_DEPENDENT_CODES = MetafieldIdFactory.valueOf("edirelmapDependentCodes");
	public static final MetafieldId EDIRELMAP_IS_QUANTITY_NEGATIVE = MetafieldIdFactory.valueOf("edirelmapIsQuantityNegative");
	/**
	 * The two status keys and the monitor image key share the plain "edi" prefix, with no group
	 * segment.
	 */
	public static final MetafieldId EDI_BATCH_MONITOR_IMAGE = MetafieldIdFactory.valueOf("ediBatchMonitorImage");
	public static final MetafieldId EDI_STATUS_DESCRIPTION = MetafieldIdFactory.valueOf("ediStatusDescription");
	public static final MetafieldId EDI_STATUS_TIME = MetafieldIdFactory.valueOf("ediStatusTime");
	/**
	 * These two keys carry the prefixes "prul" and "unit" rather than edi, yet they are declared
	 * and initialized in the same interface as the rest.
	 */
	public static final MetafieldId PRUL_MAPPING_PREDICATE = MetafieldIdFactory.valueOf("prulMappingPredicate");
	public static final MetafieldId UNIT_GROSS_WEIGHT_SOURCE = MetafieldIdFactory.valueOf("unitGrossWeightSource");
	public static final MetafieldId EDIMLBX_FILE_TRAN_MODE = MetafieldIdFactory.valueOf("edimlbxFileTranMode");
	/**
	 * "edibatchMsgMapLabel" and "edibatchMsgMap" are two separate ids. The label key is not
	 * derived from the map key at run time.
	 */
	public static final MetafieldId EDIBATCH_MSG_MAP_LABEL = MetafieldIdFactory.valueOf("edibatchMsgMapLabel");
	public static final MetafieldId EDIBATCH_MSG_MAP = MetafieldIdFactory.valueOf("edibatchMsgMap");
}
