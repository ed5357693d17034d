package com.talbero.framework.ulc.server.application.view.panel;

import com.ulcjava.base.application.ULCBoxPane;
import com.ulcjava.base.application.ULCComponent;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the host application's tab pane: its tabs in order, each tab's panel a child of the pane. */
public class TabLayoutPanel extends AbstractLayoutPanel {

    private final List<TabPanel> _tabs = new ArrayList<>();
    private final ULCBoxPane _pane = new ULCBoxPane(1, 0);

    public void addTab(TabPanel inTab) {
        _tabs.add(inTab);
        _pane.add(ULCBoxPane.BOX_EXPAND_EXPAND, inTab.getPanel().getComponent());
    }

    public void removeTab(TabPanel inTab) {
        if (_tabs.remove(inTab)) {
            _pane.remove(inTab.getPanel().getComponent());
        }
    }

    public int getTabCount() {
        return _tabs.size();
    }

    public List<TabPanel> getTabs() {
        return new ArrayList<>(_tabs);
    }

    public ULCComponent getComponent() {
        return _pane;
    }
}
