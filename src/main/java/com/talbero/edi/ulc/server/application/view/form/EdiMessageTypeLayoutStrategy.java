/*
 * Builds the message type form as a one-column box pane with two rows. The top row is a titled
 * block holding the message id, description and class, a hidden export-XSD button, and the
 * standard, version, release, association code and agency fields. The bottom row is a tab panel
 * with a message-map tab and a release-map tab, each holding one unlabelled table widget. Each
 * widget is looked up by metafield id in the map passed to safeLayout, and addFieldAndLabel skips
 * any field with no widget or component. safeLayout stores the tab panel, the release-map tab and
 * the button in fields, so the hide, show and getter methods act only on the most recent layout;
 * before any layout the hide and show methods do nothing and getExportXsd returns null.
 */
package com.talbero.edi.ulc.server.application.view.form;

import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.edi.EdiBizMetafield;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.form.NullSafeLayoutStrategy;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.ulc.server.application.view.panel.AbstractLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.SingleFieldLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.TabLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.TabPanel;
import com.ulcjava.base.application.ULCBoxPane;
import com.ulcjava.base.application.ULCButton;
import com.ulcjava.base.application.ULCComponent;

import java.util.Map;

public class EdiMessageTypeLayoutStrategy extends  NullSafeLayoutStrategy {

    private static final int         HSPACE    = 20;
    private static final int         VSPACE    = 5;
    private static final int		   ID_HSPACE = 63;
    private static final int         CL_HSPACE = 91;
    private        TabLayoutPanel _bottomTabPane;
    private        TabPanel       _releaseMapPane;
    private ULCButton        	  _exportXsd;

    protected ULCComponent safeLayout(Map inOrderedFormWidgets) {
        // The upper block is pinned to the top of its cell, and the tab pane takes
        // BOX_EXPAND_EXPAND so it fills the remaining space.
        ULCBoxPane outerPane = new ULCBoxPane(1, 2);
        outerPane.add(ULCBoxPane.BOX_EXPAND_TOP, createUpperPane(inOrderedFormWidgets));
        outerPane.add(ULCBoxPane.BOX_EXPAND_EXPAND, createTabPane(inOrderedFormWidgets));
        return outerPane;
    }
    private ULCComponent createUpperPane(Map inWidgets) {
        ULCBoxPane pane = new ULCBoxPane(3, 0);
        pane.add(ULCBoxPane.BOX_EXPAND_TOP, createLeftTopPane(inWidgets));
        return pane;
    }

    private ULCComponent createLeftTopPane(Map inWidgets) {
        ULCBoxPane pane = new ULCBoxPane(1, 0, HSPACE, VSPACE);

        // Two columns, so each addFieldAndLabel call fills one label and widget row.
        ULCBoxPane msgId = new ULCBoxPane(2, 0, ID_HSPACE, VSPACE);
        addFieldAndLabel(inWidgets, EdiField.EDIMSG_ID, msgId);
        addFieldAndLabel(inWidgets, EdiField.EDIMSG_DESCRIPTION, msgId);
        pane.add(ULCBoxPane.BOX_EXPAND_EXPAND, msgId);
        
        // Three columns so the class label, the class widget and the export button share one row;
        // if the class widget is absent, the button moves to the first cell.
        ULCBoxPane msgClass = new ULCBoxPane(3, 0, CL_HSPACE, VSPACE);
        addFieldAndLabel(inWidgets, EdiField.EDIMSG_CLASS, msgClass);
        _exportXsd = new ULCButton(ViewHelper.getTranslation(EdiPropertyKeys.EXPORT_XSD_FILE));
        msgClass.add(ULCBoxPane.BOX_EXPAND_EXPAND, _exportXsd);
        // The button is created invisible and stays that way unless a caller gets it through
        // getExportXsd and makes it visible.
        _exportXsd.setVisible(false);
        pane.add(ULCBoxPane.BOX_LEFT_CENTER, msgClass);

        // Any field without a widget is skipped entirely, so the grid leaves no empty row for it.
        ULCBoxPane msgDetails = new ULCBoxPane(2, 0, HSPACE, VSPACE);
        addFieldAndLabel(inWidgets, EdiField.EDIMSG_STANDARD, msgDetails);
        addFieldAndLabel(inWidgets, EdiField.EDIMSG_VERSION, msgDetails);
        addFieldAndLabel(inWidgets, EdiField.EDIMSG_RELEASE_NBR, msgDetails);
        addFieldAndLabel(inWidgets, EdiField.EDIMSG_ASSN_CODE, msgDetails);
        addFieldAndLabel(inWidgets, EdiField.EDIMSG_AGENCY, msgDetails);
        pane.add(ULCBoxPane.BOX_EXPAND_EXPAND, msgDetails);

        return ViewHelper.createTitledBorderPane(pane, EdiPropertyKeys.MESSAGETYPE_REQUIRED );
    }

    private ULCComponent createTabPane(Map inWidgets) {
        // The tab panel is stored so that the hide and show methods can later remove and re-add
        // the release-map tab.
        _bottomTabPane = new TabLayoutPanel();
        _bottomTabPane.addTab( new TabPanel( ArgoPropertyKeys.MESSAGE_MAP, createMessageMapPane(inWidgets)));
        // The release-map tab is kept in a field because removeTab and addTab must be given this
        // same TabPanel instance.
        _releaseMapPane = new TabPanel( ArgoPropertyKeys.RELEASE_MAP, createReleaseMapPane(inWidgets));
        _bottomTabPane.addTab( _releaseMapPane);
        return _bottomTabPane.getComponent();
    }

    private AbstractLayoutPanel createMessageMapPane(Map inWidgets){
        SingleFieldLayoutPanel panel = new SingleFieldLayoutPanel( inWidgets);
        panel.setFieldWithoutLabel(EdiBizMetafield.EDI_MSG_TYPE_MAP_TABLE_KEY);
        return panel;
    }
    private AbstractLayoutPanel createReleaseMapPane(Map inWidgets){
        SingleFieldLayoutPanel panel = new SingleFieldLayoutPanel( inWidgets);
        panel.setFieldWithoutLabel(EdiBizMetafield.EDI_MSG_TYPE_RELEASE_MAP_TABLE_KEY);
        return panel;
    }

    public void hideReleaseMapPane() {
        // The tab count must be exactly 2, meaning both tabs are present. A second hide call sees
        // a count of 1 and does nothing, so the message-map tab is never removed here.
        if (_bottomTabPane != null && _bottomTabPane.getTabCount() == 2) {
            _bottomTabPane.removeTab(_releaseMapPane);
        }
    }

    public void showReleaseMapPane() {
        // There is no tab-count check here, only a null check. Before any layout this call does
        // nothing.
        if (_bottomTabPane != null) {
            _bottomTabPane.addTab(_releaseMapPane);
        }
    }


    public ULCButton getExportXsd(){
    	return _exportXsd;
    }

    /**
     * The widget is looked up by metafield and cast to IFormWidget. A missing widget or a null
     * component adds nothing, so the label and its component always go into the pane as an
     * adjacent pair and the grid stays aligned.
     */
    public void addFieldAndLabel(Map inWidgetMap, MetafieldId inMetafield, ULCBoxPane inContentPane) {
        IFormWidget widget = (IFormWidget) inWidgetMap.get(inMetafield);
        if (widget == null) {
            return;
        }

        ULCComponent component = widget.getComponent();
        if (component == null) {
            return;
        }

        inContentPane.add(ULCBoxPane.BOX_LEFT_CENTER, widget.getLabel());
        inContentPane.add(ULCBoxPane.BOX_EXPAND_CENTER, component);
    }


}
