/*
 * Builds the panel for uploading an EDI file: a receiving-session selector, a file path field with
 * a browse button, a post-immediately option and three filter options, with Upload, Cancel and
 * Help buttons at the bottom right. Every public accessor, getComponent included, calls
 * initIfNeeded first. Whichever accessor runs first therefore creates all widgets and lays them
 * out, and later calls return the same instances. Callers use the getters to read the entered
 * values and to reach the buttons.
 */
package com.talbero.edi.ulc.server.application.view.form;

import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.edi.EdiBizMetafield;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.web.EdiGuiMetafield;
import com.talbero.framework.FrameworkUiPropertyKeys;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.ulc.server.application.help.HelpManager;
import com.talbero.framework.ulc.server.application.view.ButtonView;
import com.talbero.framework.ulc.server.application.view.FrameworkIcons;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.ulc.server.application.view.panel.AbstractPanel;
import com.talbero.framework.ulc.server.extension.ULCCarinaButton;
import com.ulcjava.base.application.ULCBorderLayoutPane;
import com.ulcjava.base.application.ULCBoxPane;
import com.ulcjava.base.application.ULCButton;
import com.ulcjava.base.application.ULCComponent;
import com.ulcjava.base.application.ULCFiller;
import com.ulcjava.base.application.ULCTextField;
import com.ulcjava.base.application.datatype.ULCStringDataType;

