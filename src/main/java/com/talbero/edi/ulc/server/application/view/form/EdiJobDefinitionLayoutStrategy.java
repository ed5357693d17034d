/*
 * Extends the shared job definition layout with EDI job target fields and an optional reprocess
 * tab. When the tab pane is built, the current value of the scheduler class name widget decides
 * whether a reprocess tab holding the reprocess count field is added. Afterwards callers can add
 * or remove that tab with addReprocessPane and removeReprocessPane. The class keeps a reference to
 * the tab pane and the tab for this reason, and at most one reprocess tab is held at a time.
 */
package com.talbero.edi.ulc.server.application.view.form;

import com.talbero.argo.ulc.server.application.view.form.AbstractJobDefinitionLayoutStrategy;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.atoms.EdiSchedulerClassNameEnum;
import com.talbero.edi.web.EdiGuiMetafield;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.ulc.server.application.view.panel.AbstractLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.MultipleFieldLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.TabLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.TabPanel;
import com.talbero.framework.ulc.server.application.view.panel.TwoColumnMultipleFieldLayoutPanel;

public class EdiJobDefinitionLayoutStrategy extends AbstractJobDefinitionLayoutStrategy {

	/**
	 * Non-null only while a reprocess tab is on the tab pane; it is set only after
	 * _bottomTabbedPane has been assigned.
	 */
	private TabPanel _reprocessTab;
	/**
	 * Kept from createTabPane so reprocess tabs can be added or removed later.
	 */
	private TabLayoutPanel _bottomTabbedPane;

	/**
	 * The partner field spans both columns; below it, class name and session sit on the left,
	 * mailbox and complex on the right.
	 */
	protected AbstractLayoutPanel createJobTargetPaneContent() {
		TwoColumnMultipleFieldLayoutPanel panel = new TwoColumnMultipleFieldLayoutPanel(_formWidgets);

		panel.addSpanBothColumnsFieldAndLabel(EdiGuiMetafield.EDIJOB_PARTNER);

		panel.addLeftFieldAndLabel(EdiGuiMetafield.EDIJOB_CLASS_NAME);
		panel.addRightFieldAndLabel(EdiGuiMetafield.EDIJOB_MAILBOX);
		panel.addLeftFieldAndLabel(EdiGuiMetafield.EDIJOB_SESSION);
		panel.addRightFieldAndLabel(EdiGuiMetafield.EDIJOB_COMPLEX);

		return panel;
	}

	@Override
	protected AbstractLayoutPanel createTabPane() {
		// Assumes the inherited tab pane is a TabLayoutPanel; any other type fails this cast.
		_bottomTabbedPane = (TabLayoutPanel) super.createTabPane();
		IFormWidget classNameWidget = (IFormWidget) _formWidgets.get(EdiField.EDIJOB_CLASS_NAME);
		// A null value matches neither constant below, so no reprocess tab is added.
		EdiSchedulerClassNameEnum className = (EdiSchedulerClassNameEnum) classNameWidget.getValue();
		// Only the ReprocessSession and OutboundSession class names get the reprocess tab when the
		// pane is first built.
		if ((EdiSchedulerClassNameEnum.ReprocessSession.equals(className))
				|| (EdiSchedulerClassNameEnum.OutboundSession.equals(className))) {
			_reprocessTab = new TabPanel(EdiPropertyKeys.REPROCESS_PANE_TITLE, createReprocessPane());
			_bottomTabbedPane.addTab(_reprocessTab);
		}
		return _bottomTabbedPane;
	}

	public void addReprocessPane() {
		// Does nothing until the main panel and tab pane exist, or when a reprocess tab is already
		// present, so repeated calls never add a second tab.
		if ((_mainPanel != null) && (_bottomTabbedPane != null) && (_reprocessTab == null)) {
			_reprocessTab = new TabPanel(EdiPropertyKeys.REPROCESS_PANE_TITLE, createReprocessPane());
			_bottomTabbedPane.addTab(_reprocessTab);
		}
	}

	public void removeReprocessPane() {
		// A non-null tab implies the tab pane is set, so this needs no separate check on the pane;
		// clearing the field lets addReprocessPane add the tab again.
		if (_reprocessTab != null) {
			_bottomTabbedPane.removeTab(_reprocessTab);
			_reprocessTab = null;
		}
	}

	/**
	 * Holds only the reprocess count field.
	 */
	private AbstractLayoutPanel createReprocessPane() {
		MultipleFieldLayoutPanel panel = new MultipleFieldLayoutPanel(_formWidgets);
		panel.addFieldAndLabel(EdiField.EDIJOB_REPROCESS_COUNT);
		return panel;
	}

}
