/*
 * Declares, in one interface, the MetafieldId handles that the rest of the program uses to name
 * EDI fields. Each handle is made once by passing a fixed lower-camel-case key to
 * MetafieldIdFactory.valueOf. The constants sit in blank-line-separated blocks that share a key
 * prefix such as ediptnr, edimlbx, edisess or editran, and a few keys inside a block carry only a
 * bare edi prefix. The interface holds no mutable state: every value is set when the interface is
 * first initialized, in textual order, and is only read afterwards. Callers either implement the
 * interface to use the names unqualified or write them as EdiField.NAME.
 */
package com.talbero.edi;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

/**
 * MetafieldId values are not compile-time constants, so reading any field here initializes the
 * whole interface, which runs every valueOf call below in textual order. A class that merely
 * implements EdiField does not trigger this, because the interface declares no default methods. If
 * one valueOf call throws, the first access fails with ExceptionInInitializerError and later
 * accesses fail with NoClassDefFoundError, so a single bad key makes every constant in the
 * interface unreachable.
 */
public interface EdiField {

    /**
     * Interface fields are implicitly public, static and final, so the written modifiers change
     * nothing and a new entry needs only the type, name and initializer. Each key is the constant
     * name in lower camel case. For example, EDIPTNR_GKEY splits into EDIPTNR and GKEY, which
     * become ediptnr and Gkey, giving ediptnrGkey. Keep that rule for new entries so that a key
     * can be found from a constant name and the other way round.
     */
    final static MetafieldId EDIPTNR_GKEY = MetafieldIdFactory.valueOf("ediptnrGkey");
    final static MetafieldId EDIPTNR_NAME = MetafieldIdFactory.valueOf("ediptnrName");
    final static MetafieldId EDIPTNR_BUSINESS_UNIT = MetafieldIdFactory.valueOf("ediptnrBusinessUnit");
    final static MetafieldId EDIPTNR_COMPLEX = MetafieldIdFactory.valueOf("ediptnrComplex");
    final static MetafieldId EDIPTNR_IS_RETIRED = MetafieldIdFactory.valueOf("ediptnrIsRetired");
    final static MetafieldId EDIPTNR_MAILBOXES = MetafieldIdFactory.valueOf("ediptnrMailboxes");
    /**
     * The Created, Creator, Changed and Changer keys recur in most blocks below, each time under
     * that block's own prefix. The key strings therefore differ from block to block, for example
     * ediptnrCreated here against edimlbxCreated in the next block, and a field must be named
     * through its own block's constant.
     */
    final static MetafieldId EDIPTNR_CREATED = MetafieldIdFactory.valueOf("ediptnrCreated");
    final static MetafieldId EDIPTNR_CREATOR = MetafieldIdFactory.valueOf("ediptnrCreator");
    final static MetafieldId EDIPTNR_CHANGED = MetafieldIdFactory.valueOf("ediptnrChanged");
    final static MetafieldId EDIPTNR_CHANGER = MetafieldIdFactory.valueOf("ediptnrChanger");
    /**
     * A LifeCycleState key exists in only seven blocks: ediptnr, edimlbx, edisess, edimap, edimsg,
     * edirelmap and edisessmlbx. Generic code that handles that field has to pick the per-block
     * constant and cannot assume every prefix has one.
     */
    final static MetafieldId EDIPTNR_LIFE_CYCLE_STATE = MetafieldIdFactory.valueOf("ediptnrLifeCycleState");

    /**
     * The edimlbx block holds 24 constants. All of their keys start with edimlbx except
     * EDI_QUEUED_INTERCHANGE_SET, so a search for keys by the edimlbx prefix misses that one
     * entry.
     */
    final static MetafieldId EDIMLBX_GKEY = MetafieldIdFactory.valueOf("edimlbxGkey");
    final static MetafieldId EDIMLBX_COMPLEX = MetafieldIdFactory.valueOf("edimlbxComplex");
    final static MetafieldId EDIMLBX_NAME = MetafieldIdFactory.valueOf("edimlbxName");
    final static MetafieldId EDIMLBX_SENDER_QUALIFIER = MetafieldIdFactory.valueOf("edimlbxSenderQualifier");
    final static MetafieldId EDIMLBX_SENDER_ID = MetafieldIdFactory.valueOf("edimlbxSenderId");
    final static MetafieldId EDIMLBX_RECEIVER_QUALIFIER = MetafieldIdFactory.valueOf("edimlbxReceiverQualifier");
    final static MetafieldId EDIMLBX_RECEIVER_ID = MetafieldIdFactory.valueOf("edimlbxReceiverId");
    final static MetafieldId EDIMLBX_LAST_INTERCHANGE = MetafieldIdFactory.valueOf("edimlbxLastInterchange");
    final static MetafieldId EDIMLBX_LAST_MESSAGE_NBR = MetafieldIdFactory.valueOf("edimlbxLastMessageNbr");
    final static MetafieldId EDIMLBX_DIRECTION = MetafieldIdFactory.valueOf("edimlbxDirection");
    final static MetafieldId EDIMLBX_DIRECTORY = MetafieldIdFactory.valueOf("edimlbxDirectory");
    final static MetafieldId EDIMLBX_COMM_TYPE = MetafieldIdFactory.valueOf("edimlbxCommType");
    final static MetafieldId EDIMLBX_COMM_ADDR = MetafieldIdFactory.valueOf("edimlbxCommAddr");
    final static MetafieldId EDIMLBX_COMM_USER_ID = MetafieldIdFactory.valueOf("edimlbxCommUserId");
    final static MetafieldId EDIMLBX_COMM_PASSWD = MetafieldIdFactory.valueOf("edimlbxCommPasswd");
    final static MetafieldId EDIMLBX_COMM_FOLDER = MetafieldIdFactory.valueOf("edimlbxCommFolder");
    final static MetafieldId EDIMLBX_TRADING_PARTNER = MetafieldIdFactory.valueOf("edimlbxTradingPartner");
    /**
     * The key here is ediQueuedInterchangeSet, with only the edi prefix, even though the constant
     * sits among the edimlbx keys. Lookups must use this exact string, not one built from the
     * block's prefix.
     */
    final static MetafieldId EDI_QUEUED_INTERCHANGE_SET = MetafieldIdFactory.valueOf("ediQueuedInterchangeSet");
    final static MetafieldId EDIMLBX_CREATED = MetafieldIdFactory.valueOf("edimlbxCreated");
    final static MetafieldId EDIMLBX_CREATOR = MetafieldIdFactory.valueOf("edimlbxCreator");
    final static MetafieldId EDIMLBX_CHANGED = MetafieldIdFactory.valueOf("edimlbxChanged");
    final static MetafieldId EDIMLBX_CHANGER = MetafieldIdFactory.valueOf("edimlbxChanger");
    final static MetafieldId EDIMLBX_LIFE_CYCLE_STATE = MetafieldIdFactory.valueOf("edimlbxLifeCycleState");
    /**
     * This key follows the audit and LifeCycleState keys instead of coming before them, so
     * position within a block does not group fields by kind. No initializer reads another field,
     * so moving a line only changes the order of the valueOf calls.
     */
    final static MetafieldId EDIMLBX_FILE_TRAN_MODE = MetafieldIdFactory.valueOf("edimlbxFileTranMode");

