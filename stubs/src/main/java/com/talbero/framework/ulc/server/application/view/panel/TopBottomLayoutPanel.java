package com.talbero.framework.ulc.server.application.view.panel;

import com.ulcjava.base.application.ULCBorderLayoutPane;
import com.ulcjava.base.application.ULCComponent;

/** Stand-in for the host application's panel of a top and a bottom panel. */
public class TopBottomLayoutPanel extends AbstractLayoutPanel {

    private final ULCBorderLayoutPane _pane = new ULCBorderLayoutPane();

    public void setTopPanel(AbstractLayoutPanel inPanel) {
        _pane.add(inPanel.getComponent(), ULCBorderLayoutPane.NORTH);
    }

    public void setBottomPanel(AbstractLayoutPanel inPanel) {
        _pane.add(inPanel.getComponent(), ULCBorderLayoutPane.CENTER);
    }

    public ULCComponent getComponent() {
        return _pane;
    }
}
