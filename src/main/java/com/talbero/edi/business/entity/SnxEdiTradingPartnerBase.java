/*
 * Element and attribute names for SNX XML describing EDI trading partners and their nested
 * mailboxes, sessions, filters, settings and extensions, shared by code that reads and writes it.
 */
package com.talbero.edi.business.entity;

import com.talbero.argo.business.snx.SnxFilterBase;

/**
 * Extends SnxFilterBase, so implementers also see its constants; interface fields are implicitly
 * public, static and final.
 */
public interface SnxEdiTradingPartnerBase extends SnxFilterBase {


// --------------- XML Tag and Attribute Definitions ---------------------
    public static final String E_EDI_TRADING_PARTNER 	= "edi-trading-partner";
	/**
	 * Element names come in plural and singular pairs, such as mailboxes and mailbox, sessions and
	 * session.
	 */
	public static final String E_MAILBOXES       		= "mailboxes";
	public static final String E_MAILBOX        		= "mailbox";
	public static final String E_SESSIONS       		= "sessions";
	public static final String E_SESSION        		= "session";
	public static final String E_EDI_FILTERS            = "edi-filters";
	public static final String E_EDI_FILTER             = "edi-filter";
	public static final String E_SETTINGS               = "settings";
	public static final String E_SETTING                = "setting";
	public static final String E_POST_EXTENSION         = "extension";
	public static final String E_LOAD_EXTENSION         = "load-extension";

	/**
	 * Attribute names repeat across elements: name serves partner, mailbox, session, filter and
	 * extension, and direction serves both mailbox and session, so the enclosing element decides
	 * which field is meant.
	 */
	public static final String A_PRTNR_NAME             = "name";
	public static final String A_PRTNR_BUSINESS_ID      = "business-id";
	public static final String A_PRTNR_BUSINESS_ROLE    = "business-role";
	public static final String A_PRTNR_IS_RETIRED       = "is-retired";

	public static final String A_MLBX_NAME              = "name";
	public static final String A_MLBX_DIRECTION         = "direction";
	public static final String A_MLBX_DIRECTORY         = "directory";
	public static final String A_MLBX_COMM_TYPE         = "comm-type";
	public static final String A_MLBX_COMM_ADDRESS      = "comm-address";
	public static final String A_MLBX_COMM_FOLDER       = "comm-folder";
	public static final String A_MLBX_COMM_PASSWD       = "comm-passwd";
	public static final String A_MLBX_COMM_USER_ID      = "comm-user-id";
	public static final String A_MLBX_IS_PRIMARY        = "is-primary";

	public static final String A_SESS_NAME              = "name";
	public static final String A_SESS_MESSAGE_CLASS     = "message-class";
	public static final String A_SESS_DIRECTION         = "direction";
	public static final String A_SESS_MESSAGE_MAP       = "message-map";
	public static final String A_SESS_DELIMETER         = "delimeter";
	public static final String A_SESS_DESCRIPTION       = "description";
	public static final String A_SESS_FILE_EXT         	= "file-ext";
	public static final String A_SESS_IS_AUTO_POSTED    = "is-auto-posted";
		
	public static final String A_EFLTR_NAME             = "name";
	/**
	 * A setting is written as a config-id and value pair.
	 */
	public static final String A_STNG_CONFIG_ID         = "config-id";
	public static final String A_STNG_VALUE             = "value";
	public static final String A_EXT_SCOPE              = "scope";
	public static final String A_EXT_NAME               = "name";

}
