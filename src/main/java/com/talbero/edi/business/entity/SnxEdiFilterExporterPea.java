/*
 * Turns an EdiFilter entity into an edi-filter XML element. The reflective base class fills the
 * filter's own attributes from FIELD_MAP. The filter entries are then written under a container
 * element, each through the same reflective generation.
 */
package com.talbero.edi.business.entity;

import com.talbero.argo.business.snx.AbstractReflectingHydratingXmlExporter;
import com.talbero.edi.EdiField;
import com.talbero.framework.persistence.HibernatingEntity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jdom.Element;

public class SnxEdiFilterExporterPea extends AbstractReflectingHydratingXmlExporter implements SnxEdiFilterBase {
	/**
	 * Pairs each entity field ID with an XML attribute name, null where no attribute name is
	 * given.
	 */
	private static final String[][] FIELD_MAP = {
			{EdiField.EDIFLTR_FLTR_EN.getFieldId(), null},
			{EdiField.EDIFLTR_SCOPE.getFieldId(), null},
			{EdiField.EDIFLTR_NAME.getFieldId(), A_NAME},
			{EdiField.EDIFLTR_DIRECTION.getFieldId(), A_DIRECTION},
			{EdiField.EDIFLTREN_FIELD_ID.getFieldId(), A_EDIFLTR_ENTRY_ID},
			{EdiField.EDIFLTREN_FROM_VALUE.getFieldId(), A_EDIFLTR_ENTRY_FROMVALUE},
			{EdiField.EDIFLTREN_TO_VALUE.getFieldId(), A_EDIFLTR_ENTRY_TOVALUE},
			{EdiField.EDIFLTREN_FILTER.getFieldId(), null}
	};

	/**
	 * Empty translation table handed to the base constructor.
	 */
	private static final Map TRANSLATIONS = new HashMap();


	public SnxEdiFilterExporterPea() {
		super("EdiFilter", FIELD_MAP, TRANSLATIONS);
	}

	@Override
	public Element createEntityElement(HibernatingEntity inEntity) {

		Element ediFilterElement = createElement(E_EDIFLTR);
		EdiFilter ediFilter = (EdiFilter) inEntity;
		// Fills the filter element's attributes before any child is added.
		generateEntityElement(ediFilterElement, ediFilter);

		// A null or empty entry collection adds no container element at all.
		if (hasEntries(ediFilter)) {
			// Add all edi filter entries
			ediFilterElement.addContent(createEntriesElement(ediFilter));
		}
		// Return element to parent
		return ediFilterElement;
	}

	/**
	 * The container element is named by E_EDIFLTR_ENTRY and each child by E_EDIFLTR_ENTRIES, the
	 * same names the importer looks up.
	 */
	private Element createEntriesElement(EdiFilter inEdiFilter) {
		Element itemsElement = createElement(E_EDIFLTR_ENTRY);
		Iterator itr = inEdiFilter.getEdifltrFltrEn().iterator();
		while (itr.hasNext()) {
			EdiFilterEntry filterEntry = (EdiFilterEntry) itr.next();
			Element itemElement = createElement(E_EDIFLTR_ENTRIES);
			// The child is attached before its attributes are generated; both steps act on the
			// same element object, so the order does not change the output.
			itemsElement.addContent(itemElement);
			generateEntityElement(itemElement, filterEntry);
		}

		return itemsElement;
	}

	/**
	 * Checks null before size, so a filter with no collection counts as empty.
	 */
	private boolean hasEntries(EdiFilter inEdiFilter) {
		return inEdiFilter.getEdifltrFltrEn() != null && inEdiFilter.getEdifltrFltrEn().size() > 0;
	}

}
