package com.talbero.framework.ulc.server.application.view.panel;

import com.ulcjava.base.application.ULCBorderLayoutPane;
import com.ulcjava.base.application.ULCComponent;

/** Stand-in for the host application's panel of a left and a right panel. */
public class LeftRightLayoutPanel extends AbstractLayoutPanel {

    private final ULCBorderLayoutPane _pane = new ULCBorderLayoutPane();

    public void setLeftPanel(AbstractLayoutPanel inPanel) {
        _pane.add(inPanel.getComponent(), ULCBorderLayoutPane.WEST);
    }

    public void setRightPanel(AbstractLayoutPanel inPanel) {
        _pane.add(inPanel.getComponent(), ULCBorderLayoutPane.CENTER);
    }

    public ULCComponent getComponent() {
        return _pane;
    }
}
