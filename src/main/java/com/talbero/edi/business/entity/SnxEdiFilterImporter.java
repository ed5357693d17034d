/*
 * Loads an edi-filter XML element into the database. It looks up the filter by name, creates it
 * with a validated direction if it is absent, and otherwise updates the direction. It then reads
 * the entry container and saves one new EdiFilterEntry per child, each linked to the filter.
 */
package com.talbero.edi.business.entity;

import com.talbero.argo.business.snx.AbstractSnxEntityImporter;
import com.talbero.edi.EdiField;
import com.talbero.edi.business.atoms.EdiFilterFieldIdEnum;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.util.BizViolation;

import java.util.Iterator;
import java.util.List;

import org.jdom.Element;
import org.jdom.Namespace;
import org.jetbrains.annotations.NotNull;

public class SnxEdiFilterImporter extends AbstractSnxEntityImporter implements SnxEdiFilterBase {
	/**
	 * Only these two exact strings are accepted as directions for a new filter.
	 */
	private static final String R = "R";
	private static final String S = "S";


	@Override
	public void parseElement(final Element inElement) throws BizViolation {
		Namespace ns = inElement.getNamespace();

		recordIdentifier(inElement, A_NAME);

		// Both attributes are required even when an existing filter is being updated.
		String filterName = getRequiredAttributeStringValue(inElement, A_NAME);
		String direction = getRequiredAttributeStringValue(inElement, A_DIRECTION);

		EdiFilter ediFilter = EdiFilter.find(filterName);
		boolean creatingNewFilter = ediFilter == null;

		if (creatingNewFilter) {
			// Filter does not exist yet, so create
			EdiMessageDirectionEnum ediDirection = resolveDirection(direction);
			// Reached only after the R or S direction check, so a new filter never gets an
			// unvalidated direction.
			ediFilter = EdiFilter.findOrCreate(filterName, ediDirection);
		}
		// This would be an update
		else {
			// The update path uses the generic helper rather than resolveDirection, so the R/S
			// check applies only when creating.
			setOptionalProperty(inElement, A_DIRECTION, ediFilter, EdiField.EDIFLTR_DIRECTION);
		}

		// Parse/Update filter entries
		Element itemsElement = inElement.getChild(E_EDIFLTR_ENTRY, ns);

		// With no container element, the existing entries are left untouched.
		if (itemsElement != null) {
			parseItems(itemsElement, ediFilter);
		}
	}

	/**
	 * Maps "R" to R and "S" to S; any other text, including lower-case "r", throws a BizViolation.
	 */
	private EdiMessageDirectionEnum resolveDirection(String inDirection) throws BizViolation {
		EdiMessageDirectionEnum direction;

		if (R.equals(inDirection)) {
			direction = EdiMessageDirectionEnum.R;
		} else if (S.equals(inDirection)) {
			direction = EdiMessageDirectionEnum.S;
		} else {
			direction = null;
		}
		if (direction == null) {
			throw invalidValue(EdiField.EDIFLTR_DIRECTION.getFieldId(), direction);
		}
		return direction;
	}


	// Parse/Add Items
	private void parseItems(@NotNull final Element inItemsElement, EdiFilter inEdiFilter) throws BizViolation {

		// Clear existing filter entries when the items element has no nested entry elements
		if (inItemsElement.getChildren(E_EDIFLTR_ENTRY, inItemsElement.getNamespace()).isEmpty()
				&& inEdiFilter.getEdifltrFltrEn() != null) {
			// The clear runs before the loop below, so it removes only old entries, never the ones
			// saved in this call.
			inEdiFilter.getEdifltrFltrEn().clear();
		}
		List itemList = inItemsElement.getChildren(E_EDIFLTR_ENTRIES, inItemsElement.getNamespace());
		for (Iterator itr = itemList.iterator(); itr.hasNext(); ) {
			// Every child yields a brand-new entry; existing entries are not looked up or merged.
			Element itemElement = (Element) itr.next();
			EdiFilterEntry entry = new EdiFilterEntry();
			// The ID attribute must be present and is converted to EdiFilterFieldIdEnum.
			setRequiredProperty(itemElement, A_EDIFLTR_ENTRY_ID, entry, EdiField.EDIFLTREN_FIELD_ID, EdiFilterFieldIdEnum.class);
			// Assign filter container
			entry.setFieldValue(EdiField.EDIFLTREN_FILTER, inEdiFilter);
			// From and to values are optional and are left unset when absent.
			setOptionalStringProperty(itemElement, A_EDIFLTR_ENTRY_FROMVALUE, entry, EdiField.EDIFLTREN_FROM_VALUE);
			setOptionalStringProperty(itemElement, A_EDIFLTR_ENTRY_TOVALUE, entry, EdiField.EDIFLTREN_TO_VALUE);

			// Save the filter entry
			Roastery.getHibernateApi().save(entry);
		}

	}
}
