/*
 * Runs one EDI inbound session as a Quartz job and builds a text report of how its batches came
 * out. It first loads the session's life-cycle state and name in a system-user transaction. It
 * runs inbound processing only for ACTIVE sessions. It then reads per-batch results from the job
 * data map under the ApiConsts keys, formats them, and clears those collections in place. The
 * returned result carries either this report or, if an exception occurs, the unwrapped exception
 * text.
 */
package com.talbero.edi.portal.job;

import com.talbero.argo.business.atoms.JobStateEnum;
import com.talbero.argo.portal.job.JobExecutionResult;
import com.talbero.argo.portal.job.JobUtil;
import com.talbero.argo.portal.job.StatefulAbstractJob;
import com.talbero.edi.business.api.EdiInboundManager;
import com.talbero.edi.business.entity.EdiSession;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.context.UserContextUtils;
import com.talbero.framework.quartz.QuartzHelper;
import com.talbero.framework.util.CarinaUtils;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageLevel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.quartz.JobDataMap;

import static com.talbero.argo.business.api.ArgoEdiUtils.isNotEmpty;
import static com.talbero.edi.portal.ApiConsts.BATCH_ERRORS;
import static com.talbero.edi.portal.ApiConsts.BATCH_ERRORS_AND_WARNINGS;
import static com.talbero.edi.portal.ApiConsts.BATCH_NBRS;
import static com.talbero.edi.portal.ApiConsts.BATCH_WARNINGS;
import static com.talbero.edi.portal.ApiConsts.EMPTY_MAILBOX;
import static com.talbero.edi.portal.ApiConsts.FAILURE_TRAN_PRIMARY_KEYWORDS;
import static com.talbero.edi.portal.ApiConsts.FILE_NAMES;
import static com.talbero.edi.portal.ApiConsts.SUCCESS_TRAN_PRIMARY_KEYWORDS;

/**
 * Job to perform the EDI inbound session
 *
 */
public class EdiInboundSessionJob extends StatefulAbstractJob {

    private static final Logger LOGGER = Logger.getLogger(EdiInboundSessionJob.class);

