/*
 * Runs a Quartz-scheduled communication session for a single mailbox, whose key is taken from the
 * job data under "ediMlbx". It fetches the EDI facade bean, resolves a user context for that
 * mailbox with the system user, and refreshes the mailbox only when a context is found. Both
 * facade calls report into one message collector, and any error in it makes the job FAIL.
 */
package com.talbero.edi.portal.job;

import com.talbero.argo.business.atoms.JobStateEnum;
import com.talbero.argo.portal.job.JobExecutionResult;
import com.talbero.argo.portal.job.StatefulAbstractJob;
import com.talbero.edi.business.EdiBizFacade;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.util.CarinaUtils;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.framework.util.message.MessageLevel;

import java.io.Serializable;

import org.apache.log4j.Logger;
import org.quartz.JobDataMap;

/**
 * Class to perform EDI communication session job for a define IN mailbox
 *
 */
public class EdiCommunicationSessionJob extends StatefulAbstractJob {

    private static final Logger LOGGER = Logger.getLogger(EdiCommunicationSessionJob.class);

    @Override
    public boolean isInterruptable() {
        // The job runs to the end once started and is never cancelled part way.
        return false;
    }

    @Override
    public JobExecutionResult executeTargetTask() {
        MessageCollector mc = MessageCollectorFactory.createMessageCollector();
        JobStateEnum state = JobStateEnum.SUCCESS;
        String errMsg = null;

        JobDataMap datamap = getJobExecutionContext().getJobDetail().getJobDataMap();
        Serializable mbxGkey = (Serializable) datamap.get("ediMlbx");

        EdiBizFacade ediBizFacade = (EdiBizFacade) PortalApplicationContext.getBean("ediBizFacade");
        // A null context skips the refresh. The job then fails only if this lookup put an error
        // into mc; otherwise it ends as SUCCESS without doing any work.
        UserContext ediUc = ediBizFacade.getEdiUserContextForMbx(UserContextUtils.getSystemUserContext(), mc,mbxGkey);
        if (ediUc != null) {
            ediBizFacade.refreshMailbox(ediUc, mc,mbxGkey);
        }

        if (mc.hasError()) {
            LOGGER.error("Communication Session is failued; " + mc.getMessages(MessageLevel.SEVERE));
            state = JobStateEnum.FAIL;
            // Turns the collected errors into a business violation and unwraps it to get the
            // failure text. This runs only when mc has an error.
            errMsg = CarinaUtils.unwrap(CarinaUtils.convertToBizViolation(mc)).toString();
        }
        // errMsg stays null on success.
        return new JobExecutionResult(errMsg, state, null);
    }
}
