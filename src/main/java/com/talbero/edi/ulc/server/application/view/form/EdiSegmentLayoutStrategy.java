/*
 * Lays out the segment form as two stacked panels, both filled from the same widget map. The top
 * panel holds interchange details and the bottom panel holds segment details. safeLayout builds
 * both, places them top and bottom, and returns the combined component.
 */
package com.talbero.edi.ulc.server.application.view.form;

import com.talbero.edi.EdiField;
import com.talbero.edi.business.api.EdiCompoundField;
import com.talbero.framework.ulc.server.application.view.form.NullSafeLayoutStrategy;
import com.talbero.framework.ulc.server.application.view.panel.AbstractLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.MultipleFieldLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.TopBottomLayoutPanel;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;
import com.ulcjava.base.application.ULCComponent;

import java.util.Map;

public class EdiSegmentLayoutStrategy extends NullSafeLayoutStrategy {

    @Override
    protected ULCComponent safeLayout(Map inOrderedFormWidgets) {
        TopBottomLayoutPanel panel = new TopBottomLayoutPanel();
        panel.setTopPanel(createTopPanel(inOrderedFormWidgets));
        panel.setBottomPanel(createSegmentPane(inOrderedFormWidgets));
        return panel.getComponent();
    }

    private AbstractLayoutPanel createTopPanel(Map inWidgets) {
        MultipleFieldLayoutPanel panel = new MultipleFieldLayoutPanel(inWidgets);
        panel.setTitle(PropertyKeyFactory.valueOf(""));
        // Interchange details are requested two ways: first the compound fields reached through
        // the segment, then the interchange's own partner, direction and delimiter fields. Both
        // sets are added here in that order.
        panel.addFieldAndLabel(EdiCompoundField.EDISEG_INTERCHANGE_NUMBER);
        panel.addFieldAndLabel(EdiCompoundField.EDISEG_INTERCHANGE_PARTNER);
        panel.addFieldAndLabel(EdiCompoundField.EDISEG_INTERCHANGE_DIRECTION);
        panel.addFieldAndLabel(EdiCompoundField.EDISEG_INTERCHANGE_DELIMITERS);
        panel.addFieldAndLabel(EdiField.EDIINT_TRADING_PARTNER);
        panel.addFieldAndLabel(EdiField.EDIINT_DIRECTION);
        panel.addFieldAndLabel(EdiField.EDIINT_DELIMITERS);
        return panel;

    }

    private AbstractLayoutPanel createSegmentPane(Map inWidgets) {
        // The segment panel lists sequence, message sequence, batch, status and the segment
        // itself, in that order.
        MultipleFieldLayoutPanel panel = new MultipleFieldLayoutPanel(inWidgets);
        panel.addFieldAndLabel(EdiField.EDISEG_SEQ);
        panel.addFieldAndLabel(EdiField.EDISEG_MSG_SEQ);
        panel.addFieldAndLabel(EdiField.EDISEG_BATCH);
        panel.addFieldAndLabel(EdiField.EDISEG_STATUS);
        panel.addFieldAndLabel(EdiField.EDISEG_SEGMENT);
        return panel;
    }

}
