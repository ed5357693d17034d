package com.talbero.argo.ulc.server.application.controller.table;

import com.talbero.framework.ulc.server.application.controller.table.DefaultVariformTableViewController;

/** Stand-in for the host application's table view controller of reference data. */
public class ReferenceVariformTableViewController extends DefaultVariformTableViewController {

    public ReferenceVariformTableViewController(String inTableId, String inFormId) {
        super(inTableId, inFormId);
    }
}
