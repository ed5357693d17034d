package com.talbero.framework.ulc.server.application.view.panel;

import com.talbero.framework.metafields.MetafieldId;

import java.util.Map;

/** Stand-in for the host application's panel of fields one under the other. */
public class MultipleFieldLayoutPanel extends FieldLayoutPanel {

    public MultipleFieldLayoutPanel(Map inWidgets) {
        super(inWidgets, 2);
    }

    public void addFieldAndLabel(MetafieldId inField) {
        addField(inField, true, 1);
    }

    public void addFieldWithoutLabel(MetafieldId inField) {
        addField(inField, false, 2);
    }
}
