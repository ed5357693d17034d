/*
 * Covers the batch, error and transaction tables of the web menu, each test working in a complex
 * of its own. The first test posts an errored batch from the batch table, waits for the job,
 * cancels the batch and checks that cancel is then disabled. The second makes one transaction in
 * ERRORS with one error and posts it again from three places: the errors table, the transactions
 * table and the error child table of the batch inspector. After each of these, it counts the
 * batch's processes. Between those reposts it also edits and saves the transaction's document
 * through its form.
 */
package com.talbero.edi.presentation.command;

import com.talbero.argo.presentation.ui.JobProgressBar;
import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.atoms.EdiStatusEnum;
import com.talbero.edi.business.entity.EdiBatch;
import com.talbero.edi.business.entity.EdiBatchProcess;
import com.talbero.edi.business.entity.EdiError;
import com.talbero.edi.business.entity.EdiTransaction;
import com.talbero.edi.presentation.controller.EdiTransactionFormController;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.presentation.ui.message.MessageDialog;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.presentation.view.DefaultSharedUiTableManager;
import com.talbero.framework.util.BizViolation;
import com.talbero.host.HostLauncher;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.Serializable;

import static com.talbero.edi.presentation.PresentationTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * In the batch table of the web menu, a selected errored inbound batch is posted,
 * its errors posted again and it is cancelled by the commands the table's view definition binds;
 * an action the table's rules disable does not run. The transactions and errors
 * tables post the selected transactions again, and the transaction form saves an edited document.
 */
public class EdiBatchCommandsTest {

    @Rule
    public TemporaryFolder _folder = new ScreensFolder();

    @Test
    public void postAndCancelRunOnTheSelectedBatch() throws Exception {
        UserContext uc = startSessionInNewComplex("BCMDCPX");
        makePartnerWithInboxAndSession(uc, "BCMD", _folder.newFolder("in"));
        Long batchGkey = makeErroredBatch(uc, "BCMD");
        DefaultSharedUiTableManager batches = (DefaultSharedUiTableManager) openNode("EDI_BATCH");
        assertTrue(batches.getRowKeys().contains(batchGkey));

        // Counted before the post, so the check below sees only dialogs the post itself shows and
        // ignores any shown earlier.
        int dialogs = MessageDialog.getShownDialogs().size();
        runAction(batches, ArgoUserActions.EDI_POST, batchGkey);
        assertEquals("no failure shown", dialogs, MessageDialog.getShownDialogs().size());
        assertTrue(JobProgressBar.getShownJobKeys().contains("postEdiBatch" + batchGkey));
        // The cancel runs only after the posting job has finished.
        HostLauncher.awaitIdle();

        runAction(batches, ArgoUserActions.EDI_CANCEL_BATCH, batchGkey);
        // The status is read back from the stored entity, not from the table row.
        assertEquals(EdiStatusEnum.CANCELLED, FrameworkPresentationUtils.getEntityFieldValue("EdiBatch", batchGkey, EdiField.EDIBATCH_STATUS));
        // Selects the row directly instead of calling runAction, because runAction asserts the
        // action is enabled, and here it must not be.
        batches.setSelection(java.util.Collections.<Serializable>singletonList(batchGkey));
        assertFalse("a cancelled batch is not cancelled again", batches.performAction(ArgoUserActions.EDI_CANCEL_BATCH));
    }

    @Test
    public void errorsAndTransactionsArePostedAgainFromTheirTables() throws Exception {
        UserContext uc = startSessionInNewComplex("TCMDCPX");
        makePartnerWithInboxAndSession(uc, "TCMD", _folder.newFolder("in"));
        // Keys of the batch, the transaction and the error, in that order.
        final Long[] made = new Long[3];
        inTransaction(uc, new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                EdiBatch batch = makeLoadedBatch("TCMD");
                EdiTransaction tran = EdiTransaction.create("<t/>", batch, EdiStatusEnum.ERRORS, 1L, 1L, null, null, null);
                // This process is the batch's first, so the assertions below expect each repost to
                // add one: 2 after the errors table, 3 after the transactions table and 4 after
                // the inspector's errors table.
                EdiBatchProcess process = EdiBatchProcess.create(batch, 1L, 1L, 1L);
                made[0] = batch.getEdibatchGkey();
                made[1] = tran.getEditranGkey();
                made[2] = EdiError.registerError(process, tran, BizViolation.create(EdiPropertyKeys.REQUIRED_SESSION, null)).getEdierrGkey();
            }
        });
        runAction((DefaultSharedUiTableManager) openNode("EDI_ERRORS"), ArgoUserActions.EDI_REPOST, made[2]);
        // The process count is read only once the repost job is idle.
        HostLauncher.awaitIdle();
        assertEquals("the error view posted the batch's transactions", 2, (int) read(uc, () -> EdiBatch.hydrate(made[0]).getEdiBatchProcessSet().size()));

        DefaultSharedUiTableManager transactions = (DefaultSharedUiTableManager) openNode("EDI_TRANSACTION");
        runAction(transactions, ArgoUserActions.EDI_REPOST, made[1]);
        assertEquals(3, (int) read(uc, () -> EdiBatch.hydrate(made[0]).getEdiBatchProcessSet().size()));

        EdiTransactionFormController form = (EdiTransactionFormController) runAction(transactions, FrameworkUserActions.UPDATE, made[1]);
        // Both sides are negated, so this asserts that the form's repost button is enabled exactly
        // when the transaction's status is ERRORS.
        assertEquals(!EdiStatusEnum.ERRORS.equals(form.getFormWidget(EdiField.EDITRAN_STATUS).getValue()),
                !form.getButton(ArgoUserActions.EDI_REPOST).isEnabled());
        form.getFormWidget(EdiField.EDITRAN_DOC).setValue("<edited/>");
        assertTrue(form.getButton(FrameworkUserActions.EXECUTE).press());
        // Reads the saved document back from the entity to show the form's EXECUTE stored the
        // edit.
        assertTrue(String.valueOf(FrameworkPresentationUtils.getEntityFieldValue("EdiTransaction", made[1], EdiField.EDITRAN_DOC)).contains("<edited/>"));

        FormController inspector = (FormController) runAction(transactions, ArgoUserActions.EDI_TRANSACTION_INSPECT_BATCH, made[1]);
        assertEquals(made[0], inspector.getEntityGkey());
        DefaultSharedUiTableManager errors = childTable(inspector, "TABLE_EDI_BATCH_ERRORS");
        // Takes the first row of the batch's error table in the inspector opened from the edited
        // transaction.
        Serializable error = errors.getRowKeys().get(0);
        runAction(errors, ArgoUserActions.EDI_REPOST, error);
        assertEquals("the batch table's errors post their transactions", 4, (int) read(uc, () -> EdiBatch.hydrate(made[0]).getEdiBatchProcessSet().size()));
        // Inspecting the batch from that same error opens the inspector on the same batch again.
        assertEquals(made[0], ((FormController) runAction(errors, ArgoUserActions.EDI_ERROR_INSPECT_BATCH, error)).getEntityGkey());
    }
}