    /**
     * The edisess block holds 26 constants. The prefix edisess is also the start of the
     * edisessfltr and edisessmlbx prefixes further down. Code that sorts keys by prefix with a
     * plain startsWith check on edisess would also take in those two blocks, so it must test the
     * longer prefixes first.
     */
    final static MetafieldId EDISESS_GKEY = MetafieldIdFactory.valueOf("edisessGkey");
    final static MetafieldId EDISESS_NAME = MetafieldIdFactory.valueOf("edisessName");
    final static MetafieldId EDISESS_COMPLEX = MetafieldIdFactory.valueOf("edisessComplex");
    final static MetafieldId EDISESS_DESC = MetafieldIdFactory.valueOf("edisessDesc");
    final static MetafieldId EDISESS_MESSAGE_CLASS = MetafieldIdFactory.valueOf("edisessMessageClass");
    final static MetafieldId EDISESS_DIRECTION = MetafieldIdFactory.valueOf("edisessDirection");
    final static MetafieldId EDISESS_LAST_RUN_TIMESTAMP = MetafieldIdFactory.valueOf("edisessLastRunTimestamp");
    final static MetafieldId EDISESS_LAST_RUN_STATUS = MetafieldIdFactory.valueOf("edisessLastRunStatus");
    final static MetafieldId EDISESS_FILE_EXT = MetafieldIdFactory.valueOf("edisessFileExt");
    /**
     * The key string is edisessDelimeter, while the ediint block uses ediintDelimiters. A key is
     * the exact string passed to valueOf, so code that builds or compares keys by hand must
     * reproduce each spelling as written here.
     */
    final static MetafieldId EDISESS_DELIMETER = MetafieldIdFactory.valueOf("edisessDelimeter");
    final static MetafieldId EDISESS_TRAN_CNTL_NBR = MetafieldIdFactory.valueOf("edisessTranCntlNbr");
    final static MetafieldId EDISESS_MSG_SEQ_NBR = MetafieldIdFactory.valueOf("edisessMsgSeqNbr");
    final static MetafieldId EDISESS_INTER_NUM_CHK_FLAG = MetafieldIdFactory.valueOf("edisessInterNumChkFlag");
    /**
     * The three extension keys are separate entries: edisessLoadExtension, edisessPostExtension
     * and edisessExtractExtension. A caller reading one of them gets nothing from the others.
     */
    final static MetafieldId EDISESS_LOAD_EXTENSION = MetafieldIdFactory.valueOf("edisessLoadExtension");
    final static MetafieldId EDISESS_POST_EXTENSION = MetafieldIdFactory.valueOf("edisessPostExtension");
    final static MetafieldId EDISESS_EXTRACT_EXTENSION = MetafieldIdFactory.valueOf("edisessExtractExtension");
    final static MetafieldId EDISESS_PREDICATE = MetafieldIdFactory.valueOf("edisessPredicate");
    final static MetafieldId EDISESS_TRADING_PARTNER = MetafieldIdFactory.valueOf("edisessTradingPartner");
    /**
     * EDISESS_MSG_MAP and EDIBATCH_MSG_MAP share the MsgMap suffix but have different keys,
     * edisessMsgMap and edibatchMsgMap. Replacing one with the other names a different field.
     */
    final static MetafieldId EDISESS_MSG_MAP = MetafieldIdFactory.valueOf("edisessMsgMap");
    final static MetafieldId EDISESS_SETTINGS = MetafieldIdFactory.valueOf("edisessSettings");
    final static MetafieldId EDISESS_CREATED = MetafieldIdFactory.valueOf("edisessCreated");
    final static MetafieldId EDISESS_CREATOR = MetafieldIdFactory.valueOf("edisessCreator");
    final static MetafieldId EDISESS_CHANGED = MetafieldIdFactory.valueOf("edisessChanged");
    final static MetafieldId EDISESS_CHANGER = MetafieldIdFactory.valueOf("edisessChanger");
    final static MetafieldId EDISESS_IS_AUTO_POSTED = MetafieldIdFactory.valueOf("edisessIsAutoPosted");
    final static MetafieldId EDISESS_LIFE_CYCLE_STATE = MetafieldIdFactory.valueOf("edisessLifeCycleState");

    /**
     * The edistng block holds eight constants: a Gkey, three content keys and the four audit keys.
     * It has no LifeCycleState entry.
     */
    final static MetafieldId EDISTNG_GKEY = MetafieldIdFactory.valueOf("edistngGkey");
    final static MetafieldId EDISTNG_CONFIG_ID = MetafieldIdFactory.valueOf("edistngConfigId");
    final static MetafieldId EDISTNG_SESSION = MetafieldIdFactory.valueOf("edistngSession");
    final static MetafieldId EDISTNG_VALUE = MetafieldIdFactory.valueOf("edistngValue");
    final static MetafieldId EDISTNG_CREATED = MetafieldIdFactory.valueOf("edistngCreated");
    final static MetafieldId EDISTNG_CREATOR = MetafieldIdFactory.valueOf("edistngCreator");
    final static MetafieldId EDISTNG_CHANGED = MetafieldIdFactory.valueOf("edistngChanged");
    final static MetafieldId EDISTNG_CHANGER = MetafieldIdFactory.valueOf("edistngChanger");

