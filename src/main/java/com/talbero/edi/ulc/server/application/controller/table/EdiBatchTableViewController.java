/*
 * Configures the EDI batch list so rows are sorted with the newest key first and batch actions are
 * placed in the context menu, on double-click and in the drop-down pane. The cancel and post-error
 * actions are enabled only while at least one selected row has error status. configureTableView
 * sets the sort and registers the actions, then calls configureUserActions to attach a selection
 * listener. On each selection change, that listener reads the status column of the selected rows
 * through isSelectedBatchesHasError and passes the result to enableDisable. The update form
 * command and the clipboard copy field are also overridden for batches.
 */
package com.talbero.edi.ulc.server.application.controller.table;

import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.argo.ulc.server.application.controller.table.ArgoDefaultVariformTableViewController;
import com.talbero.edi.EdiField;
import com.talbero.edi.business.atoms.EdiStatusEnum;
import com.talbero.edi.ulc.server.application.controller.form.EdiBatchShowUpdateFormCommand;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.table.IQueryTableModel;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.presentation.util.UserAction;
import com.talbero.framework.query.common.api.SortSequence;
import com.talbero.framework.ulc.server.application.controller.listener.AbstractCarinaListSelectionListener;
import com.talbero.framework.ulc.server.application.controller.table.TableLocation;
import com.talbero.framework.ulc.server.application.model.table.AbstractMetafieldTableModel;
import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableView;
import com.talbero.framework.ulc.server.application.view.table.ULCMetafieldTable;
import com.ulcjava.base.application.ULCComponent;
import com.ulcjava.base.application.ULCListSelectionModel;
import com.ulcjava.base.application.event.ListSelectionEvent;

import org.apache.log4j.Logger;

public class EdiBatchTableViewController extends ArgoDefaultVariformTableViewController {


    public EdiBatchTableViewController(String inTableVariformId, String inFormVariformId) {
        super(inTableVariformId, inFormVariformId);
    }

    protected void configureTableView(IMetafieldTableView inTableView) {
        super.configureTableView(inTableView);
        ULCMetafieldTable table = getTableView().getTable();
        IQueryTableModel tableModel = (IQueryTableModel) table.getMetafieldTableModel();
        // Descending gkey order puts the highest key first; for example, batches with keys 7, 12
        // and 9 are listed as 12, 9, 7.
        SortSequence sort = new SortSequence(Ordering.desc(EdiField.EDIBATCH_GKEY));

        tableModel.setOrderings(sort);

        // The default update and view actions are removed from double-click, so double-click opens
        // the batch inspector, which is also offered in the context menu.
        TableLocation.TableLocationList inspectorTableLocations = new TableLocation.TableLocationList();
        inspectorTableLocations.add(TableLocation.CONTEXT_MENU);
        inspectorTableLocations.add(TableLocation.DOUBLE_CLICK);
        removeActionElement(FrameworkUserActions.UPDATE, TableLocation.DOUBLE_CLICK);
        removeActionElement(FrameworkUserActions.VIEW, TableLocation.DOUBLE_CLICK);
        addRegisteredActionElement(ArgoUserActions.EDI_INSPECTOR_EDIBATCH, inspectorTableLocations);


        // At this point the list holds only the context menu, so the interchange inspector is
        // registered there alone.
        TableLocation.TableLocationList tableLocations = new TableLocation.TableLocationList();
        tableLocations.add(TableLocation.CONTEXT_MENU);
        addRegisteredActionElement(ArgoUserActions.EDI_INSPECTOR_EDIINTERCHANGE, tableLocations);

        // The drop-down pane is added to the same list before the next three registrations, so
        // notes, cancel and post-error go to both the context menu and the drop-down pane.
        tableLocations.add(TableLocation.DROP_DOWN_BUTTON_PANE);
        addRegisteredActionElement(ArgoUserActions.EDI_UPDATE_BATCH_NOTES, tableLocations);
        addRegisteredActionElement(ArgoUserActions.EDI_CANCEL_BATCH, tableLocations);
        addRegisteredActionElement(ArgoUserActions.EDI_POST_ERROR, tableLocations);
        // This must run after the actions are registered, because the listener looks up their UI
        // elements by action and location.
        configureUserActions(inTableView);
    }

    /**
     * Enablement of cancel and post-error is recomputed on every selection change; until the first
     * change, their state is whatever registration left.
     */
    private void configureUserActions(final IMetafieldTableView inTableView) {
        ULCListSelectionModel selectionModel = inTableView.getTable().getSelectionModel();
        selectionModel.addListSelectionListener(new AbstractCarinaListSelectionListener() {
            protected void safeValueChanged(ListSelectionEvent e) {
                enableDisable(ArgoUserActions.EDI_CANCEL_BATCH, isSelectedBatchesHasError(inTableView));
                enableDisable(ArgoUserActions.EDI_POST_ERROR, isSelectedBatchesHasError(inTableView));
            }
        });
    }

    /**
     * This does nothing when security does not grant the action, so selection never enables an
     * action the user has no right to. The drop-down element is looked up under the select action
     * and the context menu element directly; either may be absent and is then skipped.
     */
    private void enableDisable(UserAction inUserAction, boolean inIsEnabled) {
        if (isGrantedBySecurity(inUserAction)) {
            ULCComponent element = getActionElement(FrameworkUserActions.SELECT_ACTION,
                    inUserAction, TableLocation.DROP_DOWN_BUTTON_PANE);
            if (element != null) {
                element.setEnabled(inIsEnabled);
            }
            element = getActionElement(inUserAction, TableLocation.CONTEXT_MENU);
            if (element != null) {
                element.setEnabled(inIsEnabled);
            }
        }
    }

    /**
     * Returns true as soon as any selected row's status equals the errors key; with no selection
     * the loop never runs and the result is false.
     */
    private static boolean isSelectedBatchesHasError(IMetafieldTableView inTableView) {
        AbstractMetafieldTableModel tableModel = inTableView.getTable().getMetafieldTableModel();
        ULCListSelectionModel selectionModel = inTableView.getTable().getSelectionModel();
        int[] selectedIndices = selectionModel.getSelectedIndices();
        // The status column is found by field rather than by a fixed position, so the check still
        // works if the variform reorders columns.
        int statusColumnIndex = tableModel.getColumnIndex(EdiField.EDIBATCH_STATUS);
        for (int rowIndex : selectedIndices) {
            String status = (String) tableModel.getValueAt(rowIndex, statusColumnIndex);
            if (EdiStatusEnum.ERRORS.getKey().equals(status)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every batch update opens the batch-specific update form with the given form id; the table
     * view argument is not used.
     */
    public IEntityCommand createUpdateCommand(String inFormId, IMetafieldTableView inTableView) {
        return new EdiBatchShowUpdateFormCommand(inFormId);
    }

    /**
     * Get Batch Number for Copy button
     */
    protected MetafieldId getClipboardCopyMetafieldId() {
        return (EdiField.EDIBATCH_NBR);
    }

    protected static final Logger LOGGER = Logger.getLogger(EdiBatchTableViewController.class);
}
