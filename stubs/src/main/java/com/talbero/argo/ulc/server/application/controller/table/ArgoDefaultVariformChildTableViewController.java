package com.talbero.argo.ulc.server.application.controller.table;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.ulc.server.application.controller.form.widget.DefaultVariformChildTableViewController;

/** Stand-in for the host application's child table view controller of the argo screens. */
public class ArgoDefaultVariformChildTableViewController extends DefaultVariformChildTableViewController {

    public ArgoDefaultVariformChildTableViewController(String inTableId, String inFormId, MetafieldId inMasterRefFieldId) {
        super(inTableId, inFormId, inMasterRefFieldId);
    }

    public ArgoDefaultVariformChildTableViewController(String inTableId, String inFormId, String inMasterRefFieldId) {
        super(inTableId, inFormId, inMasterRefFieldId);
    }
}
