/*
 * Builds the form for one EDI batch process: a header row with the batch field and session name, a
 * two-column grid of process details, and an exceptions tab with a status bar beneath it.
 * safeLayout nests two top/bottom panels, first the header over the details, then that pair over
 * the tab area. The status bar comes from a new StatusBarController with its user identity label,
 * memory indicator and separators hidden. The controller is kept in a field so
 * getSatusBarController can hand it out after layout; before that it is null.
 */
package com.talbero.edi.ulc.server.application.view.form;

import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.edi.EdiBizMetafield;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiLabelPropertyKeys;
import com.talbero.edi.business.api.EdiCompoundField;
import com.talbero.framework.ulc.server.application.controller.StatusBarController;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.form.NullSafeLayoutStrategy;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.ulc.server.application.view.panel.AbstractLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.ComponentWrapperLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.MultipleFieldLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.SingleFieldLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.TabLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.TabPanel;
import com.talbero.framework.ulc.server.application.view.panel.TopBottomLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.TwoColumnMultipleFieldLayoutPanel;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;
import com.ulcjava.base.application.ULCBoxPane;
import com.ulcjava.base.application.ULCComponent;
import com.ulcjava.base.application.ULCLabel;
import com.ulcjava.base.application.ULCSeparator;

import java.util.Map;

public class EdiBatchProcessLayoutStrategy extends NullSafeLayoutStrategy {

	/**
	 * Horizontal and vertical gaps, in pixels, passed to every ULCBoxPane built here.
	 */
	private static final int HSPACE = 20;
	private static final int VSPACE = 5;

	private ULCComponent _statusBarComponent;
	private StatusBarController _statusBarController;

	@SuppressWarnings({"unchecked"})
	protected ULCComponent safeLayout(Map inOrderedFormWidgets) {
		TopBottomLayoutPanel topPanel = new TopBottomLayoutPanel();
		topPanel.setTopPanel(createHeaderPanel(inOrderedFormWidgets));
		topPanel.setBottomPanel(createTopPanel(inOrderedFormWidgets));

		TopBottomLayoutPanel panel = new TopBottomLayoutPanel();
		panel.setTopPanel(topPanel);
		panel.setBottomPanel(createTabPane(inOrderedFormWidgets));
		return panel.getComponent();
	}


	/**
	 * creates the top panel
	 *
	 * @param inWidgetMap the map which contains the widgets information
	 * @return - instance of AbstractLayoutPanel
	 */
	private AbstractLayoutPanel createHeaderPanel(Map inWidgetMap) {
		// With two columns, the batch field panel and the session-name pane share one row, and
		// both expand to fill it.
		ULCBoxPane pane = new ULCBoxPane(2, 0, HSPACE, VSPACE);
		pane.add(ULCBoxPane.BOX_EXPAND_EXPAND, createHeaderLeftPanel(inWidgetMap).getComponent());
		pane.add(ULCBoxPane.BOX_EXPAND_EXPAND, createHeaderRightPanel(inWidgetMap));
		// Wraps the raw box pane so it can be returned where an AbstractLayoutPanel is expected.
		ComponentWrapperLayoutPanel panel = new ComponentWrapperLayoutPanel(pane);
		panel.setTitle(PropertyKeyFactory.valueOf(""));
		return panel;
	}

	@SuppressWarnings({"unchecked"})
	private AbstractLayoutPanel createHeaderLeftPanel(Map inWidgets) {
		MultipleFieldLayoutPanel panel = new MultipleFieldLayoutPanel(inWidgets);
		panel.addFieldAndLabel(EdiField.EDIPROC_BATCH);
		return panel;
	}

	@SuppressWarnings({"unchecked"})
	private ULCComponent createHeaderRightPanel(Map inWidgetMap) {
		// The session-name widget is taken straight from the map and gets a translated label built
		// here. If the map has no widget under this key, widget is null and getComponent throws a
		// NullPointerException.
		IFormWidget widget = (IFormWidget) inWidgetMap.get(EdiCompoundField.EDIPROC_SESSION_NAME);
		ULCComponent component = widget.getComponent();
		ULCLabel lblSessionName = new ULCLabel(ViewHelper.getTranslation(EdiLabelPropertyKeys.LABEL_EDI_SESSION_NAME));
		ULCBoxPane pane = new ULCBoxPane(2, 0, HSPACE, VSPACE);
		pane.add(ULCBoxPane.BOX_LEFT_CENTER, lblSessionName);
		pane.add(ULCBoxPane.BOX_EXPAND_CENTER, component);
		return pane;
	}


