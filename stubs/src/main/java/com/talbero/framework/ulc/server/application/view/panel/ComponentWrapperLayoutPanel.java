package com.talbero.framework.ulc.server.application.view.panel;

import com.ulcjava.base.application.ULCComponent;

/** Stand-in for the host application's layout panel around a ready-made component. */
public class ComponentWrapperLayoutPanel extends AbstractLayoutPanel {

    private final ULCComponent _component;

    public ComponentWrapperLayoutPanel(ULCComponent inComponent) {
        _component = inComponent;
    }

    public ULCComponent getComponent() {
        return _component;
    }
}
