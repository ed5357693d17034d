/*
 * Turns stored EDI job schedules, or ready-made job details, into Quartz jobs and fires them. For
 * a stored schedule, the schedule's class name picks the job class. The matching mailbox or
 * session must be ACTIVE, and only its primary key goes into the job data map. A cron trigger
 * named after the job, with the schedule's expression, then drives it. scheduleAllJobs runs every
 * schedule the finder returns through that path, and one schedule's failure does not stop the
 * rest.
 */
package com.talbero.edi.business.scheduler;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.model.Complex;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.api.EdiSchedulerFinder;
import com.talbero.edi.business.api.EdiSchedulerManager;
import com.talbero.edi.business.atoms.EdiSchedulerClassNameEnum;
import com.talbero.edi.business.entity.EdiJobSchedule;
import com.talbero.edi.business.entity.EdiMailbox;
import com.talbero.edi.business.entity.EdiSession;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.persistence.Entity;
import com.talbero.framework.quartz.QuartzJobDetail;
import com.talbero.framework.util.BizFailure;

import java.text.ParseException;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.quartz.JobDataMap;
import org.quartz.Scheduler;
import org.quartz.impl.StdScheduler;
import org.quartz.impl.triggers.SimpleTriggerImpl;
import org.quartz.spi.OperableTrigger;
import org.springframework.scheduling.quartz.CronTriggerFactoryBean;
import org.springframework.util.Assert;

public class EdiSchedulerManagerPea implements EdiSchedulerManager {
    /**
     * The finder is fetched from the bean registry when each instance is built, and
     * scheduleAllJobs uses it to list every stored schedule.
     */
    private final EdiSchedulerFinder _edischedularFinder = (EdiSchedulerFinder) Roastery.getBean("schedulerFinder");
    private static final Logger LOGGER = Logger.getLogger(EdiSchedulerManagerPea.class);

    private static final String EXECUTE_NOW_TRIGGER = "executeNowTrigger";
    private static final String EXECUTE_NOW_TRIGGERGROUP = "executeNowTriggerGroup";

    @Override
    public void scheduleJob(QuartzJobDetail inQuartzJob) throws BizFailure {
        try {
            Assert.notNull(inQuartzJob, "Trying to schedule a 'null' quartz job.");
            // Any caller-supplied trigger is replaced, so the job always runs once right away
            // rather than on its own schedule.
            inQuartzJob.setTrigger(getSecondlyTrigger());
            inQuartzJob.fire();
        } catch (Exception e) {
            throw new BizFailure(EdiPropertyKeys.SCHEDULER_FAILURE, e, null);
        }
    }

    private OperableTrigger getSecondlyTrigger() {
        // Repeat count 0 and interval 0 mean a single firing, and this constructor sets the start
        // time to the current moment.
        OperableTrigger trigger = new SimpleTriggerImpl(EXECUTE_NOW_TRIGGER, EXECUTE_NOW_TRIGGERGROUP, 0, 0);
        return trigger;
    }

    /**
     * If the class name matches none of the three job kinds, or the mailbox or session is not
     * ACTIVE, then qj stays null and the method returns without scheduling anything and without an
     * error.
     */
    @Override
    public void scheduleJob(EdiJobSchedule inEdiJobSchedule, String inExecutionNode) throws BizFailure {
        try {
            EdiSession ediSession = inEdiJobSchedule.getEdijobschSession();
            boolean sessionIsActive=false;
            if(ediSession != null) {
                sessionIsActive = LifeCycleStateEnum.ACTIVE.equals(ediSession.getEdisessLifeCycleState());
            }
            String ediJobName = getEdiJobName(inEdiJobSchedule);
            QuartzJobDetail qj = null;
            if(EdiSchedulerClassNameEnum.CommunicationSession.equals(inEdiJobSchedule.getEdijobschClassname())){
                EdiMailbox ediMailbox = inEdiJobSchedule.getEdijobschMailbox();
                LifeCycleStateEnum mlbxIsObsolete = ediMailbox.getEdimlbxLifeCycleState();
                if (LifeCycleStateEnum.ACTIVE.equals(mlbxIsObsolete)) {
                    CommunicationSession communicationSession = new CommunicationSession();
                    qj = createQuartzJob(ediJobName, EdiJob.getJobGroupName(), "ediMlbx", communicationSession.getClass(), ediMailbox);
                }
            }
            if(EdiSchedulerClassNameEnum.InboundSession.equals(inEdiJobSchedule.getEdijobschClassname()) && sessionIsActive){
                InboundSession inboundSession = new InboundSession();
                qj = createQuartzJob(ediJobName, EdiJob.getJobGroupName(), "ediSess", inboundSession.getClass(),ediSession);
            }
            if(EdiSchedulerClassNameEnum.OutboundSession.equals(inEdiJobSchedule.getEdijobschClassname())&& sessionIsActive){
                OutboundSession outboundSession = new OutboundSession();
                qj = createQuartzJob(ediJobName, EdiJob.getJobGroupName(), "ediSess", outboundSession.getClass(),ediSession);
            }
            if (qj != null) {
                // Example: complex path "A/B" and schedule name "Poll" give job "A/B/Poll" and
                // trigger "trigger.A/B/Poll" in group "EDI".
                CronTriggerFactoryBean cronTrigger = createCronTriggerBean("trigger." + qj.getName(), qj, EdiJob.getJobGroupName(), inEdiJobSchedule.getEdijobschExpression());
                LOGGER.info("Schedule a job");
                qj.setTrigger(cronTrigger.getObject());
                // With a non-blank node, the job is marked clustered and tied to that node; a null
                // or blank node leaves these settings alone.
                if (!StringUtils.isBlank(inExecutionNode)) {
                    qj.setJobClustered(true);
                    qj.setExecutionNode(inExecutionNode);
                }
                qj.fire();
            }

        } catch (Exception e) {
            throw new BizFailure(EdiPropertyKeys.UNABLE_TO_SCHEDULE_JOB, e, null);
        }
    }

