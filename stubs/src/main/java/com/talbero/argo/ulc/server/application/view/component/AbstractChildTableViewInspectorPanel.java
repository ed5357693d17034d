package com.talbero.argo.ulc.server.application.view.component;

import com.talbero.framework.ulc.server.application.controller.form.widget.DefaultVariformChildTableViewController;
import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableView;

import java.io.Serializable;

/** Stand-in for the host application's inspector sub panel: a child table of the inspected entity. */
public abstract class AbstractChildTableViewInspectorPanel {

    private final Serializable _masterKey;
    private final DefaultVariformChildTableViewController _controller;

    protected AbstractChildTableViewInspectorPanel(Serializable inMasterKey, Object inUnused, DefaultVariformChildTableViewController inController) {
        _masterKey = inMasterKey;
        _controller = inController;
        _controller.setMasterPrimaryKey(inMasterKey);
    }

    public abstract String getInspectorName();

    public DefaultVariformChildTableViewController getController() {
        return _controller;
    }

    public IMetafieldTableView getTableView() {
        return _controller.getTableView();
    }
}
