package com.talbero.framework.ulc.server.application.view.panel;

import com.talbero.framework.metafields.MetafieldId;

import java.util.Map;

/** Stand-in for the host application's panel of fields in two columns. */
public class TwoColumnMultipleFieldLayoutPanel extends FieldLayoutPanel {

    public TwoColumnMultipleFieldLayoutPanel(Map inWidgets) {
        super(inWidgets, 4);
    }

    public void addLeftFieldAndLabel(MetafieldId inField) {
        addField(inField, true, 1);
    }

    public void addRightFieldAndLabel(MetafieldId inField) {
        addField(inField, true, 1);
    }

    public void addSpanBothColumnsFieldAndLabel(MetafieldId inField) {
        addField(inField, true, 3);
    }
}
