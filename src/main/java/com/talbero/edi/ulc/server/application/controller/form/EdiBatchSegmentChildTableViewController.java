package com.talbero.edi.ulc.server.application.controller.form;

import com.talbero.argo.ulc.server.application.controller.table.ArgoDefaultVariformChildTableViewController;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.ulc.server.application.controller.table.TableLocation;
import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableView;

/**
 * This class is responsible to configure the table view for custom action pane behavior
 */
public class EdiBatchSegmentChildTableViewController extends ArgoDefaultVariformChildTableViewController {


    public EdiBatchSegmentChildTableViewController(String inTableVariformId, String inFormVariformId, MetafieldId inMasterRefFieldId) {
        super(inTableVariformId, inFormVariformId, inMasterRefFieldId);
    }

    /**
     * Same as the other constructor, with the master reference field given by name instead of as a
     * MetafieldId.
     */
    public EdiBatchSegmentChildTableViewController(String inTableVariformId, String inFormVariformId, String inMasterRefFieldId) {
        super(inTableVariformId, inFormVariformId, inMasterRefFieldId);
    }


    /**
     * Removing update and view double-click actions for edi segments at batch level
     * @param inTableView table view to configure
     */
    @Override
    protected void configureTableView(IMetafieldTableView inTableView) {
        // The base configuration runs first so that its double-click actions exist before they are
        // removed here.
        super.configureTableView(inTableView);
        // With update and view removed from double-click, double-clicking a segment row opens no
        // form.
        removeActionElement(FrameworkUserActions.UPDATE, TableLocation.DOUBLE_CLICK);
        removeActionElement(FrameworkUserActions.VIEW, TableLocation.DOUBLE_CLICK);
    }
}
