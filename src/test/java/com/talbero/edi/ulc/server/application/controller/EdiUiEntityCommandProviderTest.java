package com.talbero.edi.ulc.server.application.controller;

import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.argo.ulc.server.application.controller.form.EdiJobProgressViewController;
import com.talbero.edi.EdiField;
import com.talbero.edi.business.atoms.EdiProcessEnum;
import com.talbero.edi.business.atoms.EdiStatusEnum;
import com.talbero.edi.business.entity.EdiBatch;
import com.talbero.edi.business.entity.EdiInterchange;
import com.talbero.edi.business.entity.EdiSession;
import com.talbero.edi.business.entity.EdiTransaction;
import com.talbero.edi.business.portal.communication.Inbox;
import com.talbero.edi.presentation.PresentationTestSupport;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.ulc.server.application.controller.ControllerHelper;
import com.talbero.framework.ulc.server.application.controller.IUiEntityCommand;
import com.talbero.framework.ulc.server.application.controller.IUiEntityCommandProvider;
import com.talbero.host.HostLauncher;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.Serializable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * J20: the cancel action registered at the start by EdiUiEntityCommandProvider cancels the selected
 * errored batch and shows its progress.
 */
public class EdiUiEntityCommandProviderTest {

    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    @Test
    public void registeredCancelActionCancelsTheSelectedBatch() throws Exception {
        if (Roastery.getApplicationContext().getBeansOfType(IUiEntityCommandProvider.class).isEmpty()) {
            PresentationTestSupport.bind("ediUiEntityCommandProvider", EdiUiEntityCommandProvider.class);
        }
        UserContext uc = new HostLauncher(System.out).start();
        PresentationTestSupport.makePartnerWithInboxAndSession(uc, "UICMD", _folder.newFolder("in"));
        final Long[] batchGkey = new Long[1];
        PresentationTestSupport.inTransaction(uc, new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                EdiInterchange interchange = EdiInterchange.create("uicmd.edi", Inbox.findInbox("UICMD_MBX"));
                EdiBatch batch = EdiBatch.create(interchange, EdiSession.findEdiSession("UICMD_SESS"), EdiProcessEnum.load);
                EdiTransaction.create("<t/>", batch, EdiStatusEnum.ERRORS, 1L, 1L, null, null, null);
                batch.updateTransactionCount(1L);
                batch.updateEdibatchStatus(EdiStatusEnum.ERRORS);
                batchGkey[0] = batch.getEdibatchGkey();
            }
        });

        IUiEntityCommand cancel = ControllerHelper.getUiEntityCommandRegistry().get(ArgoUserActions.EDI_CANCEL_BATCH);
        assertNotNull("registered at the start", cancel);
        int shown = EdiJobProgressViewController.getShownJobs().size();
        cancel.execute("EdiBatch", new Serializable[]{batchGkey[0]});
        HostLauncher.awaitIdle();

        assertEquals(EdiStatusEnum.CANCELLED, FrameworkPresentationUtils.getEntityFieldValue("EdiBatch", batchGkey[0], EdiField.EDIBATCH_STATUS));
        assertEquals(shown + 1, EdiJobProgressViewController.getShownJobs().size());
        assertTrue(EdiJobProgressViewController.getShownJobs().get(shown).contains(String.valueOf(batchGkey[0])));
    }
}
