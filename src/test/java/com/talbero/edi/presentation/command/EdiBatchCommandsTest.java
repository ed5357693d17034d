package com.talbero.edi.presentation.command;

import com.talbero.argo.presentation.ui.JobProgressBar;
import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.edi.EdiField;
import com.talbero.edi.business.atoms.EdiProcessEnum;
import com.talbero.edi.business.atoms.EdiStatusEnum;
import com.talbero.edi.business.entity.EdiBatch;
import com.talbero.edi.business.entity.EdiInterchange;
import com.talbero.edi.business.entity.EdiSession;
import com.talbero.edi.business.entity.EdiTransaction;
import com.talbero.edi.business.portal.communication.Inbox;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.command.VariformUiCommand;
import com.talbero.framework.presentation.ui.message.MessageDialog;
import com.talbero.framework.presentation.view.DefaultSharedUiTableManager;
import com.talbero.framework.presentation.view.OpenViews;
import org.junit.After;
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
 * J15 and J20: in the batch table, a selected errored inbound batch can be posted and cancelled;
 * the EDI_POST command sends the post request and follows the batch's post job, the
 * EDI_CANCEL_BATCH command cancels the batch.
 */
public class EdiBatchCommandsTest {

    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    @After
    public void closeScreens() {
        OpenViews.closeAll();
    }

    @Test
    public void postAndCancelRunOnTheSelectedBatch() throws Exception {
        UserContext uc = startSessionInNewComplex("BCMDCPX");
        makePartnerWithInboxAndSession(uc, "BCMD", _folder.newFolder("in"));
        final Long[] batchGkey = new Long[1];
        inTransaction(uc, new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                EdiInterchange interchange = EdiInterchange.create("bcmd.edi", Inbox.findInbox("BCMD_MBX"));
                EdiBatch batch = EdiBatch.create(interchange, EdiSession.findEdiSession("BCMD_SESS"), EdiProcessEnum.load);
                EdiTransaction.create("<t/>", batch, EdiStatusEnum.ERRORS, 1L, 1L, null, null, null);
                batch.updateTransactionCount(1L);
                batch.updateEdibatchStatus(EdiStatusEnum.ERRORS);
                batchGkey[0] = batch.getEdibatchGkey();
            }
        });
        DefaultSharedUiTableManager batches = (DefaultSharedUiTableManager) new VariformUiCommand("TABLE_EDI_BATCHES").execute(null);
        assertTrue(batches.getRowKeys().contains(batchGkey[0]));
        batches.setSelection(Collections.<Serializable>singletonList(batchGkey[0]));
        assertTrue("an errored batch can be cancelled", batches.isActionEnabled(ArgoUserActions.EDI_CANCEL_BATCH));
        assertTrue("an inbound batch with transactions can be posted", batches.isActionEnabled(ArgoUserActions.EDI_POST));

        int dialogs = MessageDialog.getShownDialogs().size();
        Serializable[] selected = batches.getSelection().toArray(new Serializable[0]);
        new EdiPostCommand().execute("EdiBatch", selected);
        assertEquals("no failure shown", dialogs, MessageDialog.getShownDialogs().size());
        assertTrue(JobProgressBar.getShownJobKeys().contains("postEdiBatch" + batchGkey[0]));

        new EdiCancelBatchCommand().execute("EdiBatch", selected);
        assertEquals(EdiStatusEnum.CANCELLED,
                FrameworkPresentationUtils.getEntityFieldValue("EdiBatch", batchGkey[0], EdiField.EDIBATCH_STATUS));
        assertFalse(JobProgressBar.getShownJobKeys().isEmpty());
    }
}
