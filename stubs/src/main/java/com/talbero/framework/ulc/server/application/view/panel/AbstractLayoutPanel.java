package com.talbero.framework.ulc.server.application.view.panel;

import com.talbero.framework.util.internationalization.PropertyKey;

/** Stand-in for the host application's layout panel: a panel with an optional title. */
public abstract class AbstractLayoutPanel extends AbstractPanel {

    private PropertyKey _title;

    public PropertyKey getTitle() {
        return _title;
    }

    public void setTitle(PropertyKey inTitle) {
        _title = inTitle;
    }
}
