/*
 * Defines the element and attribute names used by the EDI job-definition SNX exporter and
 * importer, on top of the names inherited from SnxAbstractJobDefinitionBase; both classes
 * implement it, so they write and read identical XML names.
 */
package com.talbero.edi.business.entity;

import com.talbero.argo.business.job.SnxAbstractJobDefinitionBase;

public interface SnxEdiJobDefinitionBase extends SnxAbstractJobDefinitionBase {

	// top level element name
	public static final String E_EDI_JOB_DEF = "edi-job-definition";
	
	//  element names
	public static final String E_REPROCESS  = "reprocess";
	
	// attribute names
	public static final String A_JOB_CLASS = "job-class";
	public static final String A_MAILBOX  =  "mailbox";
	public static final String A_SESSION  = "session";
	public static final String A_REPROCESS_COUNT  = "reprocess-count";

}
