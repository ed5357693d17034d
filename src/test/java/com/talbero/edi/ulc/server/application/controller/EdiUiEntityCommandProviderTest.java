/*
 * Checks, against an in-process host, that the command registered under the cancel-batch user
 * action moves an errored batch to CANCELLED and adds one shown job-progress entry that names that
 * batch. The partner, inbox and session are built first because the errored batch is made under
 * the same "UICMD" prefix.
 */
package com.talbero.edi.ulc.server.application.controller;

import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.argo.ulc.server.application.controller.form.EdiJobProgressViewController;
import com.talbero.edi.EdiField;
import com.talbero.edi.business.atoms.EdiStatusEnum;
import com.talbero.edi.presentation.PresentationTestSupport;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.ulc.server.application.controller.ControllerHelper;
import com.talbero.framework.ulc.server.application.controller.IUiEntityCommand;
import com.talbero.host.HostLauncher;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.Serializable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The cancel action registered at the start by EdiUiEntityCommandProvider cancels the selected
 * errored batch and shows its progress.
 */
public class EdiUiEntityCommandProviderTest {

    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    @Test
    public void registeredCancelActionCancelsTheSelectedBatch() throws Exception {
        UserContext uc = new HostLauncher(System.out).start();
        PresentationTestSupport.makePartnerWithInboxAndSession(uc, "UICMD", _folder.newFolder("in"));
        // The batch key returned here is both the argument passed to the command and the key whose
        // status and progress entry are checked afterwards.
        Long batchGkey = PresentationTestSupport.makeErroredBatch(uc, "UICMD");

        IUiEntityCommand cancel = ControllerHelper.getUiEntityCommandRegistry().get(ArgoUserActions.EDI_CANCEL_BATCH);
        assertNotNull("registered at the start", cancel);
        // The count is taken before executing, so the later checks measure only the entry this
        // cancel adds, whatever earlier tests left in the shared list.
        int shown = EdiJobProgressViewController.getShownJobs().size();
        cancel.execute("EdiBatch", new Serializable[]{batchGkey});
        // Waiting for the host to go idle lets any work the cancel handed off finish before the
        // status is read.
        HostLauncher.awaitIdle();

        assertEquals(EdiStatusEnum.CANCELLED, FrameworkPresentationUtils.getEntityFieldValue("EdiBatch", batchGkey, EdiField.EDIBATCH_STATUS));
        assertEquals(shown + 1, EdiJobProgressViewController.getShownJobs().size());
        // The new entry sits at index shown, the first past the earlier ones, and its text must
        // contain the batch key.
        assertTrue(EdiJobProgressViewController.getShownJobs().get(shown).contains(String.valueOf(batchGkey)));
    }
}
