/*
 * Lays out the EDI filter form as a top section and a tabbed bottom section. The top section holds
 * the filter name and direction fields with labels. The bottom section has one tab showing the
 * filter entry table. All three builders take their widgets from the same map that safeLayout
 * receives, so each field placed here must have a widget in that map under the key used.
 */
package com.talbero.edi.ulc.server.application.view.form;

import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.edi.EdiBizMetafield;
import com.talbero.edi.EdiField;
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
 * @Description This is a simple layout for the filter business mapping
 */
public class EdiFilterLayoutStrategy extends NullSafeLayoutStrategy {

    /**
     * Builds the top panel first and then the tab pane, places them in a top-bottom panel, and
     * returns that panel's component.
     */
    @Override
    protected ULCComponent safeLayout(Map inOrderedFormWidgets) {
        TopBottomLayoutPanel panel = new TopBottomLayoutPanel();
        panel.setTopPanel(createTopPanel(inOrderedFormWidgets));
        panel.setBottomPanel(createTabPane(inOrderedFormWidgets));
        return panel.getComponent();
    }

    /**
     * The name field is added before the direction field, so it appears first.
     */
    private AbstractLayoutPanel createTopPanel(Map inWidgets) {
        MultipleFieldLayoutPanel panel = new MultipleFieldLayoutPanel(inWidgets);
        panel.addFieldAndLabel(EdiField.EDIFLTR_NAME);
        panel.addFieldAndLabel(EdiField.EDIFLTR_DIRECTION);
        return panel;
    }

    /**
     * One tab only, titled by the filter entry property key; further tabs would be added to this
     * same tab pane.
     */
    private AbstractLayoutPanel createTabPane(Map inWidgets) {
        TabLayoutPanel tabPane = new TabLayoutPanel();
        tabPane.addTab(new TabPanel(ArgoPropertyKeys.FILTER_ENTRY, createFilterEntryPane(inWidgets)));
        return tabPane;
    }

    /**
     * The filter entry table fills the tab on its own, so it is placed without a label.
     */
    private AbstractLayoutPanel createFilterEntryPane(Map inWidgets) {
        SingleFieldLayoutPanel panel = new SingleFieldLayoutPanel(inWidgets);
        panel.setFieldWithoutLabel(EdiBizMetafield.EDI_FILTER_ENTRY_TABLE_KEY);
        return panel;
    }
}
