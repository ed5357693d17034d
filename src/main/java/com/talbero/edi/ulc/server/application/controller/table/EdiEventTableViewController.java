/*
 * Sets up the EDI event list so that, after the inherited table setup, rows are sorted by event
 * gkey in descending order. Events open through an event-specific update form command.
 */
package com.talbero.edi.ulc.server.application.controller.table;

import com.talbero.argo.ulc.server.application.controller.table.ArgoDefaultVariformTableViewController;
import com.talbero.edi.ulc.server.application.controller.form.EdiEventShowUpdateFormCommand;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.table.IQueryTableModel;
import com.talbero.framework.query.common.api.SortSequence;
import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableView;
import com.talbero.framework.ulc.server.application.view.table.ULCMetafieldTable;
import com.talbero.services.ServicesField;

public class EdiEventTableViewController extends ArgoDefaultVariformTableViewController {

    public EdiEventTableViewController(String inTableVariformId, String inFormVariformId) {
        super(inTableVariformId, inFormVariformId);
    }

    protected void configureTableView(IMetafieldTableView inTableView) {
        super.configureTableView(inTableView);
        ULCMetafieldTable table = getTableView().getTable();
        IQueryTableModel tableModel = (IQueryTableModel) table.getMetafieldTableModel();
        // This ordering is set after super.configureTableView, so it is the last ordering applied
        // to the query model; for example, events with keys 3, 8 and 5 show as 8, 5, 3.
        SortSequence sort = new SortSequence( Ordering.desc(ServicesField.EVNT_GKEY));
        tableModel.setOrderings(sort);
    }

    /**
     * Every update uses the event update form with the given form id, whatever the table view.
     */
    public IEntityCommand createUpdateCommand(String inFormId, IMetafieldTableView inTableView) {
        return new EdiEventShowUpdateFormCommand(inFormId);
    }
}
