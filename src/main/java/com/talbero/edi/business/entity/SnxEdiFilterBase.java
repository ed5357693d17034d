/*
 * Shared XML element and attribute names, so the filter exporter and importer read and write the
 * same layout.
 */
package com.talbero.edi.business.entity;

public interface SnxEdiFilterBase {
		String E_EDIFLTR = "edi-filter";
		String A_NAME = "name";
		String A_DIRECTION = "direction";
		String E_EDIFLTR_ENTRY = "entry";
		String E_EDIFLTR_ENTRIES = "entries";
		String A_EDIFLTR_ENTRY_ID = "id";
		String A_EDIFLTR_ENTRY_FROMVALUE = "from";
		String A_EDIFLTR_ENTRY_TOVALUE = "to";
}