    /**
     * The edifltr prefix is itself the start of the edifltren prefix used by the next block. For
     * example, edifltrenScope starts with edifltr, so splitting keys by prefix must compare the
     * longer prefix first or the two blocks run together.
     */
    final static MetafieldId EDIFLTR_GKEY = MetafieldIdFactory.valueOf("edifltrGkey");
    final static MetafieldId EDIFLTR_SCOPE = MetafieldIdFactory.valueOf("edifltrScope");
    final static MetafieldId EDIFLTR_NAME = MetafieldIdFactory.valueOf("edifltrName");
    final static MetafieldId EDIFLTR_DIRECTION = MetafieldIdFactory.valueOf("edifltrDirection");
    /**
     * The key is edifltrFltrEn, so the prefix and the first word both read fltr. Keep both parts
     * when building the key by hand.
     */
    final static MetafieldId EDIFLTR_FLTR_EN = MetafieldIdFactory.valueOf("edifltrFltrEn");
    final static MetafieldId EDIFLTR_CREATED = MetafieldIdFactory.valueOf("edifltrCreated");
    final static MetafieldId EDIFLTR_CREATOR = MetafieldIdFactory.valueOf("edifltrCreator");
    final static MetafieldId EDIFLTR_CHANGED = MetafieldIdFactory.valueOf("edifltrChanged");
    final static MetafieldId EDIFLTR_CHANGER = MetafieldIdFactory.valueOf("edifltrChanger");

    /**
     * The edifltren block has ten constants, with FromValue and ToValue as two separate keys. Its
     * Scope and Filter keys are distinct from the edifltr and edisessfltr ones of similar name.
     */
    final static MetafieldId EDIFLTREN_GKEY = MetafieldIdFactory.valueOf("edifltrenGkey");
    final static MetafieldId EDIFLTREN_SCOPE = MetafieldIdFactory.valueOf("edifltrenScope");
    final static MetafieldId EDIFLTREN_FIELD_ID = MetafieldIdFactory.valueOf("edifltrenFieldId");
    final static MetafieldId EDIFLTREN_FROM_VALUE = MetafieldIdFactory.valueOf("edifltrenFromValue");
    final static MetafieldId EDIFLTREN_TO_VALUE = MetafieldIdFactory.valueOf("edifltrenToValue");
    final static MetafieldId EDIFLTREN_FILTER = MetafieldIdFactory.valueOf("edifltrenFilter");
    final static MetafieldId EDIFLTREN_CREATED = MetafieldIdFactory.valueOf("edifltrenCreated");
    final static MetafieldId EDIFLTREN_CREATOR = MetafieldIdFactory.valueOf("edifltrenCreator");
    final static MetafieldId EDIFLTREN_CHANGED = MetafieldIdFactory.valueOf("edifltrenChanged");
    final static MetafieldId EDIFLTREN_CHANGER = MetafieldIdFactory.valueOf("edifltrenChanger");

    /**
     * The edisessfltr block shares its Scope, Filter and audit key words with the edifltr block,
     * but every key carries the edisessfltr prefix. EDISESSFLTR_FILTER's key is therefore
     * edisessfltrFilter, not edifltrFilter.
     */
    final static MetafieldId EDISESSFLTR_GKEY = MetafieldIdFactory.valueOf("edisessfltrGkey");
    final static MetafieldId EDISESSFLTR_SCOPE = MetafieldIdFactory.valueOf("edisessfltrScope");
    final static MetafieldId EDISESSFLTR_SESSION = MetafieldIdFactory.valueOf("edisessfltrSession");
    final static MetafieldId EDISESSFLTR_FILTER = MetafieldIdFactory.valueOf("edisessfltrFilter");
    final static MetafieldId EDISESSFLTR_CREATED = MetafieldIdFactory.valueOf("edisessfltrCreated");
    final static MetafieldId EDISESSFLTR_CREATOR = MetafieldIdFactory.valueOf("edisessfltrCreator");
    final static MetafieldId EDISESSFLTR_CHANGED = MetafieldIdFactory.valueOf("edisessfltrChanged");
    final static MetafieldId EDISESSFLTR_CHANGER = MetafieldIdFactory.valueOf("edisessfltrChanger");

    /**
     * The edimap block holds 14 constants, including EDIMAP_ID, whose key edimapId differs from
     * the key of EDIMAP_GKEY. The two are separate entries.
     */
    final static MetafieldId EDIMAP_GKEY = MetafieldIdFactory.valueOf("edimapGkey");
    final static MetafieldId EDIMAP_SCOPE = MetafieldIdFactory.valueOf("edimapScope");
    final static MetafieldId EDIMAP_ID = MetafieldIdFactory.valueOf("edimapId");
    final static MetafieldId EDIMAP_DIRECTION = MetafieldIdFactory.valueOf("edimapDirection");
    final static MetafieldId EDIMAP_DIC = MetafieldIdFactory.valueOf("edimapDic");
    final static MetafieldId EDIMAP_IS_BUILT_IN = MetafieldIdFactory.valueOf("edimapIsBuiltIn");
    final static MetafieldId EDIMAP_FILE = MetafieldIdFactory.valueOf("edimapFile");
    final static MetafieldId EDIMAP_DESC = MetafieldIdFactory.valueOf("edimapDesc");
    final static MetafieldId EDIMAP_EDI_MSG_TYPE = MetafieldIdFactory.valueOf("edimapEdiMsgType");
    final static MetafieldId EDIMAP_CREATED = MetafieldIdFactory.valueOf("edimapCreated");
    final static MetafieldId EDIMAP_CREATOR = MetafieldIdFactory.valueOf("edimapCreator");
    final static MetafieldId EDIMAP_CHANGED = MetafieldIdFactory.valueOf("edimapChanged");
    final static MetafieldId EDIMAP_CHANGER = MetafieldIdFactory.valueOf("edimapChanger");
    final static MetafieldId EDIMAP_LIFE_CYCLE_STATE = MetafieldIdFactory.valueOf("edimapLifeCycleState");

