package com.talbero.framework.quartz;

import com.talbero.framework.business.Roastery;
import org.quartz.JobExecutionContext;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the host application's Quartz helpers: whether a running job was asked to stop, and
 * jobs of the scheduler (bean "persistentQuartzScheduler"); the stand-in shows no job progress.
 */
public class QuartzHelper {

    private static final Set<String> INTERRUPTED = ConcurrentHashMap.newKeySet();

    /** Marks the run of that context as asked to stop. */
    public static void interrupt(JobExecutionContext inContext) {
        INTERRUPTED.add(inContext.getFireInstanceId());
    }

    public static boolean isInterrupted(JobExecutionContext inContext) {
        return inContext != null && (INTERRUPTED.contains(inContext.getFireInstanceId())
                || inContext.getJobInstance() instanceof InterruptableQuartzJobBean
                && ((InterruptableQuartzJobBean) inContext.getJobInstance()).isInterrupted());
    }

    public static void updateProgress(JobExecutionContext inContext, int inPercent) {
    }

    private static Scheduler scheduler() {
        return (Scheduler) Roastery.getBean("persistentQuartzScheduler");
    }

    public static boolean isJobScheduled(String inName, String inGroup) {
        try {
            return scheduler().checkExists(JobKey.jobKey(inName, inGroup));
        } catch (SchedulerException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void deletedJob(String inName, String inGroup) throws DeleteJobException {
        try {
            if (!scheduler().deleteJob(JobKey.jobKey(inName, inGroup))) {
                throw new DeleteJobNotFoundException(inName + "." + inGroup);
            }
        } catch (SchedulerException e) {
            throw new DeleteJobException(e.getMessage());
        }
    }
}