    @Override
    public JobExecutionResult executeTargetTask() {
        JobStateEnum state = JobStateEnum.SUCCESS;
        StringBuilder error = null;

        // The session key is read from "ediSess" and the job name from "JobDefinitionId" in the
        // job data map.
        final Serializable sessionGkey = (Serializable) getJobExecutionContext().getJobDetail().getJobDataMap().get("ediSess");
        String jobName = (String) getJobExecutionContext().getJobDetail().getJobDataMap().get("JobDefinitionId");

        String sessName = null;

        // identifies if the mailbox is completely empty and nothing was transferred from it to temp location in this execution
        boolean isMailboxEmpty = false;

        StringBuilder sb = new StringBuilder();

        // These one-element arrays let the anonymous callback pass values out, because it may only
        // capture effectively final locals.
        final LifeCycleStateEnum[] m_StateEnums = new LifeCycleStateEnum[1];
        final String[] sessionNames = new String[1];

        PersistenceTemplate pt = new PersistenceTemplate(UserContextUtils.getSystemUserContext());
        // pt.invoke runs doInTransaction and returns the messages it collected. Errors, such as a
        // failed session load, come back here rather than being thrown.
        MessageCollector messages = pt.invoke(new CarinaPersistenceCallback() {

            @Override
            protected void doInTransaction() {
                EdiSession session = (EdiSession) HibernateApi.getInstance().load(EdiSession.class, sessionGkey);
                m_StateEnums[0] = session.getEdisessLifeCycleState();
                sessionNames[0] = session.getEdisessName();
            }
        });

        // If the session cannot be read, the job returns FAIL at once with the translated SEVERE
        // messages and does no processing.
        if (messages.hasError()) {
            sb.append(JobUtil.translateMessagesFromList(messages.getMessages(MessageLevel.SEVERE), UserContextUtils.getSystemUserContext()));
            state = JobStateEnum.FAIL;
            return new JobExecutionResult(sb.toString(), state, null);
        }
        sessName = sessionNames[0];

        try {
            // Sessions that are not ACTIVE are not processed and keep SUCCESS as their state. The
            // report is still built from whatever is already in the job data map.
            if (LifeCycleStateEnum.ACTIVE.equals(m_StateEnums[0])) {
                EdiInboundManager inMgr = (EdiInboundManager) Roastery.getBean("EdiInboundManager");
                MessageCollector clctr = inMgr.processInboundEdiByEdiSessionGkey(getJobExecutionContext(), sessionGkey);
                // EMPTY_MAILBOX is read only after processInboundEdiByEdiSessionGkey, which is
                // given this same job execution context. A null value counts as false.
                Boolean emptyMailbox = (Boolean) getJobExecutionContext().getJobDetail().getJobDataMap().get(EMPTY_MAILBOX);
                isMailboxEmpty = emptyMailbox != null ? emptyMailbox : false;
                // State is chosen in a fixed order. Errors give FAIL. Warnings with no errors give
                // WARNING. An interrupt then overrides either one with CANCEL. For example, a run
                // with both an error and a warning ends as FAIL unless it was interrupted.
                if (clctr.hasError()) {
                    state = JobStateEnum.FAIL;
                }
                if (clctr.containsMessageLevel(MessageLevel.WARNING) && !clctr.hasError()) {
                    state = JobStateEnum.WARNING;
                }

                // Recheck if the job is cancelled.
                if (QuartzHelper.isInterrupted(getJobExecutionContext())) {
                    state = JobStateEnum.CANCEL;
                }
            }

            if (isMailboxEmpty) {
                // An empty mailbox turns off the job notification for this run.
                setNotificationRequired(false);
            }

            sb.append("\nJob Name   : " + jobName + "\n");
            sb.append("\nJob Status : ");

            if (state != null) {
                sb.append(state.getKey() + "\n");
            }
            sb.append("\nSession Name : ");
            if (sessName != null) {
                sb.append(sessName + "\n\n");
            }

            JobDataMap jobDataMap = getJobExecutionContext().getJobDetail().getJobDataMap();
            Set batchNbrSet = (Set) jobDataMap.get(BATCH_NBRS);
            Map allErrorWarningMap = (Map) jobDataMap.get(BATCH_ERRORS_AND_WARNINGS);
            Map batchErrorWarningMap = null;
            Map tranKeywordSuccessMap = (HashMap) jobDataMap.get(SUCCESS_TRAN_PRIMARY_KEYWORDS);
            Map tranKeywordFailureMap = (HashMap) jobDataMap.get(FAILURE_TRAN_PRIMARY_KEYWORDS);
            Map fileNamesMap = (HashMap) jobDataMap.get(FILE_NAMES);

            // One block, framed by dashed lines, is written per batch number. Nothing is written,
            // and nothing is cleared, when BATCH_NBRS is absent.
            if (batchNbrSet != null) {
                Iterator iterator = batchNbrSet.iterator();
                while (iterator.hasNext()) {
                    String batchNbr = (String) iterator.next();
                    // batchErrorWarningMap is set back to null at the end of each pass. Without
                    // that, a batch with no entry of its own would show the previous batch's
                    // errors.
                    if (allErrorWarningMap != null && allErrorWarningMap.get(batchNbr) != null) {
                        batchErrorWarningMap = (Map) allErrorWarningMap.get(batchNbr);
                    }
                    sb.append("\n----------------------------------------------------------------------------------\n");
                    // A batch is reported Failed only when its per-batch map holds a BATCH_ERRORS
                    // value. Having warnings alone still reports Passed.
                    if (!isMailboxEmpty) {
                        if (batchErrorWarningMap != null && batchErrorWarningMap.get(BATCH_ERRORS) != null) {
                            sb.append("\nEdi Batch Status : Failed \n");
                        } else {
                            sb.append("\nEdi Batch Status : Passed \n");
                        }
                    }
                    // These lookups do not check the maps for null, so a run that has batch
                    // numbers relies on both keyword maps being present.
                    String primaryKeywordForSuccess = (String) tranKeywordSuccessMap.get(batchNbr);
                    String primaryKeywordForFailure = (String) tranKeywordFailureMap.get(batchNbr);
                    if (!isMailboxEmpty) {
                        sb.append("\nEdi Batch Number : " + batchNbr);
                    }

                    if (isNotEmpty(primaryKeywordForSuccess)) {
                        sb.append("\n\nPrimary Keyword & Transaction Seq No value pair for Successful Transactions : " + primaryKeywordForSuccess + ".");
                    }
                    if (isNotEmpty(primaryKeywordForFailure)) {
                        sb.append("\n\nPrimary Keyword & Transaction Seq No value pair For Failure Transactions : " + primaryKeywordForFailure + "\n");
                    }
                    if (batchErrorWarningMap != null && batchErrorWarningMap.get(BATCH_ERRORS) != null) {
                        sb.append("\nErrors : \n");
                        sb.append((String) batchErrorWarningMap.get(BATCH_ERRORS));
                    }
                    if (batchErrorWarningMap != null && batchErrorWarningMap.get(BATCH_WARNINGS) != null) {
                        sb.append("\n\nWarnings : \n");
                        sb.append((String) batchErrorWarningMap.get(BATCH_WARNINGS));
                    }
                    // With an empty mailbox, this note stands in for the omitted status and batch
                    // number lines.
                    if (isMailboxEmpty) {
                        sb.append("\n\nThe batch is deleted since the mailbox is empty. \n");
                    }
                    if (fileNamesMap != null) {
                        String fileName = (String) fileNamesMap.get(batchNbr);
                        if (isNotEmpty(fileName)) {
                            sb.append("\n\nFile Name        : " + fileName + "\n");
                        }
                    }
                    sb.append("\n----------------------------------------------------------------------------------\n");
                    batchErrorWarningMap = null;
                }

                // After each batch execution Clearing All concerned maps to have data for new Batch.
                batchNbrSet.clear();
                // Setting EMPTY_MAILBOX to null means the next read treats it as false until it is
                // set again.
                getJobExecutionContext().getJobDetail().getJobDataMap().put(EMPTY_MAILBOX, null);

                // This code clears all the maps.
                clearMap(fileNamesMap);
                // The maps are cleared in place rather than removed, so the same map objects stay
                // in the job data map, empty, for the next run.
                clearMap(allErrorWarningMap);
                clearMap(tranKeywordSuccessMap);
                clearMap(tranKeywordFailureMap);
                clearMap(batchErrorWarningMap);
            }
        } catch (Exception e) {
            // Any exception raised after the session load lands here. It replaces the whole report
            // with the unwrapped exception text and sets the state to FAIL.
            LOGGER.error("EdiInboundSession is failed; ", e);
            error = new StringBuilder();
            error.append("\n" + CarinaUtils.unwrap(e) + "\n\n");
            state = JobStateEnum.FAIL;
        }
        // The error text takes precedence. Otherwise the formatted report is returned together
        // with the chosen state.
        return new JobExecutionResult(error == null ? sb.toString() : error.toString(), state, null);

    }


    /**
     * This method is used to clear the content of the Map.
     */
    private void clearMap(Map inMap) {
        // Null-safe, because any of these maps may be missing from the job data map.
        if (inMap != null) {
            inMap.clear();
        }
    }

    @Override
    public boolean isInterruptable() {
        // Cancellation is allowed; the QuartzHelper.isInterrupted check after processing turns it
        // into the CANCEL state.
        return true;
    }
}