    final static MetafieldId EDIMSG_GKEY = MetafieldIdFactory.valueOf("edimsgGkey");
    /**
     * The key edimsgIdVerRel begins with the key of the next constant, edimsgId. Code that matches
     * keys by prefix instead of equality would treat the next entry as a match for this one.
     */
    final static MetafieldId EDIMSG_ID_VER_REL = MetafieldIdFactory.valueOf("edimsgIdVerRel");
    final static MetafieldId EDIMSG_ID = MetafieldIdFactory.valueOf("edimsgId");
    final static MetafieldId EDIMSG_CLASS = MetafieldIdFactory.valueOf("edimsgClass");
    final static MetafieldId EDIMSG_STANDARD = MetafieldIdFactory.valueOf("edimsgStandard");
    final static MetafieldId EDIMSG_VERSION = MetafieldIdFactory.valueOf("edimsgVersion");
    final static MetafieldId EDIMSG_RELEASE_NBR = MetafieldIdFactory.valueOf("edimsgReleaseNbr");
    final static MetafieldId EDIMSG_ASSN_CODE = MetafieldIdFactory.valueOf("edimsgAssnCode");
    final static MetafieldId EDIMSG_AGENCY = MetafieldIdFactory.valueOf("edimsgAgency");
    final static MetafieldId EDIMSG_DESCRIPTION = MetafieldIdFactory.valueOf("edimsgDescription");
    final static MetafieldId EDIMSG_LIFE_CYCLE_STATE = MetafieldIdFactory.valueOf("edimsgLifeCycleState");
    /**
     * EDIMSG_SCOPE sits after the LifeCycleState key. Order carries no meaning, and the interface
     * exposes no index or list of fields.
     */
    final static MetafieldId EDIMSG_SCOPE = MetafieldIdFactory.valueOf("edimsgScope");
    final static MetafieldId EDIMSG_CREATED = MetafieldIdFactory.valueOf("edimsgCreated");
    final static MetafieldId EDIMSG_CREATOR = MetafieldIdFactory.valueOf("edimsgCreator");
    final static MetafieldId EDIMSG_CHANGED = MetafieldIdFactory.valueOf("edimsgChanged");
    final static MetafieldId EDIMSG_CHANGER = MetafieldIdFactory.valueOf("edimsgChanger");

    /**
     * The edirelmap block is one of the larger blocks, with 18 constants. The content keys run
     * from EdiCode to DependentCodeList, followed by the four audit keys and LifeCycleState.
     */
    final static MetafieldId EDIRELMAP_GKEY = MetafieldIdFactory.valueOf("edirelmapGkey");
    final static MetafieldId EDIRELMAP_EDI_CODE = MetafieldIdFactory.valueOf("edirelmapEdiCode");
    final static MetafieldId EDIRELMAP_IS_HOLD = MetafieldIdFactory.valueOf("edirelmapIsHold");
    final static MetafieldId EDIRELMAP_UNIT_MATCH = MetafieldIdFactory.valueOf("edirelmapUnitMatch");
    final static MetafieldId EDIRELMAP_RELEASE_CARRIER_MATCH = MetafieldIdFactory.valueOf("edirelmapReleaseCarrierMatch");
    final static MetafieldId EDIRELMAP_MATCH_QTY = MetafieldIdFactory.valueOf("edirelmapMatchQty");
    final static MetafieldId EDIRELMAP_MODIFY_QTY = MetafieldIdFactory.valueOf("edirelmapModifyQty");
    final static MetafieldId EDIRELMAP_SCOPE = MetafieldIdFactory.valueOf("edirelmapScope");
    final static MetafieldId EDIRELMAP_EDI_MSG_TYPE = MetafieldIdFactory.valueOf("edirelmapEdiMsgType");
    /**
     * FLAG_TYPE and FLAG_TYPE_ID are different keys, edirelmapFlagType and edirelmapFlagTypeId,
     * and the first is a leading substring of the second, which matters for any prefix-based
     * matching.
     */
    final static MetafieldId EDIRELMAP_FLAG_TYPE = MetafieldIdFactory.valueOf("edirelmapFlagType");
    final static MetafieldId EDIRELMAP_FLAG_TYPE_ID = MetafieldIdFactory.valueOf("edirelmapFlagTypeId");
    final static MetafieldId EDIRELMAP_IS_QUANTITY_NEGATIVE = MetafieldIdFactory.valueOf("edirelmapIsQuantityNegative");
    final static MetafieldId EDIRELMAP_DEPENDENT_CODE_LIST = MetafieldIdFactory.valueOf("edirelmapDependentCodeList");
    final static MetafieldId EDIRELMAP_CREATED = MetafieldIdFactory.valueOf("edirelmapCreated");
    final static MetafieldId EDIRELMAP_CREATOR = MetafieldIdFactory.valueOf("edirelmapCreator");
    final static MetafieldId EDIRELMAP_CHANGED = MetafieldIdFactory.valueOf("edirelmapChanged");
    final static MetafieldId EDIRELMAP_CHANGER = MetafieldIdFactory.valueOf("edirelmapChanger");
    final static MetafieldId EDIRELMAP_LIFE_CYCLE_STATE = MetafieldIdFactory.valueOf("edirelmapLifeCycleState");

