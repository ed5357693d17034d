package com.talbero.argo.business.job;

import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.argo.business.atoms.JobFrequencyEnum;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.quartz.business.JobGroup;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import org.quartz.CronExpression;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

/**
 * Stand-in for the host application's job definition: when a job runs (frequency, hours, weekdays,
 * repeat intervals, life span) and which job class runs it with which parameters; each module
 * maps its own subclass.
 */
public abstract class AbstractJobDefinition extends HibernatingEntity implements Serializable {

    public AbstractJobDefinition() {
    }

    /**
     * The Quartz job class that runs this definition.
     */
    public abstract Class getJobClass();

    /**
     * The parameters the job runs with.
     */
    public abstract HashMap getJobParamMap();

    public Serializable getPrimaryKey() {
        return getJobdefGkey();
    }

    /**
     * A new definition gets its internal name; the job manager schedules the definition once it is
     * saved (not when the save was refused).
     */
    @Override
    public void preProcessInsertOrUpdate(FieldChanges inOutMoreChanges) {
        super.preProcessInsertOrUpdate(inOutMoreChanges);
        if (getJobdefInternalName() == null) {
            setJobdefInternalName(UUID.randomUUID().toString());
        }
        HibernateApi.getInstance().afterCommit(new Runnable() {
            public void run() {
                if (getJobdefGkey() != null) {
                    ((JobManager) Roastery.getBean("jobManager")).schedule(AbstractJobDefinition.this);
                }
            }
        });
    }

    /**
     * A definition whose schedule gives no valid cron expression is refused before it is stored.
     */
    @Override
    public BizViolation validateChanges(FieldChanges inChanges) {
        BizViolation bv = super.validateChanges(inChanges);
        String cron = JobManager.cronExpression(this);
        if (cron != null && !CronExpression.isValidExpression(cron)) {
            bv = BizViolation.create(ArgoPropertyKeys.INVALID_JOB_SCHEDULE, null, getJobdefId(), cron).appendToChain(bv);
        }
        return bv;
    }

    /**
     * Whether the scheduler holds this definition's job (named as the job manager names it).
     */
    public Boolean getIsJobdefCurrentlyScheduled() {
        String group = getJobdefJobGroup() == null ? "EDI" : getJobdefJobGroup().getJobgroupName();
        String name = getJobdefInternalName() == null ? getJobdefId() : getJobdefInternalName();
        try {
            return ((Scheduler) Roastery.getBean("persistentQuartzScheduler")).checkExists(new JobKey(name, group));
        } catch (SchedulerException e) {
            throw BizFailure.wrap(e);
        }
    }

    private Long jobdefGkey;

    public Long getJobdefGkey() {
        return jobdefGkey;
    }

    protected void setJobdefGkey(Long inJobdefGkey) {
        jobdefGkey = inJobdefGkey;
    }

    private String jobdefId;

    public String getJobdefId() {
        return jobdefId;
    }

    protected void setJobdefId(String inJobdefId) {
        jobdefId = inJobdefId;
    }

    /**
     * Unique name of the job in the scheduler; given once, when the definition is first saved.
     */
    private String jobdefInternalName;

    public String getJobdefInternalName() {
        return jobdefInternalName;
    }

    protected void setJobdefInternalName(String inJobdefInternalName) {
        jobdefInternalName = inJobdefInternalName;
    }

    private JobGroup jobdefJobGroup;

    public JobGroup getJobdefJobGroup() {
        return jobdefJobGroup;
    }

    protected void setJobdefJobGroup(JobGroup inJobdefJobGroup) {
        jobdefJobGroup = inJobdefJobGroup;
    }

    /**
     * Subject of the e-mails the job sends; null for the default subject.
     */
    private String jobdefMessageSubject;

    public String getJobdefMessageSubject() {
        return jobdefMessageSubject;
    }

    protected void setJobdefMessageSubject(String inJobdefMessageSubject) {
        jobdefMessageSubject = inJobdefMessageSubject;
    }

    private JobFrequencyEnum jobdefFrequency;

    public JobFrequencyEnum getJobdefFrequency() {
        return jobdefFrequency;
    }

    protected void setJobdefFrequency(JobFrequencyEnum inJobdefFrequency) {
        jobdefFrequency = inJobdefFrequency;
    }

    private String jobdefExpression;

    public String getJobdefExpression() {
        return jobdefExpression;
    }

    protected void setJobdefExpression(String inJobdefExpression) {
        jobdefExpression = inJobdefExpression;
    }

    /**
     * Hours the job runs at, such as "8" or "8-17".
     */
    private String jobdefHours;

    public String getJobdefHours() {
        return jobdefHours;
    }

    protected void setJobdefHours(String inJobdefHours) {
        jobdefHours = inJobdefHours;
    }

    private String jobdefMinutes;

    public String getJobdefMinutes() {
        return jobdefMinutes;
    }

    protected void setJobdefMinutes(String inJobdefMinutes) {
        jobdefMinutes = inJobdefMinutes;
    }

    /**
     * Keys of the weekdays (WeekdayEnum) the job runs on.
     */
    private String[] jobdefWeekdays;

