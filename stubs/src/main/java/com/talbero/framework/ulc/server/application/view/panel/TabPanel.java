package com.talbero.framework.ulc.server.application.view.panel;

import com.talbero.framework.util.internationalization.PropertyKey;

/** Stand-in for the host application's tab of a tab pane: a title and its panel. */
public class TabPanel {

    private final PropertyKey _title;
    private final AbstractLayoutPanel _panel;

    public TabPanel(PropertyKey inTitle, AbstractLayoutPanel inPanel) {
        _title = inTitle;
        _panel = inPanel;
    }

    public PropertyKey getTitle() {
        return _title;
    }

    public AbstractLayoutPanel getPanel() {
        return _panel;
    }
}
