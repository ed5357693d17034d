/*
 * Appends warning messages to a MessageCollector when a Quartz-run EDI job is aborted, naming the
 * job taken from the JobDataMap entry "JobDefinitionId". The three static methods share one
 * pattern: with a null JobExecutionContext they return at once without adding anything. They
 * always return the same collector passed in, which lets callers chain them. Only the plain abort
 * message is guarded against being added twice.
 */
package com.talbero.edi;

import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageLevel;

import org.quartz.JobExecutionContext;

public final class EdiInterruptHelper {

    public static MessageCollector ediInterrupted(MessageCollector inMessageCollector, JobExecutionContext inJobExecutionContext) {
        if (inJobExecutionContext == null) {
            return inMessageCollector;
        }

        // report the abort only once
        if (inMessageCollector.containsMessage(EdiPropertyKeys.EDI_JOB_ABORTED)) {
            return inMessageCollector;
        }

        // A missing JobDefinitionId entry gives null from the map, and that null is passed on as
        // the message argument. A value that is not a String fails the cast with
        // ClassCastException.
        String jobName = (String)inJobExecutionContext.getJobDetail().getJobDataMap().get("JobDefinitionId");
        inMessageCollector.appendMessage(MessageLevel.WARNING, EdiPropertyKeys.EDI_JOB_ABORTED, null, new Object[]{jobName});
        return inMessageCollector;
    }

    /**
     * Unlike ediInterrupted, this adds a new warning on each call. For example, inPosted 40 and
     * inTotalToPost 100 give the arguments {jobName, 40, 100} for the
     * EDI_JOB_ABORTED_WHILE_POSTING_TRANSACTIONS message.
     */
    public static MessageCollector ediInterruptedWhilePosting(MessageCollector inMessageCollector,
                                                              JobExecutionContext inJobExecutionContext,
                                                              int inPosted,
                                                              int inTotalToPost) {
        if (inJobExecutionContext == null) {
            return inMessageCollector;
        }

        String jobName = (String)inJobExecutionContext.getJobDetail().getJobDataMap().get("JobDefinitionId");
        inMessageCollector.appendMessage(MessageLevel.WARNING,
                                         EdiPropertyKeys.EDI_JOB_ABORTED_WHILE_POSTING_TRANSACTIONS,
                                         null,
                                         new Object[]{jobName,
                                                 new Integer(inPosted),
                                                 new Integer(inTotalToPost)});
        return inMessageCollector;
    }

    /**
     * Same shape as the posting variant, with the saved and total-to-save counts boxed into the
     * message arguments and no duplicate check.
     */
    public static MessageCollector ediInterruptedWhileSavingTxns(MessageCollector inMessageCollector,
                                                                 JobExecutionContext inJobExecutionContext,
                                                                 int inSaved,
                                                                 int inTotalToSave) {
        if (inJobExecutionContext == null) {
            return inMessageCollector;
        }

        String jobName = (String)inJobExecutionContext.getJobDetail().getJobDataMap().get("JobDefinitionId");
        inMessageCollector.appendMessage(MessageLevel.WARNING,
                                         EdiPropertyKeys.EDI_JOB_ABORTED_WHILE_SAVING_TRANSACTIONS,
                                         null,
                                         new Object[]{jobName,
                                                 new Integer(inSaved),
                                                 new Integer(inTotalToSave)});
        return inMessageCollector;
    }
}
