/*
 * Creates one batch with two processes and registers one error on each, against the same
 * transaction. It then composes the ZK process-error table as ZK would, inside a bare window whose
 * "arg" attribute carries the table id and the parent process key. The table must list only the
 * first process's error. Its filter button and saved-filter list must be enabled only when the
 * "isChild" flag is passed.
 */
package com.talbero.edi.zk.controller;

import com.talbero.edi.EdiField;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.entity.EdiBatch;
import com.talbero.edi.business.entity.EdiBatchProcess;
import com.talbero.edi.business.entity.EdiError;
import com.talbero.edi.business.entity.EdiTransaction;
import com.talbero.edi.presentation.PresentationTestSupport;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.zk.view.ZTable;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.zkoss.zk.ui.AbstractComponent;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The ZK error table of a batch process lists that process's errors only; composed as a
 * child table, its filter controls are enabled again.
 */
public class EdiZkBatchProcessErrChildTableViewControllerTest {

    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    @Test
    public void errorTableListsTheErrorsOfTheProcess() throws Exception {
        UserContext uc = PresentationTestSupport.startSessionInNewComplex("ZKERRCPX");
        PresentationTestSupport.makePartnerWithInboxAndSession(uc, "ZKERR", _folder.newFolder("in"));
        // The slots hold the first process's key, its error's key and the other process's error
        // key, in that order.
        final Long[] made = new Long[3];
        PresentationTestSupport.inTransaction(uc, new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                EdiBatch batch = PresentationTestSupport.makeLoadedBatch("ZKERR");
                EdiTransaction tran = EdiTransaction.create("<t/>", batch, 1L, 1L, null, null, null);
                EdiBatchProcess process = EdiBatchProcess.create(batch, 1L, 1L, 1L);
                // The second process differs from the first only in its last argument, giving a
                // sibling whose error must not appear.
                EdiBatchProcess other = EdiBatchProcess.create(batch, 1L, 1L, 2L);
                made[0] = process.getEdiprocGkey();
                made[1] = EdiError.registerError(process, tran, BizViolation.create(EdiPropertyKeys.REQUIRED_SESSION, null)).getEdierrGkey();
                made[2] = EdiError.registerError(other, tran, BizViolation.create(EdiPropertyKeys.REQUIRED_SESSION, null)).getEdierrGkey();
            }
        });

        ZTable table = compose(made[0], true);
        // Only one row shows although two errors share the batch and transaction, so the table
        // filters by the process key passed as parent.
        assertEquals(1, table.getRows().size());
        ValueHolder row = table.getRows().get(0);
        assertEquals(made[1], row.getEntityPrimaryKey());
        assertNotNull(row.getFieldValue(EdiField.EDIERR_MESSAGE));
        // With the isChild flag set, both the filter button and the saved-filter list are enabled.
        assertFalse("a child table opened as such may be filtered", table.getFilterButton().isDisabled());
        assertFalse(table.getSavedFilterLov().isDisabled());

        // Composing again without the flag builds a new controller and window, so nothing carries
        // over from the first call.
        table = compose(made[0], false);
        assertTrue("not opened as a child table, it keeps its filter disabled", table.getFilterButton().isDisabled());
        assertTrue(table.getSavedFilterLov().isDisabled());
    }

    /** The error table of the process, composed in a window as ZK composes it, as a child table or not. */
    private static ZTable compose(Long inProcess, boolean inAsChild) {
        // An empty anonymous subclass gives a concrete ZK component to act as the window.
        AbstractComponent window = new AbstractComponent() {
        };
        Map<String, Object> arguments = new HashMap<>();
        arguments.put(ZTable.ARG_TABLE_ID, "EDI_BATCH_PROCESS_ERRORS");
        // The parent key passed is the process key, so the table is limited to that process's
        // errors.
        arguments.put(ZTable.ARG_PARENT_KEY, inProcess);
        if (inAsChild) {
            // The flag is left out rather than set false when not composing as a child.
            arguments.put("isChild", Boolean.TRUE);
        }
        // The controller reads its arguments from the window's "arg" attribute during composition,
        // so it must be set before doAfterCompose.
        window.setAttribute("arg", arguments);
        EdiZkBatchProcessErrChildTableViewController controller = new EdiZkBatchProcessErrChildTableViewController();
        controller.doAfterCompose(window);
        // The table is attached under the window it was composed into.
        assertSame(window, controller.getTable().getParent());
        return controller.getTable();
    }
}
