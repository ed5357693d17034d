/*
 * Lays out the EDI message map form as a single column of labelled fields: ID, direction,
 * description, dictionary and file, in that order.
 */
package com.talbero.edi.ulc.server.application.view.form;

import com.talbero.edi.EdiField;
import com.talbero.framework.ulc.server.application.view.form.NullSafeLayoutStrategy;
import com.talbero.framework.ulc.server.application.view.panel.MultipleFieldLayoutPanel;
import com.ulcjava.base.application.ULCComponent;

import java.util.Map;

public class EdiMessageMapLayoutStrategy extends NullSafeLayoutStrategy {

	/**
	 * Every field is placed with its label, one per row, in the order added.
	 */
	@Override
	protected ULCComponent safeLayout(Map inOrderedFormWidgets) {
		MultipleFieldLayoutPanel panel = new MultipleFieldLayoutPanel(inOrderedFormWidgets);
		panel.addFieldAndLabel(EdiField.EDIMAP_ID);
		panel.addFieldAndLabel(EdiField.EDIMAP_DIRECTION);
        panel.addFieldAndLabel(EdiField.EDIMAP_DESC);
		panel.addFieldAndLabel(EdiField.EDIMAP_DIC);
		panel.addFieldAndLabel(EdiField.EDIMAP_FILE);
		return panel.getComponent();
	}

}
