package com.talbero.edi.presentation;

import com.talbero.edi.EdiField;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.entity.EdiBatch;
import com.talbero.edi.business.entity.EdiBatchProcess;
import com.talbero.edi.business.entity.EdiError;
import com.talbero.edi.business.entity.EdiTransaction;
import com.talbero.edi.presentation.command.EdiTransactionInspectBatchCommand;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.presentation.view.DefaultSharedUiTableManager;
import com.talbero.framework.presentation.view.OpenViews;
import com.talbero.framework.util.BizViolation;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.Serializable;
import java.util.Collections;

import static com.talbero.edi.presentation.PresentationTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J30: inspecting a transaction's batch opens the batch inspector (EDI050) on that batch, whose
 * tables show the batch's transactions and the errors registered on them.
 */
public class EdiBatchInspectorTest {

    @Rule
    public TemporaryFolder _folder = new ScreensFolder();

    @Test
    public void inspectorShowsTheBatchTransactionsAndErrors() throws Exception {
        UserContext uc = startSessionInNewComplex("INSPCPX");
        final Long[] keys = makePartnerWithInboxAndSession(uc, "INSP", _folder.newFolder("in"));
        final Long[] made = new Long[3];
        inTransaction(uc, new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                EdiBatch batch = makeLoadedBatch("INSP");
                EdiTransaction first = EdiTransaction.create("<first/>", batch, 1L, 1L, null, null, null);
                EdiTransaction.create("<second/>", batch, 2L, 2L, null, null, null);
                EdiBatchProcess process = EdiBatchProcess.create(batch, 2L, 2L, 1L);
                EdiError error = EdiError.registerError(process, first, BizViolation.create(EdiPropertyKeys.REQUIRED_SESSION, null));
                made[0] = batch.getEdibatchGkey();
                made[1] = first.getEditranGkey();
                made[2] = error.getEdierrGkey();
            }
        });

        new EdiTransactionInspectBatchCommand().execute("EdiTransaction", new Serializable[]{made[1]});
        FormController inspector = (FormController) OpenViews.getLastOpened();
        assertEquals("EDI050", inspector.getForm().getId());
        assertEquals(made[0], inspector.getEntityGkey());
        assertEquals(made[0], inspector.getFormWidget(EdiField.EDIBATCH_NBR).getValue());

        DefaultSharedUiTableManager transactions = table(inspector, "EDI021");
        assertEquals(2, transactions.getRows().size());
        assertTrue(transactions.getRowKeys().contains(made[1]));
        DefaultSharedUiTableManager errors = table(inspector, "TABLE_EDI_BATCH_ERRORS");
        assertEquals(Collections.<Serializable>singletonList(made[2]), errors.getRowKeys());
    }

    private static DefaultSharedUiTableManager table(FormController inForm, String inTableId) {
        for (DefaultSharedUiTableManager table : inForm.getChildTables()) {
            if (inTableId.equals(table.getTable().getId())) {
                return table;
            }
        }
        throw new AssertionError("no table " + inTableId);
    }
}
