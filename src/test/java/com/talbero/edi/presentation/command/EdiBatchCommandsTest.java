package com.talbero.edi.presentation.command;

import com.talbero.argo.presentation.ui.JobProgressBar;
import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.edi.EdiField;
import com.talbero.edi.business.atoms.EdiStatusEnum;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.command.VariformUiCommand;
import com.talbero.framework.presentation.ui.message.MessageDialog;
import com.talbero.framework.presentation.view.DefaultSharedUiTableManager;
import com.talbero.host.HostLauncher;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.Serializable;
import java.util.Collections;

import static com.talbero.edi.presentation.PresentationTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J15 and J20: in the batch table, a selected errored inbound batch can be posted and cancelled;
 * the EDI_POST command sends the post request and follows the batch's post job, the
 * EDI_CANCEL_BATCH command cancels the batch.
 */
public class EdiBatchCommandsTest {

    @Rule
    public TemporaryFolder _folder = new ScreensFolder();

    @Test
    public void postAndCancelRunOnTheSelectedBatch() throws Exception {
        UserContext uc = startSessionInNewComplex("BCMDCPX");
        makePartnerWithInboxAndSession(uc, "BCMD", _folder.newFolder("in"));
        Long batchGkey = makeErroredBatch(uc, "BCMD");
        DefaultSharedUiTableManager batches = (DefaultSharedUiTableManager) new VariformUiCommand("TABLE_EDI_BATCHES").execute(null);
        assertTrue(batches.getRowKeys().contains(batchGkey));
        batches.setSelection(Collections.<Serializable>singletonList(batchGkey));
        assertTrue("an errored batch can be cancelled", batches.isActionEnabled(ArgoUserActions.EDI_CANCEL_BATCH));
        assertTrue("an inbound batch with transactions can be posted", batches.isActionEnabled(ArgoUserActions.EDI_POST));

        int dialogs = MessageDialog.getShownDialogs().size();
        Serializable[] selected = batches.getSelection().toArray(new Serializable[0]);
        new EdiPostCommand().execute("EdiBatch", selected);
        assertEquals("no failure shown", dialogs, MessageDialog.getShownDialogs().size());
        assertTrue(JobProgressBar.getShownJobKeys().contains("postEdiBatch" + batchGkey));
        HostLauncher.awaitIdle();

        new EdiCancelBatchCommand().execute("EdiBatch", selected);
        assertEquals(EdiStatusEnum.CANCELLED,
                FrameworkPresentationUtils.getEntityFieldValue("EdiBatch", batchGkey, EdiField.EDIBATCH_STATUS));
    }
}
