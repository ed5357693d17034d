/*
 * Lays out the EDI interchange form as a top block of labelled detail fields above a tabbed area.
 * The tabbed area holds a single tab showing the segment table. Each builder reads its widgets
 * from the map handed to safeLayout. The trading partner name is looked up by a compound field
 * key, not a plain field key, so the widget map must hold an entry under that compound key.
 */
package com.talbero.edi.ulc.server.application.view.form;

import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.edi.EdiBizMetafield;
import com.talbero.edi.EdiField;
import com.talbero.edi.business.api.EdiCompoundField;
import com.talbero.framework.ulc.server.application.view.form.NullSafeLayoutStrategy;
import com.talbero.framework.ulc.server.application.view.panel.AbstractLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.MultipleFieldLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.SingleFieldLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.TabLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.TabPanel;
import com.talbero.framework.ulc.server.application.view.panel.TopBottomLayoutPanel;
import com.ulcjava.base.application.ULCComponent;

import java.util.Map;

/**
 * @Description This is a simple layout for the EDI interchange
 */
public class EdiInterchangeLayoutStrategy extends NullSafeLayoutStrategy {

    /**
     * Fills the top slot with the detail fields and the bottom slot with the tab pane, then
     * returns the combined component.
     */
    @Override
    protected ULCComponent safeLayout(Map inOrderedFormWidgets) {
        TopBottomLayoutPanel panel = new TopBottomLayoutPanel();
        panel.setTopPanel(createTopPanel(inOrderedFormWidgets));
        panel.setBottomPanel(createTabPane(inOrderedFormWidgets));
        return panel.getComponent();
    }

    /**
     * Displaying EDI interchange details.
     */
    private AbstractLayoutPanel createTopPanel(Map inWidgets) {
        // Fields appear in the order they are added here: interchange number first and delimiters
        // last.
        MultipleFieldLayoutPanel panel = new MultipleFieldLayoutPanel(inWidgets);
        panel.addFieldAndLabel(EdiField.EDIINT_INTERCHANGE_NBR);
        panel.addFieldAndLabel(EdiField.EDIINT_DIRECTION);
        panel.addFieldAndLabel(EdiField.EDIINT_FILE_NAME);
        panel.addFieldAndLabel(EdiField.EDIINT_RECEIVED);
        panel.addFieldAndLabel(EdiField.EDIINT_STATUS);
        // The partner name comes from a compound field, not from a plain interchange field like
        // its neighbours.
        panel.addFieldAndLabel(EdiCompoundField.EDIINT_PTNR_NAME);
        panel.addFieldAndLabel(EdiField.EDIINT_DELIMITERS);
        return panel;
    }

    /**
     * Holds one tab, titled by the segment property key.
     */
    private AbstractLayoutPanel createTabPane(Map inWidgets) {
        TabLayoutPanel panel = new TabLayoutPanel();
        panel.addTab(new TabPanel(ArgoPropertyKeys.SEGMENT, createSegmentPane(inWidgets)));
        return panel;
    }

    /**
     * The segment table is the only content of its tab, so it is placed without a label.
     */
    private AbstractLayoutPanel createSegmentPane(Map inWidgets) {
        SingleFieldLayoutPanel panel = new SingleFieldLayoutPanel(inWidgets);
        panel.setFieldWithoutLabel(EdiBizMetafield.EDI_INT_SEGMENT_TABLE_KEY);
        return panel;
    }
}
