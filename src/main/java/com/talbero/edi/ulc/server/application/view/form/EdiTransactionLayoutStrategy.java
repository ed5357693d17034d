/*
 * Lays out the EDI transaction form as a top panel above a single exceptions tab. The top panel
 * holds labelled sequence, control, set and status fields and an unlabelled document field, and
 * the tab holds the transaction error table. Each part picks its widgets by field id from the same
 * ordered widget map.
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

public class EdiTransactionLayoutStrategy extends NullSafeLayoutStrategy {

    /**
     * Called through NullSafeLayoutStrategy with the form's widgets keyed by field; both halves
     * read from this one map.
     */
    protected ULCComponent safeLayout(Map inOrderedFormWidgets) {
        TopBottomLayoutPanel panel = new TopBottomLayoutPanel();
        panel.setTopPanel(createTopPanel(inOrderedFormWidgets));
        panel.setBottomPanel(createTabPanel(inOrderedFormWidgets));
        return panel.getComponent();
    }

    private AbstractLayoutPanel createTopPanel(Map inWidgets) {
        MultipleFieldLayoutPanel panel = new MultipleFieldLayoutPanel(inWidgets);
        panel.addFieldAndLabel(EdiField.EDITRAN_SEQ_WITHIN_BATCH);
        panel.addFieldAndLabel(EdiField.EDITRAN_SEQ_WITHIN_INTERCHANGE);
        panel.addFieldAndLabel(EdiField.EDITRAN_CONTROL_NBR);
        panel.addFieldAndLabel(EdiField.EDITRAN_SET_NBR);
        panel.addFieldAndLabel(EdiField.EDITRAN_STATUS);
        // The document field is shown without a label, after the five labelled fields.
        panel.addFieldWithoutLabel(EdiField.EDITRAN_DOC);
        return panel;
    }

    private AbstractLayoutPanel createTabPanel(Map inWidgetMap) {
        TabLayoutPanel panel = new TabLayoutPanel();
        // Only one tab, labelled with the exceptions key.
        panel.addTab(new TabPanel(ArgoPropertyKeys.EXCEPTIONS, createErrorPane(inWidgetMap)));
        return panel;
    }

    private AbstractLayoutPanel createErrorPane(Map inWidgets) {
        SingleFieldLayoutPanel panel = new SingleFieldLayoutPanel(inWidgets);
        // The error table fills the pane without a label.
        panel.setFieldWithoutLabel(EdiBizMetafield.EDI_TRANSACTION_ERROR_TABLE_KEY);
        return panel;
    }
}
