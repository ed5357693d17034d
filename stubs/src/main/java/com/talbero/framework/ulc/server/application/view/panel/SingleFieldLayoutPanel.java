package com.talbero.framework.ulc.server.application.view.panel;

import com.talbero.framework.metafields.MetafieldId;

import java.util.Map;

/** Stand-in for the host application's panel of one field. */
public class SingleFieldLayoutPanel extends FieldLayoutPanel {

    public SingleFieldLayoutPanel(Map inWidgets) {
        super(inWidgets, 1);
    }

    public void setFieldWithoutLabel(MetafieldId inField) {
        addField(inField, false, 1);
    }
}
