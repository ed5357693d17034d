/*
 * Lays out the EDI event form as one labelled column, with rows in the order the fields are added.
 */
package com.talbero.edi.ulc.server.application.view.form;

import com.talbero.edi.ServicesEdiEventsField;
import com.talbero.edi.web.EdiGuiMetafield;
import com.talbero.framework.ulc.server.application.view.form.NullSafeLayoutStrategy;
import com.talbero.framework.ulc.server.application.view.panel.MultipleFieldLayoutPanel;
import com.talbero.services.ServicesField;
import com.ulcjava.base.application.ULCComponent;

import java.util.Map;

public class EdiEventLayoutStrategy extends NullSafeLayoutStrategy {

	/**
	 * Lays out the EDI event fields in a single column.
	 *
	 * @param inOrderedFormWidgets an ordered map of the form widgets
	 *
	 * @return a {@link com.ulcjava.base.application.ULCComponent}
	 */
	@Override
	@SuppressWarnings({"unchecked"})
	protected ULCComponent safeLayout(Map inOrderedFormWidgets) {
		// Generic event fields (type, applied date, applied-to key and note) frame two
		// EDI-specific rows: the transaction count and a run-time string metafield. All widgets
		// come from the given map.
		MultipleFieldLayoutPanel panel = new MultipleFieldLayoutPanel(inOrderedFormWidgets);
		panel.addFieldAndLabel(ServicesField.EVNT_EVENT_TYPE);
		panel.addFieldAndLabel(ServicesField.EVNT_APPLIED_DATE);
		panel.addFieldAndLabel(ServicesField.EVNT_APPLIED_TO_NATURAL_KEY);
		panel.addFieldAndLabel(ServicesEdiEventsField.EDIEVENT_TRANSACTION_COUNT);
		panel.addFieldAndLabel(EdiGuiMetafield.EDI_RUN_TIME_STRING);
		panel.addFieldAndLabel(ServicesField.EVNT_NOTE);
		return panel.getComponent();
	}

}
