/*
 * Holds the fixed set of navigation identifiers for the EDI screens, each built once, at class
 * load, by passing its own constant name to NavigationId.getInstance. Other code refers to these
 * shared constants rather than building its own identifiers from strings.
 */
package com.talbero.edi.ulc.server.application.navigation;

import com.talbero.framework.ulc.server.application.navigation.NavigationId;

public abstract class EdiNavigationNodes {

	/**
	 * The private constructor together with the abstract modifier means the class can be neither
	 * instantiated nor subclassed from outside, so it only ever serves as a holder of the static
	 * constants.
	 */
	private EdiNavigationNodes() {
	}

	/**
	 * Each identifier string matches its field name exactly, so a new node should follow the same
	 * pattern to stay consistent.
	 */
	public static final NavigationId EDI_ADMINISTRATION = NavigationId
			.getInstance("EDI_ADMINISTRATION");

	public static final NavigationId EDI = NavigationId.getInstance("EDI");

	public static final NavigationId EDI_TRADING_PARTNER = NavigationId
			.getInstance("EDI_TRADING_PARTNER");

	public static final NavigationId EDI_MESSAGE_TYPE = NavigationId
			.getInstance("EDI_MESSAGE_TYPE");		

	public static final NavigationId EDI_SESSION = NavigationId
			.getInstance("EDI_SESSION");

	public static final NavigationId EDI_MAILBOX = NavigationId
			.getInstance("EDI_MAILBOX");

	public static final NavigationId EDI_FILTER = NavigationId
			.getInstance("EDI_FILTER");

	public static final NavigationId EDI_INTERCHANGE = NavigationId
			.getInstance("EDI_INTERCHANGE");

	public static final NavigationId EDI_BATCH = NavigationId
			.getInstance("EDI_BATCH");

	public static final NavigationId EDI_STOWPLAN_BATCHES = NavigationId
			.getInstance("EDI_STOWPLAN_BATCHES");

	public static final NavigationId EDI_TRANSACTION = NavigationId
			.getInstance("EDI_TRANSACTION");

	public static final NavigationId EDI_UPLOAD = NavigationId
			.getInstance("EDI_UPLOAD");

	public static final NavigationId EDI_JOB_SCHEDULE = NavigationId
			.getInstance("EDI_JOB_SCHEDULE");

	public static final NavigationId EDI_JOB_DEFINITION = NavigationId
			.getInstance("EDI_JOB_DEFINITION");

	public static final NavigationId EDI_EVENT = NavigationId
			.getInstance("EDI_EVENT");

	public static final NavigationId EDI_CONFIG = NavigationId
			.getInstance("EDI_CONFIG");

	public static final NavigationId EDI_POSTING_RULES = NavigationId
			.getInstance("EDI_POSTING_RULES");
	
	public static final NavigationId EDI_ERRORS = NavigationId
			.getInstance("EDI_ERRORS");
}