    /**
     * The edisessmlbx block begins with the edisess prefix as well. It has nine constants,
     * including IsPrimary and LifeCycleState.
     */
    final static MetafieldId EDISESSMLBX_GKEY = MetafieldIdFactory.valueOf("edisessmlbxGkey");
    final static MetafieldId EDISESSMLBX_SESSION = MetafieldIdFactory.valueOf("edisessmlbxSession");
    final static MetafieldId EDISESSMLBX_MAILBOX = MetafieldIdFactory.valueOf("edisessmlbxMailbox");
    final static MetafieldId EDISESSMLBX_IS_PRIMARY = MetafieldIdFactory.valueOf("edisessmlbxIsPrimary");
    final static MetafieldId EDISESSMLBX_CREATED = MetafieldIdFactory.valueOf("edisessmlbxCreated");
    final static MetafieldId EDISESSMLBX_CREATOR = MetafieldIdFactory.valueOf("edisessmlbxCreator");
    final static MetafieldId EDISESSMLBX_CHANGED = MetafieldIdFactory.valueOf("edisessmlbxChanged");
    final static MetafieldId EDISESSMLBX_CHANGER = MetafieldIdFactory.valueOf("edisessmlbxChanger");
    final static MetafieldId EDISESSMLBX_LIFE_CYCLE_STATE = MetafieldIdFactory.valueOf("edisessmlbxLifeCycleState");

    /**
     * The ediint block holds 15 constants. All of their keys start with ediint except
     * EDI_BATCH_SET.
     */
    final static MetafieldId EDIINT_GKEY = MetafieldIdFactory.valueOf("ediintGkey");
    final static MetafieldId EDIINT_INTERCHANGE_NBR = MetafieldIdFactory.valueOf("ediintInterchangeNbr");
    final static MetafieldId EDIINT_DELIMITERS = MetafieldIdFactory.valueOf("ediintDelimiters");
    final static MetafieldId EDIINT_DIRECTION = MetafieldIdFactory.valueOf("ediintDirection");
    final static MetafieldId EDIINT_RECEIVED = MetafieldIdFactory.valueOf("ediintReceived");
    final static MetafieldId EDIINT_FILE_NAME = MetafieldIdFactory.valueOf("ediintFileName");
    /**
     * The key ediBatchSet has only the edi prefix, though it sits inside the ediint block. A
     * search by the ediint prefix will not find it.
     */
    final static MetafieldId EDI_BATCH_SET = MetafieldIdFactory.valueOf("ediBatchSet");
    final static MetafieldId EDIINT_SEGMENT_SET = MetafieldIdFactory.valueOf("ediintSegmentSet");
    final static MetafieldId EDIINT_TRADING_PARTNER = MetafieldIdFactory.valueOf("ediintTradingPartner");
    final static MetafieldId EDIINT_MAILBOX = MetafieldIdFactory.valueOf("ediintMailbox");
    final static MetafieldId EDIINT_STATUS = MetafieldIdFactory.valueOf("ediintStatus");
    final static MetafieldId EDIINT_CREATED = MetafieldIdFactory.valueOf("ediintCreated");
    final static MetafieldId EDIINT_CREATOR = MetafieldIdFactory.valueOf("ediintCreator");
    final static MetafieldId EDIINT_CHANGED = MetafieldIdFactory.valueOf("ediintChanged");
    final static MetafieldId EDIINT_CHANGER = MetafieldIdFactory.valueOf("ediintChanger");

    /**
     * The edibatch block holds 24 constants, and four of them carry only the edi prefix.
     * EDIBATCH_REPROCESS_COUNT, key edibatchReprocessCount, is a different field from
     * EDIJOB_REPROCESS_COUNT, key edijobReprocessCount.
     */
    final static MetafieldId EDIBATCH_GKEY = MetafieldIdFactory.valueOf("edibatchGkey");
    final static MetafieldId EDIBATCH_NBR = MetafieldIdFactory.valueOf("edibatchNbr");
    final static MetafieldId EDIBATCH_MSG_REF_NBR = MetafieldIdFactory.valueOf("edibatchMsgRefNbr");
    final static MetafieldId EDIBATCH_DIRECTION = MetafieldIdFactory.valueOf("edibatchDirection");
    final static MetafieldId EDIBATCH_STATE = MetafieldIdFactory.valueOf("edibatchState");
    final static MetafieldId EDIBATCH_STATUS = MetafieldIdFactory.valueOf("edibatchStatus");
    final static MetafieldId EDIBATCH_SEGMENT_COUNT = MetafieldIdFactory.valueOf("edibatchSegmentCount");
    final static MetafieldId EDIBATCH_REPROCESS_COUNT = MetafieldIdFactory.valueOf("edibatchReprocessCount");
    final static MetafieldId EDIBATCH_TRANSACTION_COUNT = MetafieldIdFactory.valueOf("edibatchTransactionCount");
    final static MetafieldId EDIBATCH_NOTES = MetafieldIdFactory.valueOf("edibatchNotes");
    final static MetafieldId EDIBATCH_ADDITIONS_ONLY = MetafieldIdFactory.valueOf("edibatchAdditionsOnly");
    final static MetafieldId EDIBATCH_POSITIONS_ONLY = MetafieldIdFactory.valueOf("edibatchPositionsOnly");
    final static MetafieldId EDIBATCH_DISCHARGES_ONLY = MetafieldIdFactory.valueOf("edibatchDischargesOnly");
    /**
     * These three constants, with keys ediSegmentSet, ediBatchProcessSet and ediTransactionSet,
     * use the bare edi prefix even though they sit in the edibatch block.
     */
    final static MetafieldId EDI_SEGMENT_SET = MetafieldIdFactory.valueOf("ediSegmentSet");
    final static MetafieldId EDI_BATCH_PROCESS_SET = MetafieldIdFactory.valueOf("ediBatchProcessSet");
    final static MetafieldId EDI_TRANSACTION_SET = MetafieldIdFactory.valueOf("ediTransactionSet");
    final static MetafieldId EDIBATCH_INTERCHANGE = MetafieldIdFactory.valueOf("edibatchInterchange");
    final static MetafieldId EDIBATCH_SESSION = MetafieldIdFactory.valueOf("edibatchSession");
    final static MetafieldId EDIBATCH_CARRIER_VISIT = MetafieldIdFactory.valueOf("edibatchCarrierVisit");
    final static MetafieldId EDIBATCH_MSG_MAP = MetafieldIdFactory.valueOf("edibatchMsgMap");
    final static MetafieldId EDIBATCH_CREATED = MetafieldIdFactory.valueOf("edibatchCreated");
    final static MetafieldId EDIBATCH_CREATOR = MetafieldIdFactory.valueOf("edibatchCreator");
    final static MetafieldId EDIBATCH_CHANGED = MetafieldIdFactory.valueOf("edibatchChanged");
    final static MetafieldId EDIBATCH_CHANGER = MetafieldIdFactory.valueOf("edibatchChanger");

