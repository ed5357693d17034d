/*
 * Builds the detail form for an EDI batch as a summary area stacked above a tabbed area.
 * safeLayout puts createUpperPane on top and createTabPane below. Every panel builder receives the
 * same widget map and places widgets from it by field key. Within each panel, rows and tabs appear
 * in the order of the add calls.
 */
package com.talbero.edi.ulc.server.application.view.form;

import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.edi.EdiBizMetafield;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.api.EdiCompoundField;
import com.talbero.edi.web.EdiGuiMetafield;
import com.talbero.framework.ulc.server.application.view.form.NullSafeLayoutStrategy;
import com.talbero.framework.ulc.server.application.view.panel.AbstractLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.LeftRightLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.MultipleFieldLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.SingleFieldLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.TabLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.TabPanel;
import com.talbero.framework.ulc.server.application.view.panel.TopBottomLayoutPanel;
import com.ulcjava.base.application.ULCComponent;

import java.util.Map;

public class EdiBatchLayoutStrategy extends NullSafeLayoutStrategy {
	/**
	 * Returns the root component of a top/bottom panel: the titled two-column summary on top and
	 * the three table tabs below.
	 */
	@SuppressWarnings({"unchecked"})
	protected ULCComponent safeLayout(Map inOrderedFormWidgets) {
		TopBottomLayoutPanel panel = new TopBottomLayoutPanel();
		panel.setTopPanel(createUpperPane(inOrderedFormWidgets));
		panel.setBottomPanel(createTabPane(inOrderedFormWidgets));
		return panel.getComponent();
	}

	private AbstractLayoutPanel createUpperPane(Map inWidgets) {

		// The left column mixes plain batch fields with a compound interchange-number field; its
		// rows stack top to bottom in call order.
		MultipleFieldLayoutPanel leftPanel = new MultipleFieldLayoutPanel(inWidgets);
		leftPanel.setTitle(EdiPropertyKeys.EDIBATCH_BATCH);
		leftPanel.addFieldAndLabel(EdiField.EDIBATCH_STATUS);
		leftPanel.addFieldAndLabel(EdiField.EDIBATCH_NBR);
		leftPanel.addFieldAndLabel(EdiCompoundField.EDIBATCH_INTERCHANGE_NUMBER);
		leftPanel.addFieldAndLabel(EdiField.EDIBATCH_TRANSACTION_COUNT);
		leftPanel.addFieldAndLabel(EdiField.EDIBATCH_SEGMENT_COUNT);
		leftPanel.addFieldAndLabel(EdiField.EDIBATCH_CREATED);
		leftPanel.addFieldAndLabel(EdiField.EDIBATCH_NOTES);

		// Four of the right column's six rows are GUI metafields (message class, partner, session
		// and message map) rather than batch fields, placed the same way as the others.
		MultipleFieldLayoutPanel rightPanel = new MultipleFieldLayoutPanel(inWidgets);
		rightPanel.setTitle(EdiPropertyKeys.EDIBATCH_CONFIGURATION);
		rightPanel.addFieldAndLabel(EdiField.EDIBATCH_DIRECTION);
		rightPanel.addFieldAndLabel(EdiGuiMetafield.BATCH_MESSAGE_CLASS_ID);
		rightPanel.addFieldAndLabel(EdiGuiMetafield.BATCH_PARTNER_NAME);
		rightPanel.addFieldAndLabel(EdiGuiMetafield.BATCH_SESSION_NAME);
		rightPanel.addFieldAndLabel(EdiGuiMetafield.BATCH_MESSAGE_MAP_ID);
		rightPanel.addFieldAndLabel(EdiField.EDIBATCH_CARRIER_VISIT);

		// Puts the two titled columns side by side, and safeLayout uses the result as its top
		// half.
		LeftRightLayoutPanel panel = new LeftRightLayoutPanel();
		panel.setLeftPanel(leftPanel);
		panel.setRightPanel(rightPanel);
		return panel;


	}


	@SuppressWarnings({"unchecked"})
	private AbstractLayoutPanel createTabPane(Map inWidgetMap) {
		// Tabs show in the order they are added: Processes, Transactions, Segments. The builder
		// methods below are declared in a different order, which does not affect this.
		TabLayoutPanel panel = new TabLayoutPanel();
		panel.addTab(new TabPanel(ArgoPropertyKeys.PROCESSES, createProcessesPane(inWidgetMap)));
		panel.addTab(new TabPanel(ArgoPropertyKeys.TRANSACTIONS, createTransactionsPane(inWidgetMap)));
		panel.addTab(new TabPanel(ArgoPropertyKeys.SEGMENTS, createSegmentsPane(inWidgetMap)));
		return panel;
	}

	@SuppressWarnings({"unchecked"})
	private AbstractLayoutPanel createProcessesPane(Map inWidgets) {
		// Each tab pane holds one table widget with no label, so the table alone fills the tab.
		// The segments and transactions panes below follow the same pattern with their own table
		// key.
		SingleFieldLayoutPanel panel = new SingleFieldLayoutPanel(inWidgets);
		panel.setFieldWithoutLabel(EdiBizMetafield.EDI_BATCH_PROCESS_TABLE_KEY);
		return panel;
	}

	@SuppressWarnings({"unchecked"})
	private AbstractLayoutPanel createSegmentsPane(Map inWidgets) {
		SingleFieldLayoutPanel panel = new SingleFieldLayoutPanel(inWidgets);
		panel.setFieldWithoutLabel(EdiBizMetafield.EDI_BATCH_SEGMENT_TABLE_KEY);
		return panel;
	}


	@SuppressWarnings({"unchecked"})
	private AbstractLayoutPanel createTransactionsPane(Map inWidgets) {
		SingleFieldLayoutPanel panel = new SingleFieldLayoutPanel(inWidgets);
		panel.setFieldWithoutLabel(EdiBizMetafield.EDI_BATCH_TRANSACTION_TABLE_KEY);
		return panel;
	}

}
