/*
 * Lays out the EDI mailbox form in two columns, showing the trading partner field only when the
 * constructor flag asks for it. Identity and directory fields come first. Sender and receiver
 * qualifier and ID are placed as left-right pairs. The communication fields follow, each spanning
 * both columns.
 */
package com.talbero.edi.ulc.server.application.view.form;

import com.talbero.edi.EdiField;
import com.talbero.framework.ulc.server.application.view.form.NullSafeLayoutStrategy;
import com.talbero.framework.ulc.server.application.view.panel.TwoColumnMultipleFieldLayoutPanel;
import com.ulcjava.base.application.ULCComponent;

import java.util.Map;

public class EdiMailboxLayoutStrategy extends NullSafeLayoutStrategy {
	/**
	 * Fixed at construction; decides whether the trading partner row is added.
	 */
	private boolean _displayPartner;


	public EdiMailboxLayoutStrategy(boolean inDisplayPartner) {
		_displayPartner = inDisplayPartner;
	}

	/**
	 * Rows appear in the order added, so the partner row, when shown, sits between the name and
	 * complex rows.
	 */
	@Override
	protected ULCComponent safeLayout(Map inWidgets) {
		TwoColumnMultipleFieldLayoutPanel panel = new TwoColumnMultipleFieldLayoutPanel(inWidgets);

		panel.addSpanBothColumnsFieldAndLabel(EdiField.EDIMLBX_NAME);
		if (_displayPartner) {
			panel.addSpanBothColumnsFieldAndLabel(EdiField.EDIMLBX_TRADING_PARTNER);
		}
		panel.addSpanBothColumnsFieldAndLabel(EdiField.EDIMLBX_COMPLEX);
		panel.addSpanBothColumnsFieldAndLabel(EdiField.EDIMLBX_DIRECTION);
		// Each qualifier is on the left and its matching ID on the right.
		panel.addLeftFieldAndLabel(EdiField.EDIMLBX_SENDER_QUALIFIER);
		panel.addRightFieldAndLabel(EdiField.EDIMLBX_SENDER_ID);
		panel.addLeftFieldAndLabel(EdiField.EDIMLBX_RECEIVER_QUALIFIER);
		panel.addRightFieldAndLabel(EdiField.EDIMLBX_RECEIVER_ID);
		panel.addSpanBothColumnsFieldAndLabel(EdiField.EDIMLBX_DIRECTORY);

		// communication

		panel.addSpanBothColumnsFieldAndLabel(EdiField.EDIMLBX_COMM_TYPE);
		panel.addSpanBothColumnsFieldAndLabel(EdiField.EDIMLBX_COMM_ADDR);
		
		panel.addSpanBothColumnsFieldAndLabel(EdiField.EDIMLBX_COMM_USER_ID);
		panel.addSpanBothColumnsFieldAndLabel(EdiField.EDIMLBX_COMM_PASSWD);
		panel.addSpanBothColumnsFieldAndLabel(EdiField.EDIMLBX_COMM_FOLDER);
		return panel.getComponent();

	}
}
