/*
 * Serves as the base for EDI Quartz jobs. It builds on Spring's QuartzJobBean and marks itself as
 * a StatefulJob, so Quartz won't run the same job detail concurrently. It also supplies the "EDI"
 * group name used for scheduled jobs.
 */
package com.talbero.edi.business.scheduler;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;
import org.springframework.scheduling.quartz.QuartzJobBean;

public class EdiJob extends QuartzJobBean implements StatefulJob {
    public static final String EDI_JOB_GROUP_NAME = "EDI";

    public EdiJob() {

    }

    @Override
    protected void executeInternal(JobExecutionContext inJobExecutionContext) throws JobExecutionException {
        // by default do nothing
    }

    /**
     * Every job and cron trigger that the scheduler manager creates goes into this group.
     */
    public static String getJobGroupName(){
           return EDI_JOB_GROUP_NAME;
        }

}