	/**
	 * creates the middle panel
	 *
	 * @param inWidgets - {@link Map} instance which contains all the widgets in the parent form
	 * @return - instance of AbstractLayoutPanel
	 */
	@SuppressWarnings({"unchecked"})
	private AbstractLayoutPanel createTopPanel(Map inWidgets) {
		// Calls alternate left and right, pairing sequence with session, id with status, start
		// time with end time, and total records with actual records on each row.
		TwoColumnMultipleFieldLayoutPanel panel = new TwoColumnMultipleFieldLayoutPanel(inWidgets);
		panel.addLeftFieldAndLabel(EdiField.EDIPROC_SEQUENCE);
		panel.addRightFieldAndLabel(EdiField.EDIBATCH_SESSION);
		panel.addLeftFieldAndLabel(EdiField.EDIPROC_ID);
		panel.addRightFieldAndLabel(EdiField.EDIPROC_STATUS);
		panel.addLeftFieldAndLabel(EdiField.EDIPROC_START_TIMESTAMP);
		panel.addRightFieldAndLabel(EdiField.EDIPROC_END_TIMESTAMP);
		panel.addLeftFieldAndLabel(EdiField.EDIPROC_RECORDS_TOTAL);
		panel.addRightFieldAndLabel(EdiField.EDIPROC_RECORDS_ACTUAL);
		return panel;
	}


	/**
	 * creates the tab panel with the status bar below it
	 *
	 * @param inWidgetMap - {@link Map} instance which contains all the widgets in the parent form
	 * @return - instance of AbstractLayoutPanel
	 */
	@SuppressWarnings({"unchecked"})
	private AbstractLayoutPanel createTabPane(Map inWidgetMap) {
		TabLayoutPanel tabPanel = new TabLayoutPanel();
		tabPanel.addTab(new TabPanel(ArgoPropertyKeys.EXCEPTIONS, createErrorPanel(inWidgetMap)));
		// In this one-column pane, the tab pane expands both ways in the first row, and the status
		// bar below stretches only across.
		ULCBoxPane panel = new ULCBoxPane(1, 2, HSPACE, VSPACE);
		panel.add(ULCBoxPane.BOX_EXPAND_EXPAND, tabPanel.getComponent());
		panel.add(ULCBoxPane.BOX_EXPAND_CENTER, getStatusBar());
		return new ComponentWrapperLayoutPanel(panel);
	}


	/**
	 * creates the error panel
	 *
	 * @param inWidgets - {@link Map} instance which contains all the widgets in the parent form
	 * @return - instance of AbstractLayoutPanel
	 */
	@SuppressWarnings({"unchecked"})
	private AbstractLayoutPanel createErrorPanel(Map inWidgets) {
		SingleFieldLayoutPanel panel = new SingleFieldLayoutPanel(inWidgets);
		panel.setFieldWithoutLabel(EdiBizMetafield.EDI_BATCH_PROCESS_ERROR_TABLE_KEY);
		return panel;
	}


	/**
	 * creates the status bar
	 *
	 * @return - {@link com.ulcjava.base.application.ULCComponent} instance
	 */
	private ULCComponent getStatusBar() {
		// When no component is held, a new controller is created and stored in the field, and its
		// trimmed box pane is returned.
		if (_statusBarComponent == null) {
			_statusBarController = new StatusBarController();
			_statusBarController.getUserIdentityLabel().setVisible(false);
			_statusBarController.getMemoryIndicator().setVisible(false);
			// The cast relies on the controller's panel component being a ULCBoxPane. Only its
			// direct children are scanned, and each ULCSeparator among them is hidden.
			ULCBoxPane boxPane = (ULCBoxPane) _statusBarController.getPanel().getComponent();
			ULCComponent[] comps = boxPane.getComponents();
			for (int i = 0; i < comps.length; i++) {
				if (comps[i] instanceof ULCSeparator) {
					comps[i].setVisible(false);
				}
			}
			return boxPane;
		}
		return _statusBarComponent;
	}

	/**
	 * Returns the controller stored by getStatusBar, which safeLayout reaches through
	 * createTabPane; it is null until layout has run.
	 */
	public StatusBarController getSatusBarController() {
		return _statusBarController;
	}

}