public class EdiFileUploadFormView
		extends AbstractPanel {
	/**
	 * Also serves as the built flag: it stays null until initIfNeeded has run initComponents and
	 * layoutComponents.
	 */
	private ULCBorderLayoutPane _component;

	private IFormWidget _fileUploadWidget;
	private IFormWidget _sessionWidget;
	private IFormWidget _postWidget;
	private IFormWidget _additionsOnlyWidget;
	private IFormWidget _positionsOnlyWidget;
	private IFormWidget _dischargesOnlyWidget;

	private ULCButton _browseButton;
	private ULCButton _helpButton;
	private ULCButton _loadButton;
	private ULCCarinaButton _cancelButton;


	public ULCComponent getComponent() {
		initIfNeeded();
		return _component;
	}

	private void initIfNeeded() {
		// initComponents must run first, because layoutComponents places the widgets and buttons
		// it creates.
		if (_component == null) {
			initComponents();
			layoutComponents();
		}
	}

	private void initComponents() {
		// Gaps of 0 horizontally and 10 vertically separate the detail area in the center from the
		// button row in the south.
		_component = new ULCBorderLayoutPane(0, 10);
		_fileUploadWidget = ViewHelper.createDefaultWidget(EdiBizMetafield.EDI_FILE_UPLOAD_PATH);
		// Relies on the default widget for the path being a ULCTextField; the string data type
		// limits entry to 256 characters.
		ULCTextField fileUploadTextField = (ULCTextField) _fileUploadWidget.getComponent();
		ULCStringDataType stringFormatter = new ULCStringDataType();
		stringFormatter.setMaxLength(256);
		fileUploadTextField.setDataType(stringFormatter);
		_sessionWidget = ViewHelper.createDefaultWidget(EdiBizMetafield.EDI_SESS_RECVE_TABLE_KEY);
		_postWidget = ViewHelper.createDefaultWidget(EdiGuiMetafield.EDI_POST_IMMEDIATE);
		_additionsOnlyWidget = ViewHelper.createDefaultWidget(EdiGuiMetafield.EDI_ADDITIONS_ONLY);
		_positionsOnlyWidget = ViewHelper.createDefaultWidget(EdiGuiMetafield.EDI_POSITIONS_ONLY);
		_dischargesOnlyWidget = ViewHelper.createDefaultWidget(EdiGuiMetafield.EDI_DISCHARGES_ONLY);
		_browseButton = ViewHelper.createButton(FrameworkUiPropertyKeys.LABEL__BROWSE, null);
		_browseButton.setMnemonic('b');
		_loadButton = ViewHelper.createButton(EdiPropertyKeys.UPLOAD, FrameworkIcons.IMPORT_XML_16x16_NORMAL);
		_cancelButton = ViewHelper.createCancelButton();
		_helpButton = ViewHelper.createHelpButton();
		HelpManager.getHelp().enableHelpOnButton(_helpButton, "EDI039");
	}

	private void layoutComponents() {
		ULCBoxPane detailPane = createDetailPane();
		ULCBorderLayoutPane buttonPane = createButtonPane();

		_component.add(detailPane, ULCBorderLayoutPane.CENTER);
		_component.add(buttonPane, ULCBorderLayoutPane.SOUTH);
	}


	private ULCBoxPane createDetailPane() {
		// Each row has five columns: a label, a 30-pixel spacer, then a component spanning the
		// last three. For example, the session row is 1 + 1 + 3 = 5 cells.
		ULCBoxPane detailPane = new ULCBoxPane(5, 0);
		detailPane.add(ULCBoxPane.BOX_LEFT_CENTER, _sessionWidget.getLabel());
		detailPane.add(ULCBoxPane.BOX_LEFT_CENTER, new ULCFiller(30, 0));
		detailPane.add(3, ULCBoxPane.BOX_EXPAND_CENTER, _sessionWidget.getComponent());
		detailPane.add(ULCBoxPane.BOX_LEFT_CENTER, _fileUploadWidget.getLabel());
		detailPane.add(ULCBoxPane.BOX_LEFT_CENTER, new ULCFiller(30, 0));
		// The file row instead splits those three cells into the expanding path field, a default
		// filler and the browse button.
		detailPane.add(ULCBoxPane.BOX_EXPAND_CENTER, _fileUploadWidget.getComponent());
		detailPane.add(ULCBoxPane.BOX_LEFT_CENTER, new ULCFiller());
		detailPane.add(ULCBoxPane.BOX_LEFT_CENTER, _browseButton);
		detailPane.add(ULCBoxPane.BOX_LEFT_CENTER, _postWidget.getLabel());
		detailPane.add(ULCBoxPane.BOX_LEFT_CENTER, new ULCFiller(30, 0));
		detailPane.add(3, ULCBoxPane.BOX_EXPAND_CENTER, _postWidget.getComponent());
		detailPane.add(ULCBoxPane.BOX_LEFT_CENTER, _additionsOnlyWidget.getLabel());
		detailPane.add(ULCBoxPane.BOX_LEFT_CENTER, new ULCFiller(30, 0));
		detailPane.add(3, ULCBoxPane.BOX_EXPAND_CENTER, _additionsOnlyWidget.getComponent());
		detailPane.add(ULCBoxPane.BOX_LEFT_CENTER, _positionsOnlyWidget.getLabel());
		detailPane.add(ULCBoxPane.BOX_LEFT_CENTER, new ULCFiller(30, 0));
		// The positions and discharges components stay left-aligned rather than stretching. Each
		// is followed by a filler spanning all five columns that expands both ways to take up
		// spare space.
		detailPane.add(3, ULCBoxPane.BOX_LEFT_CENTER, _positionsOnlyWidget.getComponent());
		detailPane.add(5, ULCBoxPane.BOX_EXPAND_EXPAND, new ULCFiller());
		detailPane.add(ULCBoxPane.BOX_LEFT_CENTER, _dischargesOnlyWidget.getLabel());
		detailPane.add(ULCBoxPane.BOX_LEFT_CENTER, new ULCFiller(30, 0));
		detailPane.add(3, ULCBoxPane.BOX_LEFT_CENTER, _dischargesOnlyWidget.getComponent());
		detailPane.add(5, ULCBoxPane.BOX_EXPAND_EXPAND, new ULCFiller());
		return detailPane;
	}


	private ULCBorderLayoutPane createButtonPane() {
		ButtonView buttonView = new ButtonView(5);
		buttonView.addButton(ArgoUserActions.EDI_LOAD, _loadButton);
		buttonView.addButton(FrameworkUserActions.CANCEL, _cancelButton);
		buttonView.addButton(FrameworkUserActions.HELP, _helpButton);

		ULCBorderLayoutPane buttonPane = new ULCBorderLayoutPane();
		// The filler takes the center, so the button view sits against the east edge with its
		// buttons in the order Upload, Cancel, Help.
		buttonPane.add(new ULCFiller(), ULCBorderLayoutPane.CENTER);
		buttonPane.add(buttonView.getComponent(), ULCBorderLayoutPane.EAST);
		return buttonPane;
	}

	/**
	 * Returns the path widget, whose text field carries the 256-character limit set in
	 * initComponents.
	 */
	public IFormWidget getUploadWidget() {
		initIfNeeded();
		return _fileUploadWidget;
	}

	public IFormWidget getSessionWidget() {
		initIfNeeded();
		return _sessionWidget;
	}

	public IFormWidget getpostWidget() {
		initIfNeeded();
		return _postWidget;
	}

	/**
	 * Only the label and mnemonic 'b' are set on this button here; nothing in this class reacts to
	 * its presses.
	 */
	public ULCButton getBrowseButton() {
		initIfNeeded();
		return _browseButton;
	}

	public ULCButton getLoadButton() {
		initIfNeeded();
		return _loadButton;
	}

	public ULCCarinaButton getCancelButton() {
		initIfNeeded();
		return _cancelButton;
	}

	public IFormWidget getAdditionsOnlyWidget() {
		initIfNeeded();
		return _additionsOnlyWidget;
	}

    public IFormWidget getPositionsOnlyWidget() {
        initIfNeeded();
        return _positionsOnlyWidget;
    }

    public IFormWidget getDischargesOnlyWidget() {
        initIfNeeded();
        return _dischargesOnlyWidget;
    }
}
