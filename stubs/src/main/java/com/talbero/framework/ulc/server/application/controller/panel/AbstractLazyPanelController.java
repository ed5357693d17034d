package com.talbero.framework.ulc.server.application.controller.panel;

import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.ulc.server.application.view.panel.AbstractPanel;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;

/** Stand-in for the host application's controller of a panel built on first use. */
public abstract class AbstractLazyPanelController {

    protected AbstractPanel _panel;

    /**
     * The panel, prepared the first time it is asked for.
     */
    public AbstractPanel getPanel() {
        if (_panel == null) {
            preparePanel();
        }
        return _panel;
    }

    protected abstract void preparePanel();

    protected RequestContext getUlcRequestContext() {
        return UlcRequestContextFactory.currentUlcRequestContext();
    }
}