    /**
     * The session branch takes its path from the session's complex, while the mailbox branch takes
     * it from the current thread's complex. If both are set, the mailbox branch wins, unless the
     * thread has no complex. The result is "" when neither is set, or when only a mailbox is set
     * and there is no thread complex.
     */
    private String getEdiJobName(EdiJobSchedule inEdiJobSchedule) {
        String ediJobName = "";
        if (inEdiJobSchedule.getEdijobschSession() != null) {
            EdiSession ediSession = inEdiJobSchedule.getEdijobschSession();
            Complex complex = ediSession.getEdisessComplex();
            ediJobName = complex.getCpxPathName() + "/" + inEdiJobSchedule.getEdijobschName();
        }
        if (inEdiJobSchedule.getEdijobschMailbox() != null) {
            Complex complex = ContextHelper.getThreadComplex();
            if (complex != null) {
                ediJobName = complex.getCpxPathName() + "/" + inEdiJobSchedule.getEdijobschName();
            }
        }
        return ediJobName;
    }

    @Override
    public void scheduleAllJobs(String inExecutionNode) throws BizFailure {
        try {
            List edijobsched = _edischedularFinder.findAllEdiJobSchedule();
            for(Iterator it = edijobsched.iterator() ; it.hasNext();){
              EdiJobSchedule ediJobSchedule = (EdiJobSchedule)it.next();
                try {
                    LOGGER.info("Schedule a job");
                    scheduleJob(ediJobSchedule, inExecutionNode);
                }catch (Exception e){ // a failure here is logged with its cause and the loop goes on
                    LOGGER.error("Could not schedule job " + ediJobSchedule.getEdijobschName() + ": " + e.getMessage(), e);
                }
            }
        } catch (Exception inException) {
            throw new BizFailure(EdiPropertyKeys.UNABLE_TO_SCHEDULE_JOB, inException, null);
        }
    }

    /**
     * afterPropertiesSet builds the actual cron trigger from the name, group, job detail and
     * expression set above. The exception from that step is not rethrown, so the caller receives
     * the factory bean whether or not that step worked.
     */
    private CronTriggerFactoryBean createCronTriggerBean(String inEdiCronTriggerName, QuartzJobDetail inEdiJobDetail, String inGroupName, String inEdiCronExp)
            throws ParseException {
        CronTriggerFactoryBean cronTrigger = new CronTriggerFactoryBean();
        cronTrigger.setBeanName(inEdiCronTriggerName);
        cronTrigger.setJobDetail(inEdiJobDetail);
        cronTrigger.setName(inEdiCronTriggerName);
        cronTrigger.setGroup(inGroupName);
        cronTrigger.setCronExpression(inEdiCronExp);
        try {
            cronTrigger.afterPropertiesSet();
        }
        catch (Exception exc){
            LOGGER.error("Could not create CronTriggerBean. Exception: " + exc.getMessage()); //Fail silently
        }
        return cronTrigger;
    }

    /**
     * Only the entity's primary key is stored under the given key ("ediMlbx" or "ediSess"), so the
     * job must reload the entity when it runs.
     */
    private QuartzJobDetail createQuartzJob(String inJobDetailName, String inGroupName, String inCommunicationConsts,Class inClass, Entity inEntity) {
        JobDataMap m = new JobDataMap();
        m.put(inCommunicationConsts, inEntity.getPrimaryKey());
        QuartzJobDetail qj = new QuartzJobDetail(inJobDetailName, inGroupName, inClass);
        qj.setJobDataMap(m);
        return qj;
    }

    @Override
    public Scheduler getScheduler() throws BizFailure {
        return (StdScheduler) Roastery.getBean("persistentQuartzScheduler");
    }
}
