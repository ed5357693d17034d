/*
 * Holds the XML element and attribute names for SNX edi-message-type documents, grouped by what
 * they describe: the message type, its message mappings and its release mappings. Several names
 * share one string. A_ID and A_MAP_ID are both "id", and A_DESCRIPTION and A_MAP_DESCRIPTION are
 * both "description". These are told apart only by the element they appear on.
 */
package com.talbero.edi.business.entity;

public interface SnxEdiMessageTypeBase
{

	// element names
	public static final String E_EDI_MESSAGE_TYPE = "edi-message-type";
	/**
	 * Each mapping kind has a singular name and a plural name, for example message-map and
	 * message-maps.
	 */
	public static final String E_EDI_MSG_MAP = "message-map";
	public static final String E_EDI_MSG_MAPS = "message-maps";
	public static final String E_EDI_REL_MAP = "release-map";
	public static final String E_EDI_REL_MAPS = "release-maps";
	public static final String E_EDI_REL_DEP_REL_MAPS = "dependent-release-maps";
	public static final String E_EDI_REL_DEP_REL_MAP = "dependent-release-map"; 
	public static final String E_DIC_FILE = "dic-file";
	public static final String E_MGT_FILE = "mgt-file";


	// EdiMessageType
	public static final String A_CLASS = "class";
	public static final String A_AGENCY = "agency";
	public static final String A_ID = "id";
	public static final String A_RELEASE_NBR = "release-nbr";
	public static final String A_STANDARD = "standard";
	public static final String A_VERSION = "version";
	public static final String A_DESCRIPTION = "description";

	/* EdiMessageMapping attributes */
	public static final String A_MAP_ID = "id";
	public static final String A_MAP_DIRECTION = "direction";
	public static final String A_MAP_DESCRIPTION = "description";

	/* EdiReleaseMapping attributes */
	public static final String A_REL_MAP_FLAG_TYPE_ID = "flag-type-id" ;
	public static final String A_REL_MAP_EDI_CODE = "edi-code" ;
	public static final String A_REL_MAP_IS_HOLD = "is-hold" ;
	public static final String A_REL_MAP_UNIT_MATCH = "unit-match" ;
	public static final String A_REL_MAP_CARRIER_MATCH = "carrier-match" ;
	public static final String A_REL_MAP_MATCH_QTY = "match-quantity" ;
	public static final String A_REL_MAP_MODIFY_QTY = "modify-quantity" ;
	public static final String A_REL_MAP_LIFE_CYCLE_STATE = "life-cycle-state" ;
	public static final String A_REL_MAP_NEG_INDICATOR = "negative-indicator" ;

}
