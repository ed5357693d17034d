/*
 * Drives the web client as a user would, against a complex of its own: a partner with an inbox and
 * an inbound session, and a loaded batch with two transactions, one batch process and one error on
 * the first transaction. The test runs the inspect-batch action from the transactions table and
 * checks the inspector's form, its child tables and which menu actions are enabled. It then posts
 * the batch, waits for the job and opens the batch process form to check its error table. Keys
 * made inside the persistence callback are passed out through an array, because the anonymous
 * class cannot assign the test's locals.
 */
package com.talbero.edi.presentation;

import com.talbero.argo.presentation.ui.JobProgressBar;
import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.argo.ulc.server.application.view.form.inspector.DefaultArgoInspectorVariformUiCommandLayoutStrategy;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.entity.EdiBatch;
import com.talbero.edi.business.entity.EdiBatchProcess;
import com.talbero.edi.business.entity.EdiError;
import com.talbero.edi.business.entity.EdiTransaction;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.presentation.view.DefaultSharedUiTableManager;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.zk.view.ZTable;
import com.talbero.host.HostLauncher;
import com.talbero.framework.util.BizViolation;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.Serializable;
import java.util.Collections;

import static com.talbero.edi.presentation.PresentationTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Inspecting a transaction's batch from the transactions table opens the batch inspector
 * (EDI050) on that batch, whose tables show the batch's transactions and the errors registered on
 * them; its web menu offers posting an inbound batch, not yet posting its errors again; a process
 * opened from it shows its errors in the web table its ZK controller composes.
 */
public class EdiBatchInspectorTest {

    /**
     * A new rule per test: its after() closes every screen the test opened before the temporary
     * folders are deleted.
     */
    @Rule
    public TemporaryFolder _folder = new ScreensFolder();

    @Test
    public void inspectorShowsTheBatchTransactionsAndErrors() throws Exception {
        UserContext uc = startSessionInNewComplex("INSPCPX");
        // The inbox directory is a fresh subfolder of the rule's root, so it is removed with the
        // rule after the test.
        final Long[] keys = makePartnerWithInboxAndSession(uc, "INSP", _folder.newFolder("in"));
        // Holds, in this order, the keys of the batch, the first transaction, the error and the
        // process, filled inside the transaction.
        final Long[] made = new Long[4];
        inTransaction(uc, new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                EdiBatch batch = makeLoadedBatch("INSP");
                EdiTransaction first = EdiTransaction.create("<first/>", batch, 1L, 1L, null, null, null);
                EdiTransaction.create("<second/>", batch, 2L, 2L, null, null, null);
                EdiBatchProcess process = EdiBatchProcess.create(batch, 2L, 2L, 1L);
                // The one error of the batch: it belongs to the process and points at the first
                // transaction only, so the second transaction has none.
                EdiError error = EdiError.registerError(process, first, BizViolation.create(EdiPropertyKeys.REQUIRED_SESSION, null));
                made[0] = batch.getEdibatchGkey();
                made[1] = first.getEditranGkey();
                made[2] = error.getEdierrGkey();
                made[3] = process.getEdiprocGkey();
            }
        });

        // runAction selects the first transaction's row, asserts the action is enabled and runs
        // it, then answers the screen opened last, here the inspector.
        FormController inspector = (FormController) runAction((DefaultSharedUiTableManager) openNode("EDI_TRANSACTION"),
                ArgoUserActions.EDI_TRANSACTION_INSPECT_BATCH, made[1]);
        assertEquals("EDI050", inspector.getForm().getId());
        assertEquals(made[0], inspector.getEntityGkey());
        // The batch number widget is expected to hold the batch's key itself.
        assertEquals(made[0], inspector.getFormWidget(EdiField.EDIBATCH_NBR).getValue());

        DefaultSharedUiTableManager transactions = childTable(inspector, "EDI021");
        // Both transactions made above are listed, not only the one the inspector was opened from.
        assertEquals(2, transactions.getRows().size());
        assertTrue(transactions.getRowKeys().contains(made[1]));
        DefaultSharedUiTableManager errors = childTable(inspector, "TABLE_EDI_BATCH_ERRORS");
        assertEquals(Collections.<Serializable>singletonList(made[2]), errors.getRowKeys());

        DefaultArgoInspectorVariformUiCommandLayoutStrategy menu = (DefaultArgoInspectorVariformUiCommandLayoutStrategy) inspector.getView();
        assertTrue("an inbound batch is posted", menu.isActionEnabled(ArgoUserActions.EDI_POST));
        assertFalse("no post process yet: no errors to post again", menu.isActionEnabled(ArgoUserActions.EDI_POST_ERROR));
        assertFalse("a batch without a map is not remapped", menu.isActionEnabled(ArgoUserActions.EDI_REMAP));
        // Running a disabled action answers false; it does not run.
        assertFalse(inspector.performAction(ArgoUserActions.EDI_POST_ERROR));
        assertTrue(inspector.performAction(ArgoUserActions.EDI_POST));
        // The job key joins "postEdiBatch" and the batch key, so batch 17 would show
        // "postEdiBatch17".
        assertTrue(JobProgressBar.getShownJobKeys().contains("postEdiBatch" + made[0]));
        // Waits for the posting job to finish before the process form is opened.
        HostLauncher.awaitIdle();

        // UPDATE on the process row of the EDI019 child table opens that process's form.
        FormController process = (FormController) runAction(childTable(inspector, "EDI019"), FrameworkUserActions.UPDATE, made[3]);
        DefaultSharedUiTableManager processErrors = childTable(process, "TABLE_EDI_PROCESS_ERRORS");
        assertEquals(Collections.<Serializable>singletonList(made[2]), processErrors.getRowKeys());
        assertFalse("the web table composed as a child may be filtered", ((ZTable) processErrors.getComponent()).getFilterButton().isDisabled());
    }
}
