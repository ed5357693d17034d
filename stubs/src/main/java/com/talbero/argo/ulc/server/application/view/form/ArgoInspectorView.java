package com.talbero.argo.ulc.server.application.view.form;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.extension.ULCDropDownButton;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.ulcjava.base.application.ULCBorderLayoutPane;
import com.ulcjava.base.application.ULCBoxPane;
import com.ulcjava.base.application.ULCComponent;
import com.ulcjava.base.application.ULCLabel;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the host application's inspector view: panes of labelled field values, sub panels (titled child tables) and an actions button. */
public class ArgoInspectorView {

    private final String _formId;
    private final List<ULCBoxPane> _panes = new ArrayList<>();
    private final List<PropertyKey> _titles = new ArrayList<>();
    private final ULCDropDownButton _actionsButton = ViewHelper.createDropDownButton();
    private final ULCBoxPane _component = new ULCBoxPane(1, 0);
    private final ULCBorderLayoutPane _frame = new ULCBorderLayoutPane();

    public ArgoInspectorView(String inFormId) {
        _formId = inFormId;
        _frame.add(_actionsButton, ULCBorderLayoutPane.NORTH);
        _frame.add(_component, ULCBorderLayoutPane.CENTER);
    }

    public String getFormId() {
        return _formId;
    }

    public ULCDropDownButton getActionsButton() {
        return _actionsButton;
    }

    public void clearPanes() {
        _panes.clear();
        _titles.clear();
        _component.removeAll();
    }

    private ULCBoxPane pane(int inPane) {
        while (_panes.size() <= inPane) {
            ULCBoxPane pane = new ULCBoxPane(2, 0);
            _panes.add(pane);
            _titles.add(null);
            _component.add(ULCBoxPane.BOX_EXPAND_TOP, pane);
        }
        return _panes.get(inPane);
    }

    public void setPaneTitle(int inPane, PropertyKey inTitle) {
        pane(inPane);
        _titles.set(inPane, inTitle);
    }

    public void addComponent(int inPane, int inSpan, String inAlignment, ULCComponent inComponent) {
        pane(inPane).add(inSpan, inAlignment, inComponent);
    }

    /**
     * Adds the field's label and value; answers the value's label.
     */
    public ULCLabel addFieldToPane(int inPane, MetafieldId inField, ValueHolder inValues, boolean inWithLabel) {
        ULCBoxPane pane = pane(inPane);
        if (inWithLabel) {
            pane.add(ULCBoxPane.BOX_LEFT_CENTER, new ULCLabel(inField.getFieldId()));
        }
        Object value = inValues == null ? null : inValues.getFieldValue(inField);
        ULCLabel label = new ULCLabel(value == null ? "" : String.valueOf(value));
        label.setName(inField.getFieldId());
        pane.add(ULCBoxPane.BOX_EXPAND_CENTER, label);
        return label;
    }

    /**
     * Adds a sub panel under its title below the panes.
     */
    public void addSubPanel(String inTitle, ULCComponent inComponent) {
        ULCBorderLayoutPane panel = new ULCBorderLayoutPane();
        panel.setName(inTitle);
        panel.add(new ULCLabel(inTitle), ULCBorderLayoutPane.NORTH);
        panel.add(inComponent, ULCBorderLayoutPane.CENTER);
        _component.add(ULCBoxPane.BOX_EXPAND_EXPAND, panel);
    }

    /**
     * The actions button above the panes and sub panels.
     */
    public ULCComponent getComponent() {
        return _frame;
    }
}