    /**
     * The ediseg block holds 11 constants. Seq and MsgSeq are separate keys, edisegSeq and
     * edisegMsgSeq.
     */
    final static MetafieldId EDISEG_GKEY = MetafieldIdFactory.valueOf("edisegGkey");
    final static MetafieldId EDISEG_SEQ = MetafieldIdFactory.valueOf("edisegSeq");
    final static MetafieldId EDISEG_STATUS = MetafieldIdFactory.valueOf("edisegStatus");
    final static MetafieldId EDISEG_SEGMENT = MetafieldIdFactory.valueOf("edisegSegment");
    final static MetafieldId EDISEG_MSG_SEQ = MetafieldIdFactory.valueOf("edisegMsgSeq");
    final static MetafieldId EDISEG_BATCH = MetafieldIdFactory.valueOf("edisegBatch");
    final static MetafieldId EDISEG_INTERCHANGE = MetafieldIdFactory.valueOf("edisegInterchange");
    final static MetafieldId EDISEG_CREATED = MetafieldIdFactory.valueOf("edisegCreated");
    final static MetafieldId EDISEG_CREATOR = MetafieldIdFactory.valueOf("edisegCreator");
    final static MetafieldId EDISEG_CHANGED = MetafieldIdFactory.valueOf("edisegChanged");
    final static MetafieldId EDISEG_CHANGER = MetafieldIdFactory.valueOf("edisegChanger");

    /**
     * The ediproc block holds 15 constants, including two timestamp keys and two record-count
     * keys. EDI_ERROR_SET is placed inside this block.
     */
    final static MetafieldId EDIPROC_GKEY = MetafieldIdFactory.valueOf("ediprocGkey");
    final static MetafieldId EDIPROC_SEQUENCE = MetafieldIdFactory.valueOf("ediprocSequence");
    final static MetafieldId EDIPROC_ID = MetafieldIdFactory.valueOf("ediprocId");
    final static MetafieldId EDIPROC_STATUS = MetafieldIdFactory.valueOf("ediprocStatus");
    final static MetafieldId EDIPROC_RECORDS_ACTUAL = MetafieldIdFactory.valueOf("ediprocRecordsActual");
    final static MetafieldId EDIPROC_RECORDS_TOTAL = MetafieldIdFactory.valueOf("ediprocRecordsTotal");
    final static MetafieldId EDIPROC_EXECUTION_NODE = MetafieldIdFactory.valueOf("ediprocExecutionNode");
    /**
     * The key ediErrorSet carries only the edi prefix and differs from every edierr key in the
     * later block.
     */
    final static MetafieldId EDI_ERROR_SET = MetafieldIdFactory.valueOf("ediErrorSet");
    final static MetafieldId EDIPROC_BATCH = MetafieldIdFactory.valueOf("ediprocBatch");
    final static MetafieldId EDIPROC_START_TIMESTAMP = MetafieldIdFactory.valueOf("ediprocStartTimestamp");
    final static MetafieldId EDIPROC_END_TIMESTAMP = MetafieldIdFactory.valueOf("ediprocEndTimestamp");
    final static MetafieldId EDIPROC_CREATED = MetafieldIdFactory.valueOf("ediprocCreated");
    final static MetafieldId EDIPROC_CREATOR = MetafieldIdFactory.valueOf("ediprocCreator");
    final static MetafieldId EDIPROC_CHANGED = MetafieldIdFactory.valueOf("ediprocChanged");
    final static MetafieldId EDIPROC_CHANGER = MetafieldIdFactory.valueOf("ediprocChanger");

