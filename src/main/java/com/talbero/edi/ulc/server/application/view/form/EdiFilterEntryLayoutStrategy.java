/*
 * Lays out an EDI filter entry as one labelled column of three rows: the field id, then the from
 * value and the to value, in that order.
 */
package com.talbero.edi.ulc.server.application.view.form;

import com.talbero.edi.EdiField;
import com.talbero.framework.ulc.server.application.view.form.NullSafeLayoutStrategy;
import com.talbero.framework.ulc.server.application.view.panel.MultipleFieldLayoutPanel;
import com.ulcjava.base.application.ULCComponent;

import java.util.Map;

public class EdiFilterEntryLayoutStrategy extends NullSafeLayoutStrategy {


	protected ULCComponent safeLayout(Map inOrderedFormWidgets) {
		// The panel is built from the given widget map and places each field's widget together
		// with its label.
		MultipleFieldLayoutPanel panel = new MultipleFieldLayoutPanel(inOrderedFormWidgets);
		panel.addFieldAndLabel(EdiField.EDIFLTREN_FIELD_ID);
		panel.addFieldAndLabel(EdiField.EDIFLTREN_FROM_VALUE);
		panel.addFieldAndLabel(EdiField.EDIFLTREN_TO_VALUE);
		return panel.getComponent();
	}


}
