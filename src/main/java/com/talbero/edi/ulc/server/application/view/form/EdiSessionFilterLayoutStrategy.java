/*
 * Lays out the session filter form as a single labelled filter-table field taken from the widget
 * map.
 */
package com.talbero.edi.ulc.server.application.view.form;

import com.talbero.edi.EdiBizMetafield;
import com.talbero.framework.ulc.server.application.view.form.NullSafeLayoutStrategy;
import com.talbero.framework.ulc.server.application.view.panel.MultipleFieldLayoutPanel;
import com.ulcjava.base.application.ULCComponent;

import java.util.Map;

public class EdiSessionFilterLayoutStrategy extends NullSafeLayoutStrategy {


    protected ULCComponent safeLayout(Map inOrderedFormWidgets) {
        MultipleFieldLayoutPanel panel = new MultipleFieldLayoutPanel(inOrderedFormWidgets);
        panel.addFieldAndLabel(EdiBizMetafield.EDI_FILTER_TABLE_KEY);
        return panel.getComponent();
    }
}
