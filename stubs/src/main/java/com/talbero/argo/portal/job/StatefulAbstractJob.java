package com.talbero.argo.portal.job;

import com.talbero.framework.quartz.QuartzHelper;
import org.apache.log4j.Logger;
import org.quartz.DisallowConcurrentExecution;
import org.quartz.InterruptableJob;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.PersistJobDataAfterExecution;

import java.io.Serializable;

/**
 * Stand-in for the host application's base of jobs run by the job manager for a job definition:
 * Quartz calls execute, which runs executeTargetTask and keeps its result (with whether the
 * result is to be notified) in the job's result.
 */
@DisallowConcurrentExecution
@PersistJobDataAfterExecution
public abstract class StatefulAbstractJob implements InterruptableJob {

    private static final Logger LOGGER = Logger.getLogger(StatefulAbstractJob.class);

    private JobExecutionContext _jobExecutionContext;
    private boolean _notificationRequired = true;

    public abstract JobExecutionResult executeTargetTask();

    public boolean isInterruptable() {
        return false;
    }

    public void execute(JobExecutionContext inContext) throws JobExecutionException {
        _jobExecutionContext = inContext;
        JobExecutionResult result = executeTargetTask();
        inContext.setResult(result);
        if (_notificationRequired) {
            LOGGER.info("Job " + inContext.getJobDetail().getKey() + " ended: " + result);
        }
    }

    public void interrupt() {
        if (isInterruptable() && _jobExecutionContext != null) {
            QuartzHelper.interrupt(_jobExecutionContext);
        }
    }

    protected JobExecutionContext getJobExecutionContext() {
        return _jobExecutionContext;
    }

    protected void setNotificationRequired(boolean inNotificationRequired) {
        _notificationRequired = inNotificationRequired;
    }

    protected Serializable getJobDefGkeyFromJobExecutionContext() {
        return (Serializable) _jobExecutionContext.getJobDetail().getJobDataMap().get("JobDefinitionGkey");
    }
}
