package com.talbero.argo.ulc.server.application.controller.table;

import com.talbero.framework.ulc.server.application.controller.table.DefaultVariformTableViewController;

/** Stand-in for the host application's table view controller of the argo screens. */
public class ArgoDefaultVariformTableViewController extends DefaultVariformTableViewController {

    public ArgoDefaultVariformTableViewController(String inTableId, String inFormId) {
        super(inTableId, inFormId);
    }
}