    /**
     * The editran block is the largest, with 27 constants. Two of its keys begin with
     * editranSeqWithin and differ only after that, and several more keys follow the audit group.
     */
    final static MetafieldId EDITRAN_GKEY = MetafieldIdFactory.valueOf("editranGkey");
    final static MetafieldId EDITRAN_SEQ_WITHIN_INTERCHANGE = MetafieldIdFactory.valueOf("editranSeqWithinInterchange");
    final static MetafieldId EDITRAN_SEQ_WITHIN_BATCH = MetafieldIdFactory.valueOf("editranSeqWithinBatch");
    final static MetafieldId EDITRAN_DOC = MetafieldIdFactory.valueOf("editranDoc");
    final static MetafieldId EDITRAN_MSG_AFTER = MetafieldIdFactory.valueOf("editranMsgAfter");
    final static MetafieldId EDITRAN_MSG_BEFORE = MetafieldIdFactory.valueOf("editranMsgBefore");
    final static MetafieldId EDITRAN_STATUS = MetafieldIdFactory.valueOf("editranStatus");
    /**
     * The key ediKeywordSet uses the bare edi prefix inside the editran block and is distinct from
     * the edikeyword keys further down.
     */
    final static MetafieldId EDI_KEYWORD_SET = MetafieldIdFactory.valueOf("ediKeywordSet");
    final static MetafieldId EDITRAN_BATCH = MetafieldIdFactory.valueOf("editranBatch");
    final static MetafieldId EDITRAN_CREATED = MetafieldIdFactory.valueOf("editranCreated");
    final static MetafieldId EDITRAN_CREATOR = MetafieldIdFactory.valueOf("editranCreator");
    final static MetafieldId EDITRAN_CHANGED = MetafieldIdFactory.valueOf("editranChanged");
    final static MetafieldId EDITRAN_CHANGER = MetafieldIdFactory.valueOf("editranChanger");
    /**
     * Four keyword-value keys follow. The first is named Primary and the rest are numbered 2 to 4,
     * so there is no editranKeywordValue1 key, and a loop that builds keys from a counter starting
     * at 1 would ask for a key defined nowhere here.
     */
    final static MetafieldId EDITRAN_PRIMARY_KEYWORD_VALUE = MetafieldIdFactory.valueOf("editranPrimaryKeywordValue");
    final static MetafieldId EDITRAN_KEYWORD_VALUE2 = MetafieldIdFactory.valueOf("editranKeywordValue2");
    final static MetafieldId EDITRAN_KEYWORD_VALUE3 = MetafieldIdFactory.valueOf("editranKeywordValue3");
    final static MetafieldId EDITRAN_KEYWORD_VALUE4 = MetafieldIdFactory.valueOf("editranKeywordValue4");
    /**
     * Six Ack keys follow, each a separate entry with the editranAck prefix: Type, Count,
     * Direction, ErrMessage, Date and RefNbr.
     */
    final static MetafieldId EDITRAN_ACK_TYPE = MetafieldIdFactory.valueOf("editranAckType");
    final static MetafieldId EDITRAN_ACK_COUNT = MetafieldIdFactory.valueOf("editranAckCount");
    final static MetafieldId EDITRAN_ACK_DIRECTION = MetafieldIdFactory.valueOf("editranAckDirection");
    final static MetafieldId EDITRAN_ACK_ERR_MESSAGE = MetafieldIdFactory.valueOf("editranAckErrMessage");
    final static MetafieldId EDITRAN_ACK_DATE = MetafieldIdFactory.valueOf("editranAckDate");
    final static MetafieldId EDITRAN_ACK_REF_NBR = MetafieldIdFactory.valueOf("editranAckRefNbr");
    final static MetafieldId EDITRAN_MSG_UNIQUE_ID = MetafieldIdFactory.valueOf("editranMsgUniqueId");
    final static MetafieldId EDITRAN_MSG_PRODUCED_DATE = MetafieldIdFactory.valueOf("editranMsgProducedDate");
    final static MetafieldId EDITRAN_CONTROL_NBR = MetafieldIdFactory.valueOf("editranControlNbr");
    final static MetafieldId EDITRAN_SET_NBR = MetafieldIdFactory.valueOf("editranSetNbr");

    /**
     * The edikeyword block holds eight constants: AttrType and AttrValue, a Transaction key, a
     * Gkey and the four audit keys.
     */
    final static MetafieldId EDIKEYWORD_GKEY = MetafieldIdFactory.valueOf("edikeywordGkey");
    final static MetafieldId EDIKEYWORD_ATTR_TYPE = MetafieldIdFactory.valueOf("edikeywordAttrType");
    final static MetafieldId EDIKEYWORD_ATTR_VALUE = MetafieldIdFactory.valueOf("edikeywordAttrValue");
    final static MetafieldId EDIKEYWORD_TRANSACTION = MetafieldIdFactory.valueOf("edikeywordTransaction");
    final static MetafieldId EDIKEYWORD_CREATED = MetafieldIdFactory.valueOf("edikeywordCreated");
    final static MetafieldId EDIKEYWORD_CREATOR = MetafieldIdFactory.valueOf("edikeywordCreator");
    final static MetafieldId EDIKEYWORD_CHANGED = MetafieldIdFactory.valueOf("edikeywordChanged");
    final static MetafieldId EDIKEYWORD_CHANGER = MetafieldIdFactory.valueOf("edikeywordChanger");

    /**
     * The edierr block holds ten constants. IS_ACTIVE is declared after the audit keys, with the
     * key edierrIsActive.
     */
    final static MetafieldId EDIERR_GKEY = MetafieldIdFactory.valueOf("edierrGkey");
    final static MetafieldId EDIERR_BATCH_PROCESS = MetafieldIdFactory.valueOf("edierrBatchProcess");
    final static MetafieldId EDIERR_TRANSACTION = MetafieldIdFactory.valueOf("edierrTransaction");
    final static MetafieldId EDIERR_MESSAGE = MetafieldIdFactory.valueOf("edierrMessage");
    final static MetafieldId EDIERR_SEVERITY = MetafieldIdFactory.valueOf("edierrSeverity");
    final static MetafieldId EDIERR_CREATED = MetafieldIdFactory.valueOf("edierrCreated");
    final static MetafieldId EDIERR_CREATOR = MetafieldIdFactory.valueOf("edierrCreator");
    final static MetafieldId EDIERR_CHANGED = MetafieldIdFactory.valueOf("edierrChanged");
    final static MetafieldId EDIERR_CHANGER = MetafieldIdFactory.valueOf("edierrChanger");
    final static MetafieldId EDIERR_IS_ACTIVE = MetafieldIdFactory.valueOf("edierrIsActive");

