package com.talbero.edi.business;

import com.talbero.edi.EdiBizMetafield;
import com.talbero.edi.business.atoms.EdiProcessEnum;
import com.talbero.edi.business.entity.EdiBatch;
import com.talbero.edi.business.entity.EdiBatchProcess;
import com.talbero.edi.business.entity.EdiInterchange;
import com.talbero.edi.business.entity.EdiSession;
import com.talbero.edi.business.portal.communication.Inbox;
import com.talbero.edi.presentation.PresentationTestSupport;
import com.talbero.edi.ulc.server.application.controller.form.EdiBatchInspectorViewController;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.ulc.server.application.model.table.AbstractMetafieldTableModel;
import com.talbero.host.HostLauncher;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.Date;

import static org.junit.Assert.assertEquals;

/**
 * J30: the batch inspector's process table shows the computed columns of a process, worked out by
 * the ediSynthesizer bean from its start and end timestamps and its actual record count.
 */
public class EdiSynthesizerTest {

    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    @Test
    public void processTableShowsElapsedTimeAndTransactionsPerSecond() throws Exception {
        UserContext uc = new HostLauncher(System.out).start();
        PresentationTestSupport.makePartnerWithInboxAndSession(uc, "SYNTH", _folder.newFolder("in"));
        final Long[] batchKey = new Long[1];
        PresentationTestSupport.inTransaction(uc, new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                EdiInterchange interchange = EdiInterchange.create("synth.edi", Inbox.findInbox("SYNTH_MBX"));
                EdiBatch batch = EdiBatch.create(interchange, EdiSession.findEdiSession("SYNTH_SESS"), EdiProcessEnum.load);
                EdiBatchProcess process = EdiBatchProcess.create(batch, 610L, 610L, 1L);
                process.updateEdiprocEndTimestamp(new Date(process.getEdiprocStartTimestamp().getTime() + 61500L));
                batchKey[0] = batch.getEdibatchGkey();
            }
        });

        EdiBatchInspectorViewController inspector = new EdiBatchInspectorViewController(batchKey[0]);
        inspector.showViewInNewDialog();
        AbstractMetafieldTableModel processes = inspector.getSubPanels().get(0).getTableView().getTable().getMetafieldTableModel();
        assertEquals(1, processes.getRowCount());
        assertEquals("1min 1s 500ms (61500ms)", processes.getValueAt(0, processes.getColumnIndex(EdiBizMetafield.EDIPROC_ELAPSED_TIME)));
        assertEquals(10L, processes.getValueAt(0, processes.getColumnIndex(EdiBizMetafield.EDIPROC_TRANSACTIONS_PER_SECOND)));
    }
}
