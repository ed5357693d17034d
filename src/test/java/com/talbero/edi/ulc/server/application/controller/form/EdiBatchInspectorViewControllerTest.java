/*
 * Builds a loaded batch with two transactions, one process with a 61.5-second span, and one error
 * registered on that process against the first transaction. It then opens the ULC batch inspector
 * on the batch and reads its sub-panel tables by row primary key. Finally it double-clicks the
 * process row and checks that the opened form's error child table lists exactly that error. Every
 * entity is created inside one transaction, and only the keys are carried out for the checks.
 */
package com.talbero.edi.ulc.server.application.controller.form;

import com.talbero.argo.ulc.server.application.view.component.AbstractChildTableViewInspectorPanel;
import com.talbero.edi.EdiBizMetafield;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.entity.EdiBatch;
import com.talbero.edi.business.entity.EdiBatchProcess;
import com.talbero.edi.business.entity.EdiError;
import com.talbero.edi.business.entity.EdiTransaction;
import com.talbero.edi.presentation.PresentationTestSupport;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.ulc.server.application.controller.form.ShowUpdateFormCommand;
import com.talbero.framework.ulc.server.application.controller.form.widget.DefaultVariformChildTableViewController;
import com.talbero.framework.ulc.server.application.controller.table.TableLocation;
import com.talbero.framework.ulc.server.application.model.table.AbstractMetafieldTableModel;
import com.talbero.framework.ulc.server.application.view.form.DefaultMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.table.ULCMetafieldTable;
import com.talbero.framework.util.BizViolation;
import com.talbero.host.HostLauncher;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The ULC batch inspector's sub panels list the batch's processes, with the
 * elapsed time and rate the ediSynthesizer bean works out, and transactions; a process opened from
 * its table lists the errors registered on it.
 */
public class EdiBatchInspectorViewControllerTest {

    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    @Test
    public void subTablesShowTheBatchTransactionsAndTheProcessErrors() throws Exception {
        UserContext uc = new HostLauncher(System.out).start();
        PresentationTestSupport.makePartnerWithInboxAndSession(uc, "ULCINSP", _folder.newFolder("in"));
        // The slots are filled in this order: batch, first transaction, second transaction,
        // process, error. The array lets the anonymous callback hand the keys back to the test.
        final Long[] made = new Long[5];
        PresentationTestSupport.inTransaction(uc, new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                EdiBatch batch = PresentationTestSupport.makeLoadedBatch("ULCINSP");
                EdiTransaction first = EdiTransaction.create("<first/>", batch, 1L, 1L, null, null, null);
                EdiTransaction second = EdiTransaction.create("<second/>", batch, 2L, 2L, null, null, null);
                EdiBatchProcess process = EdiBatchProcess.create(batch, 610L, 610L, 1L);
                // The end time is set 61500 ms after the process's own start, so the elapsed time
                // the synthesizer derives is a known 1 min 1 s 500 ms.
                process.updateEdiprocEndTimestamp(new Date(process.getEdiprocStartTimestamp().getTime() + 61500L));
                // The error is tied to both the process and the first transaction; the test
                // expects it under the process's error table.
                EdiError error = EdiError.registerError(process, first, BizViolation.create(EdiPropertyKeys.REQUIRED_SESSION, null));
                made[0] = batch.getEdibatchGkey();
                made[1] = first.getEditranGkey();
                made[2] = second.getEditranGkey();
                made[3] = process.getEdiprocGkey();
                made[4] = error.getEdierrGkey();
            }
        });

        EdiBatchInspectorViewController inspector = new EdiBatchInspectorViewController(made[0]);
        // The dialog is opened before the sub-panels are read, since the panels and their tables
        // are reached through the shown view.
        inspector.showViewInNewDialog();
        List<AbstractChildTableViewInspectorPanel> panels = inspector.getSubPanels();
        // There must be three panels; the first holds processes and the second transactions, and
        // the third is not checked.
        assertEquals(3, panels.size());
        assertEquals(Arrays.<Serializable>asList(made[3]), keys(panels.get(0).getTableView().getTable()));
        AbstractMetafieldTableModel processTable = panels.get(0).getTableView().getTable().getMetafieldTableModel();
        // The formatted value lists minutes, seconds and milliseconds, and then the raw
        // millisecond total in parentheses.
        assertEquals("1min 1s 500ms (61500ms)", processTable.getValueAt(0, processTable.getColumnIndex(EdiBizMetafield.EDIPROC_ELAPSED_TIME)));
        // The rate column is a Long derived by the synthesizer from the process's counts and its
        // span; the test expects 10.
        assertEquals(10L, processTable.getValueAt(0, processTable.getColumnIndex(EdiBizMetafield.EDIPROC_TRANSACTIONS_PER_SECOND)));
        // Both transactions appear, in creation order first then second, as their keys are
        // compared against an ordered list.
        assertEquals(Arrays.<Serializable>asList(made[1], made[2]), keys(panels.get(1).getTableView().getTable()));

        DefaultVariformChildTableViewController processes = panels.get(0).getController();
        // A row must be selected before the double-click update action runs, because that action
        // opens the form of the selected row.
        processes.getTable().getSelectionModel().setSelectedIndices(new int[]{0});
        processes.performAction(FrameworkUserActions.UPDATE, TableLocation.DOUBLE_CLICK);
        // The same command instance the action ran is fetched back so its form view can be
        // inspected.
        ShowUpdateFormCommand process = (ShowUpdateFormCommand) processes.getActionCommand(FrameworkUserActions.UPDATE, TableLocation.DOUBLE_CLICK);
        DefaultMetafieldFormViewFactory.ChildTableWidget errors = (DefaultMetafieldFormViewFactory.ChildTableWidget)
                process.getFormView().getForm().getFormWidget(EdiBizMetafield.EDI_BATCH_PROCESS_ERROR_TABLE_KEY);
        assertEquals(Arrays.<Serializable>asList(made[4]), keys(errors.getController().getTable()));
    }

    /**
     * Collects each row's primary key in row order, giving an empty list for an empty table, so
     * the assertions compare whole table contents by key.
     */
    private static List<Serializable> keys(ULCMetafieldTable inTable) {
        List<Serializable> keys = new ArrayList<>();
        for (int row = 0; row < inTable.getRowCount(); row++) {
            keys.add(inTable.getMetafieldTableModel().getPrimaryKey(row));
        }
        return keys;
    }
}
