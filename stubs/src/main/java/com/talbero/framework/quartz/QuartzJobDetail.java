package com.talbero.framework.quartz;

import com.talbero.framework.business.Roastery;
import com.talbero.framework.util.BizFailure;
import org.quartz.JobDataMap;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.impl.JobDetailImpl;

import java.util.UUID;

/**
 * Stand-in for the host application's job detail: a Quartz job with its parameters, which fire()
 * hands to the scheduler (bean "persistentQuartzScheduler") to run now, or on the trigger it was
 * given.
 */
public class QuartzJobDetail extends JobDetailImpl {

    private static final String DEFAULT_GROUP = "DEFAULT";

    private Trigger _trigger;

    public QuartzJobDetail(String inName, Class inJobClass) {
        this(inName, DEFAULT_GROUP, inJobClass);
    }

    public QuartzJobDetail(String inName, String inGroup, Class inJobClass) {
        setKey(JobKey.jobKey(inName, inGroup));
        setJobClass(inJobClass);
        setDurability(true);
    }

    public void setJobParm(String inName, Object inValue) {
        getJobDataMap().put(inName, inValue);
    }

    public void setTrigger(Trigger inTrigger) {
        _trigger = inTrigger;
    }

    /** The host runs the job on a node of the cluster; the stand-in has one node. */
    public void setExecutionNode(String inNode) {
    }

    public void setJobClustered(boolean inClustered) {
    }

    /**
     * Schedules the job on its trigger, or to run now.
     */
    public void fire() {
        Scheduler scheduler = (Scheduler) Roastery.getBean("persistentQuartzScheduler");
        try {
            scheduler.addJob(this, true);
            Trigger trigger = _trigger != null ? _trigger.getTriggerBuilder().forJob(getKey()).build()
                    : TriggerBuilder.newTrigger().withIdentity(getName() + "-" + UUID.randomUUID(), getGroup()).forJob(getKey()).startNow().build();
            if (scheduler.checkExists(trigger.getKey())) {
                scheduler.rescheduleJob(trigger.getKey(), trigger);
            } else {
                scheduler.scheduleJob(trigger);
            }
        } catch (SchedulerException e) {
            throw BizFailure.wrap(e);
        }
    }
}