    /**
     * The edijobsch prefix starts with edijob, the prefix of a later block, so prefix-based
     * splitting must test edijobsch first. Like EDIJOB_CLASS_NAME, EDIJOBSCH_CLASSNAME builds its
     * key from the constant name under the rule above. Because it is written CLASSNAME and not
     * CLASS_NAME, its key is edijobschClassname, while the later one is edijobClassName, so the
     * two differ in case as well as prefix.
     */
    final static MetafieldId EDIJOBSCH_GKEY = MetafieldIdFactory.valueOf("edijobschGkey");
    final static MetafieldId EDIJOBSCH_NAME = MetafieldIdFactory.valueOf("edijobschName");
    final static MetafieldId EDIJOBSCH_CLASSNAME = MetafieldIdFactory.valueOf("edijobschClassname");
    final static MetafieldId EDIJOBSCH_SESSION = MetafieldIdFactory.valueOf("edijobschSession");
    final static MetafieldId EDIJOBSCH_MAILBOX = MetafieldIdFactory.valueOf("edijobschMailbox");
    final static MetafieldId EDIJOBSCH_COMPLEX = MetafieldIdFactory.valueOf("edijobschComplex");
    /**
     * Six schedule keys follow: FromMinute, FromHour, ToHour, ForEvery, HourOrMinute and
     * Dayofweek. Each is a separate entry. The key for day of week is edijobschDayofweek, a single
     * lower-case run after Day, because the constant name has no underscore there.
     */
    final static MetafieldId EDIJOBSCH_FROM_MINUTE = MetafieldIdFactory.valueOf("edijobschFromMinute");
    final static MetafieldId EDIJOBSCH_FROM_HOUR = MetafieldIdFactory.valueOf("edijobschFromHour");
    final static MetafieldId EDIJOBSCH_TO_HOUR = MetafieldIdFactory.valueOf("edijobschToHour");
    final static MetafieldId EDIJOBSCH_FOR_EVERY = MetafieldIdFactory.valueOf("edijobschForEvery");
    final static MetafieldId EDIJOBSCH_HOUR_OR_MINUTE = MetafieldIdFactory.valueOf("edijobschHourOrMinute");
    final static MetafieldId EDIJOBSCH_DAYOFWEEK = MetafieldIdFactory.valueOf("edijobschDayofweek");
    /**
     * EXPRESSION and IS_SCHEDULED are separate keys from the six schedule keys above. Any
     * consistency between them is kept by whatever code reads these fields, not by this interface.
     */
    final static MetafieldId EDIJOBSCH_EXPRESSION = MetafieldIdFactory.valueOf("edijobschExpression");
    final static MetafieldId EDIJOBSCH_IS_SCHEDULED = MetafieldIdFactory.valueOf("edijobschIsScheduled");
    final static MetafieldId EDIJOBSCH_CREATED = MetafieldIdFactory.valueOf("edijobschCreated");
    final static MetafieldId EDIJOBSCH_CREATOR = MetafieldIdFactory.valueOf("edijobschCreator");
    final static MetafieldId EDIJOBSCH_CHANGED = MetafieldIdFactory.valueOf("edijobschChanged");
    final static MetafieldId EDIJOBSCH_CHANGER = MetafieldIdFactory.valueOf("edijobschChanger");

    /**
     * The ediquin block holds seven constants. Its reference key is ediquinMlbx, which does not
     * match the spelled-out Mailbox used by EDISESSMLBX_MAILBOX and EDIJOBSCH_MAILBOX.
     */
    final static MetafieldId EDIQUIN_GKEY = MetafieldIdFactory.valueOf("ediquinGkey");
    final static MetafieldId EDIQUIN_FILE_NAME = MetafieldIdFactory.valueOf("ediquinFileName");
    final static MetafieldId EDIQUIN_MLBX = MetafieldIdFactory.valueOf("ediquinMlbx");
    final static MetafieldId EDIQUIN_CREATED = MetafieldIdFactory.valueOf("ediquinCreated");
    final static MetafieldId EDIQUIN_CREATOR = MetafieldIdFactory.valueOf("ediquinCreator");
    final static MetafieldId EDIQUIN_CHANGED = MetafieldIdFactory.valueOf("ediquinChanged");
    final static MetafieldId EDIQUIN_CHANGER = MetafieldIdFactory.valueOf("ediquinChanger");

    /**
     * The prul block holds seven constants and has only the Changed and Changer audit keys, with
     * no Created or Creator entry.
     */
    final static MetafieldId PRUL_GKEY = MetafieldIdFactory.valueOf("prulGkey");
    final static MetafieldId PRUL_COMPLEX = MetafieldIdFactory.valueOf("prulComplex");
    final static MetafieldId PRUL_EDI_MESSAGE_CLASS = MetafieldIdFactory.valueOf("prulEdiMessageClass");
    final static MetafieldId PRUL_PROPERTY_GROUP = MetafieldIdFactory.valueOf("prulPropertyGroup");
    final static MetafieldId PRUL_MAPPING = MetafieldIdFactory.valueOf("prulMapping");
    final static MetafieldId PRUL_CHANGED = MetafieldIdFactory.valueOf("prulChanged");
    final static MetafieldId PRUL_CHANGER = MetafieldIdFactory.valueOf("prulChanger");

    /**
     * The edismpl block holds three constants, Id, MsgClass and Xml, and has no Gkey or audit
     * keys.
     */
    final static MetafieldId EDISMPL_ID = MetafieldIdFactory.valueOf("edismplId");
    final static MetafieldId EDISMPL_MSG_CLASS = MetafieldIdFactory.valueOf("edismplMsgClass");
    final static MetafieldId EDISMPL_XML = MetafieldIdFactory.valueOf("edismplXml");
    
    /**
     * The edijob block holds five constants and has no Gkey or audit keys. Its Session, Mailbox
     * and Complex keys are distinct from the edijobsch ones of the same words.
     */
    final static MetafieldId EDIJOB_CLASS_NAME = MetafieldIdFactory.valueOf("edijobClassName");
    final static MetafieldId EDIJOB_SESSION = MetafieldIdFactory.valueOf("edijobSession");
    final static MetafieldId EDIJOB_MAILBOX = MetafieldIdFactory.valueOf("edijobMailbox");
    final static MetafieldId EDIJOB_COMPLEX = MetafieldIdFactory.valueOf("edijobComplex");
    final static MetafieldId EDIJOB_REPROCESS_COUNT = MetafieldIdFactory.valueOf("edijobReprocessCount");
   
    /**
     * The msg block holds four constants under a bare msg prefix. MSG_PARMS and MSG_PARMS_STRING
     * are separate keys, msgParms and msgParmsString, and the first is a leading substring of the
     * second.
     */
    final static MetafieldId MSG_METAFIELD_ID = MetafieldIdFactory.valueOf("msgMetafieldId");
    final static MetafieldId MSG_PARMS = MetafieldIdFactory.valueOf("msgParms");
    final static MetafieldId MSG_PARMS_STRING = MetafieldIdFactory.valueOf("msgParmsString");
	/**
	 * This line is indented with a tab where the rest of the file uses spaces. That affects only
	 * layout, not the key msgPropertyKey or the value made from it.
	 */
	final static MetafieldId MSG_PROPERTY_KEY = MetafieldIdFactory.valueOf("msgPropertyKey");
	
}
