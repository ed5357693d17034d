package com.talbero.argo.business.job;

import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.argo.business.atoms.JobFrequencyEnum;
import com.talbero.argo.portal.job.JobExecutionResult;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.quartz.QuartzJobDetail;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import org.apache.log4j.Logger;
import org.quartz.CronScheduleBuilder;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.TriggerBuilder;
import org.quartz.listeners.JobListenerSupport;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the host application's job manager (bean "jobManager"): runs a job definition's job
 * class with its parameter map on the Quartz scheduler, on the schedule the definition gives
 * (cron expression, daily, weekdays, days of month; on demand: not scheduled), or now. A definition
 * is scheduled when it is saved and, as the scheduler keeps its jobs in memory, at start.
 */
public class JobManager implements IJobManager {

    private static final Logger LOGGER = Logger.getLogger(JobManager.class);
    private static final String GROUP = "EDI";

    private final Map<JobKey, JobExecutionResult> _results = new ConcurrentHashMap<>();

    private Scheduler scheduler() {
        return (Scheduler) Roastery.getBean("persistentQuartzScheduler");
    }

    /** The mapped classes of job definitions, of whichever modules map one. */
    private static List<Class> definitionClasses() {
        List<Class> classes = new ArrayList<>();
        for (Object metadata : HibernateApi.getInstance().getSessionFactory().getAllClassMetadata().values()) {
            Class mapped = ((org.hibernate.metadata.ClassMetadata) metadata).getMappedClass(org.hibernate.EntityMode.POJO);
            if (AbstractJobDefinition.class.isAssignableFrom(mapped)) {
                classes.add(mapped);
            }
        }
        return classes;
    }

    /** The job definition with that key. */
    private static AbstractJobDefinition findDefinition(Serializable inGkey) {
        for (Class mapped : definitionClasses()) {
            Object definition = HibernateApi.getInstance().get(mapped, inGkey);
            if (definition != null) {
                return (AbstractJobDefinition) definition;
            }
        }
        throw BizFailure.create("No job definition " + inGkey);
    }

    private static QuartzJobDetail jobDetail(AbstractJobDefinition inDefinition, String inName) {
        String group = inDefinition.getJobdefJobGroup() == null ? GROUP : inDefinition.getJobdefJobGroup().getJobgroupName();
        QuartzJobDetail qj = new QuartzJobDetail(inName, group, inDefinition.getJobClass());
        qj.getJobDataMap().putAll(inDefinition.getJobParamMap());
        return qj;
    }

    /** The cron expression of the definition's schedule, or null for a job run on demand. */
    static String cronExpression(AbstractJobDefinition inDefinition) {
        JobFrequencyEnum frequency = inDefinition.getJobdefFrequency();
        String minutes = inDefinition.getJobdefMinutes() == null ? "0" : inDefinition.getJobdefMinutes();
        String hours = inDefinition.getJobdefHours() == null ? "0" : inDefinition.getJobdefHours();
        if (JobFrequencyEnum.CRON_EXPRESSION.equals(frequency)) {
            return inDefinition.getJobdefExpression();
        } else if (JobFrequencyEnum.DAILY.equals(frequency)) {
            return "0 " + minutes + " " + hours + " * * ?";
        } else if (JobFrequencyEnum.BY_DAY_OF_WEEK.equals(frequency)) {
            StringBuilder days = new StringBuilder();
            for (String weekday : inDefinition.getJobdefWeekdays() == null ? new String[0] : inDefinition.getJobdefWeekdays()) {
                days.append(days.length() == 0 ? "" : ",").append(weekday.substring(weekday.indexOf('_') + 1, weekday.indexOf('_') + 4));
            }
            return "0 " + minutes + " " + hours + " ? * " + days;
        } else if (JobFrequencyEnum.BY_DAY_OF_MONTH.equals(frequency)) {
            return "0 " + minutes + " " + hours + " " + inDefinition.getJobdefDaysOfMonth() + " * ?";
        }
        return null;
    }

    /**
     * Schedules the definition's job on its schedule; one that cannot be scheduled is a violation.
     */
    public QuartzJobDetail scheduleJob(Serializable inJobDefinitionGkey) throws BizViolation {
        try {
            return schedule(findDefinition(inJobDefinitionGkey));
        } catch (RuntimeException e) {
            throw BizViolation.create(ArgoPropertyKeys.JOB_NOT_SCHEDULED, e, inJobDefinitionGkey, e.getMessage());
        }
    }

    /**
     * At start: schedules each job definition that has a schedule (the scheduler keeps its jobs in
     * memory only); one that cannot be scheduled is logged.
     */
    public void scheduleDefinedJobs() {
        for (Class definitionClass : definitionClasses()) {
            for (Object definition : HibernateApi.getInstance().findEntitiesByDomainQuery(QueryUtils.createDomainQuery(definitionClass.getSimpleName()))) {
                try {
                    if (cronExpression((AbstractJobDefinition) definition) != null) {
                        schedule((AbstractJobDefinition) definition);
                    }
                } catch (RuntimeException e) {
                    LOGGER.error("Cannot schedule job definition " + ((AbstractJobDefinition) definition).getJobdefId(), e);
                }
            }
        }
    }

    /**
     * Schedules the definition's job on its schedule; a job run on demand is only registered, the
     * triggers of an earlier schedule taken out.
     */
    public QuartzJobDetail schedule(AbstractJobDefinition inDefinition) {
        QuartzJobDetail qj = jobDetail(inDefinition, inDefinition.getJobdefInternalName() == null ? inDefinition.getJobdefId() : inDefinition.getJobdefInternalName());
        String cron = cronExpression(inDefinition);
        try {
            if (cron == null) {
                scheduler().deleteJob(qj.getKey());
                scheduler().addJob(qj, true);
            } else {
                qj.setTrigger(TriggerBuilder.newTrigger().withIdentity(qj.getName(), qj.getGroup())
                        .withSchedule(CronScheduleBuilder.cronSchedule(cron)).build());
                qj.fire();
            }
        } catch (SchedulerException e) {
            throw BizFailure.wrap(e);
        }
        LOGGER.info("Scheduled job " + qj.getKey() + (cron == null ? " (on demand)" : " on " + cron));
        return qj;
    }

    /**
     * Runs the definition's job now and waits for its result.
     */
    public JobExecutionResult runJobNow(Serializable inJobDefinitionGkey) throws InterruptedException {
        AbstractJobDefinition definition = findDefinition(inJobDefinitionGkey);
        QuartzJobDetail qj = jobDetail(definition, definition.getJobdefId() + "-now-" + System.currentTimeMillis());
        final JobKey key = qj.getKey();
        try {
            scheduler().getListenerManager().addJobListener(new JobListenerSupport() {
                public String getName() {
                    return "result-of-" + key;
                }

                public void jobWasExecuted(JobExecutionContext inContext, JobExecutionException inException) {
                    if (inContext.getJobDetail().getKey().equals(key)) {
                        Object result = inContext.getResult();
                        _results.put(key, result instanceof JobExecutionResult ? (JobExecutionResult) result
                                : new JobExecutionResult(String.valueOf(inException), com.talbero.argo.business.atoms.JobStateEnum.FAIL, null));
                    }
                }
            });
            qj.fire();
            while (!_results.containsKey(key)) {
                Thread.sleep(100);
            }
            scheduler().getListenerManager().removeJobListener("result-of-" + key);
            scheduler().deleteJob(key);
        } catch (SchedulerException e) {
            throw BizFailure.wrap(e);
        }
        return _results.remove(key);
    }
}
