package com.talbero.framework.ulc.server.application.view.panel;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.ulcjava.base.application.ULCBoxPane;
import com.ulcjava.base.application.ULCComponent;

import java.util.Map;

/**
 * Stand-in for the host application's base of the field panels: lays the form's widgets out in a
 * box pane, field by field; a field without a widget on the form is left out.
 */
public abstract class FieldLayoutPanel extends AbstractLayoutPanel {

    private final Map _widgets;
    private final ULCBoxPane _pane;

    protected FieldLayoutPanel(Map inWidgets, int inColumns) {
        _widgets = inWidgets;
        _pane = new ULCBoxPane(inColumns, 0);
    }

    protected void addField(MetafieldId inField, boolean inWithLabel, int inSpan) {
        IFormWidget widget = _widgets == null ? null : (IFormWidget) _widgets.get(inField);
        if (widget == null) {
            return;
        }
        if (inWithLabel) {
            _pane.add(ULCBoxPane.BOX_LEFT_CENTER, widget.getLabel());
        }
        _pane.add(inSpan, ULCBoxPane.BOX_EXPAND_CENTER, widget.getComponent());
    }

    public ULCComponent getComponent() {
        return _pane;
    }
}