    public String[] getJobdefWeekdays() {
        return jobdefWeekdays;
    }

    protected void setJobdefWeekdays(String[] inJobdefWeekdays) {
        jobdefWeekdays = inJobdefWeekdays;
    }

    private String jobdefDaysOfMonth;

    public String getJobdefDaysOfMonth() {
        return jobdefDaysOfMonth;
    }

    protected void setJobdefDaysOfMonth(String inJobdefDaysOfMonth) {
        jobdefDaysOfMonth = inJobdefDaysOfMonth;
    }

    private Boolean jobdefIsOnClosestWorkday;

    public Boolean getJobdefIsOnClosestWorkday() {
        return jobdefIsOnClosestWorkday;
    }

    protected void setJobdefIsOnClosestWorkday(Boolean inJobdefIsOnClosestWorkday) {
        jobdefIsOnClosestWorkday = inJobdefIsOnClosestWorkday;
    }

    private Boolean jobdefIsOnLastDefinedWeekdayOfMonth;

    public Boolean getJobdefIsOnLastDefinedWeekdayOfMonth() {
        return jobdefIsOnLastDefinedWeekdayOfMonth;
    }

    protected void setJobdefIsOnLastDefinedWeekdayOfMonth(Boolean inJobdefIsOnLastDefinedWeekdayOfMonth) {
        jobdefIsOnLastDefinedWeekdayOfMonth = inJobdefIsOnLastDefinedWeekdayOfMonth;
    }

    private Boolean jobdefIsAtLastDayOfMonth;

    public Boolean getJobdefIsAtLastDayOfMonth() {
        return jobdefIsAtLastDayOfMonth;
    }

    protected void setJobdefIsAtLastDayOfMonth(Boolean inJobdefIsAtLastDayOfMonth) {
        jobdefIsAtLastDayOfMonth = inJobdefIsAtLastDayOfMonth;
    }

    private Long jobdefRepeatIntervalDay;

    public Long getJobdefRepeatIntervalDay() {
        return jobdefRepeatIntervalDay;
    }

    protected void setJobdefRepeatIntervalDay(Long inJobdefRepeatIntervalDay) {
        jobdefRepeatIntervalDay = inJobdefRepeatIntervalDay;
    }

    private Long jobdefRepeatIntervalHour;

    public Long getJobdefRepeatIntervalHour() {
        return jobdefRepeatIntervalHour;
    }

    protected void setJobdefRepeatIntervalHour(Long inJobdefRepeatIntervalHour) {
        jobdefRepeatIntervalHour = inJobdefRepeatIntervalHour;
    }

    private Long jobdefRepeatIntervalMin;

    public Long getJobdefRepeatIntervalMin() {
        return jobdefRepeatIntervalMin;
    }

    protected void setJobdefRepeatIntervalMin(Long inJobdefRepeatIntervalMin) {
        jobdefRepeatIntervalMin = inJobdefRepeatIntervalMin;
    }

    private Long jobdefRepeatCount;

    public Long getJobdefRepeatCount() {
        return jobdefRepeatCount;
    }

    protected void setJobdefRepeatCount(Long inJobdefRepeatCount) {
        jobdefRepeatCount = inJobdefRepeatCount;
    }

    private Date jobdefLifeStartDate;

    public Date getJobdefLifeStartDate() {
        return jobdefLifeStartDate;
    }

    protected void setJobdefLifeStartDate(Date inJobdefLifeStartDate) {
        jobdefLifeStartDate = inJobdefLifeStartDate;
    }

    private Date jobdefLifeEndDate;

    public Date getJobdefLifeEndDate() {
        return jobdefLifeEndDate;
    }

    protected void setJobdefLifeEndDate(Date inJobdefLifeEndDate) {
        jobdefLifeEndDate = inJobdefLifeEndDate;
    }

    private Date jobdefCreated;

    public Date getJobdefCreated() {
        return jobdefCreated;
    }

    protected void setJobdefCreated(Date inJobdefCreated) {
        jobdefCreated = inJobdefCreated;
    }

    private String jobdefCreator;

    public String getJobdefCreator() {
        return jobdefCreator;
    }

    protected void setJobdefCreator(String inJobdefCreator) {
        jobdefCreator = inJobdefCreator;
    }

    private Date jobdefChanged;

    public Date getJobdefChanged() {
        return jobdefChanged;
    }

    protected void setJobdefChanged(Date inJobdefChanged) {
        jobdefChanged = inJobdefChanged;
    }

    private String jobdefChanger;

    public String getJobdefChanger() {
        return jobdefChanger;
    }

    protected void setJobdefChanger(String inJobdefChanger) {
        jobdefChanger = inJobdefChanger;
    }

    /**
     * Public here: the EDI upgrade copies the old schedules into definitions field by field.
     */
    @Override
    public void setSelfAndFieldChange(com.talbero.framework.metafields.MetafieldId inField, Object inValue, FieldChanges inOutMoreChanges) {
        super.setSelfAndFieldChange(inField, inValue, inOutMoreChanges);
    }
}
