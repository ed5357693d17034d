/*
 * Element and attribute names used to write and read EDI sessions as SNX XML, together with their
 * filters, settings, extensions and mailboxes.
 */
package com.talbero.edi.business.entity;

/**
 * Base interface for importer/exporter element and attribute names.
 *
 *
 */
public interface SnxEdiSessionBase
{
  // Element names
  public static final String E_EDI_SESSION = "session";
  /**
   * The wrapper elements edi-filters, settings and mailboxes each enclose repeated children named
   * edi-filter, setting and mailbox.
   */
  public static final String E_EDI_FILTERS = "edi-filters";
  public static final String E_EDI_FILTER = "edi-filter";
  public static final String E_SETTINGS = "settings";
  public static final String E_SETTING = "setting";
  /**
   * The post extension element is plain "extension", while the load and extract extensions carry a
   * prefix, so all three can sit in one session element.
   */
  public static final String E_POST_EXTENSION = "extension";
  public static final String E_LOAD_EXTENSION = "load-extension";
  public static final String E_EXTRACT_EXTENSION = "extract-extension";
  public static final String E_MAILBOXES = "mailboxes";
  public static final String E_MAILBOX = "mailbox";
  public static final String E_FILTER = "filter";
  public static final String E_PREDICATE = "predicate";

  // Element attributes
  public static final String A_SESS_NAME = "name";
  public static final String A_SESS_DESCRIPTION = "description";
  public static final String A_SESS_DIRECTION = "direction";
  public static final String A_SESS_LAST_RUN_TIMESTAMP = "last-run-time";
  public static final String A_SESS_LAST_RUN_STATUS = "last-run-status";
  public static final String A_SESS_FILE_EXT = "file-extension";
  public static final String A_SESS_DELIMETER = "delimiter";
  public static final String A_SESS_TRAN_CNTL_NBR = "transaction-control-num";
  public static final String A_SESS_MSG_SEQ_NBR = "message-sequence-num";
  public static final String A_SESS_INTER_NUM_CHK_FLAG = "interchange-num-check-flag";
  public static final String A_SESS_IS_AUTO_POSTED = "is-auto-posted";
  public static final String A_SESS_LIFE_CYCLE_STATE = "life-cycle-state";
  public static final String A_SESS_COMPLEX = "complex";

  /**
   * The trading partner and message map attributes carry the partner's name and the map's id, as
   * the exporter's compound fields show.
   */
  public static final String A_SESS_TRADING_PARTNER = "edi-trading-partner";
  public static final String A_SESS_MESSAGE_MAP = "message-map";
  public static final String A_SESS_SETTINGS = "settings";
  public static final String A_SESS_MESSAGE_CLASS = "message-class";
  /**
   * Filter, extension and mailbox names reuse the attribute name "name" of the session itself.
   * They do not collide because each is set on its own element.
   */
  public static final String A_EFLTR_NAME = "name";
  /**
   * Each setting element pairs a configuration id with its value.
   */
  public static final String A_STNG_CONFIG_ID = "config-id";
  public static final String A_STNG_VALUE = "value";
  public static final String A_EXT_SCOPE = "scope";
  public static final String A_EXT_NAME = "name";
  public static final String A_MLBX_NAME = "name";
  public static final String A_MLBX_IS_PRIMARY = "is-primary";
}
