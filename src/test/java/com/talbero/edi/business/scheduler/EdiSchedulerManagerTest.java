/*
 * Drives the older EDI scheduling path through EdiDelegate requests against a host started once
 * for the class, then reads the Quartz scheduler bean to see which jobs and cron triggers those
 * requests left. Helpers build a partner, an inbox and a receiving session in a temporary folder.
 * They save a job schedule at 03:15 on every weekday with its scheduled flag off, and flip that
 * flag directly in the database. A job is found by a key made from the session complex path and
 * the schedule name in the EDI group, so renaming a schedule moves its job to a new key. Each test
 * uses its own name prefix, so the tests' sessions and jobs do not share keys.
 */
package com.talbero.edi.business.scheduler;

import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.atoms.EdiSchedulerClassNameEnum;
import com.talbero.edi.business.entity.EdiJobSchedule;
import com.talbero.edi.business.entity.EdiSession;
import com.talbero.edi.presentation.EdiDelegate;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.UserContext;
import com.talbero.host.HostLauncher;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.Trigger;

import java.io.File;
import java.util.List;

import static com.talbero.edi.presentation.PresentationTestSupport.makePartnerWithInboxAndSession;
import static com.talbero.edi.presentation.PresentationTestSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Older generation: EDI job schedules become Quartz jobs with cron triggers in group EDI of
 * the scheduler "persistentQuartzScheduler", through the requests the schedule screens send.
 */
public class EdiSchedulerManagerTest {

    /**
     * A fresh folder for each test holds the inbox directory its session reads from.
     */
    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    /**
     * Set once when the host starts, then used by every test and helper.
     */
    private static UserContext _uc;

    @BeforeClass
    public static void boot() {
        // Starts the host with its output on the console, and keeps the user context it returns
        // for all requests.
        _uc = new HostLauncher(System.out).start();
    }

    @Test(timeout = 60000)
    public void cronScheduleSentByEdiScheduleJobIsRegisteredUnderGroupEdi() throws Exception {
        // The session belongs to a partner whose inbox is this test's folder.
        Long session = inboundSession("SCHED1", _folder.newFolder("sched1"));
        Long schedule = schedule("SCHED1_JOB", session);

        // Sends the same request the schedule screen sends to schedule one job.
        BizResponse response = EdiDelegate.scheduleJob(_uc, schedule);

        // The message collector's text is the failure message, so a refused request shows why it
        // was refused.
        assertFalse(String.valueOf(response.getMessageCollector()), response.hasRequestFailed());
        JobKey key = jobKey(session, "SCHED1_JOB");
        try {
            JobDetail job = scheduler().getJobDetail(key);
            assertNotNull("the job is in the scheduler", job);
            assertEquals(InboundSession.class, job.getJobClass());
            // The job data carries the session gkey under the key ediSess.
            assertEquals(session, job.getJobDataMap().get("ediSess"));
            List<? extends Trigger> triggers = scheduler().getTriggersOfJob(key);
            assertEquals(1, triggers.size());
            CronTrigger trigger = (CronTrigger) triggers.get(0);
            assertEquals("EDI", trigger.getKey().getGroup());
            // Worked: minute 15 and hour 3 from the schedule give "0 15 3". The day string 1234567
            // gives the day-of-week range 1-7, with day-of-month left as ?.
            assertEquals("0 15 3 ? * 1-7 *", trigger.getCronExpression().trim());
            // Scheduling also sets the schedule's own flag, which is read back through a fresh
            // load.
            assertEquals(Boolean.TRUE, read(_uc, () -> load(schedule).getEdijobschIsScheduled()));
        } finally {
            // Runs even after a failed assertion. It turns the flag off and removes the job from
            // the scheduler the class shares.
            setScheduled(schedule, Boolean.FALSE);
            scheduler().deleteJob(key);
        }
    }

    /** ediLaunchEdiScheduler and ediInitializeJobs schedule the wanted schedules and take out the others. */
    @Test(timeout = 60000)
    public void launchAndInitializeJobsBringTheSchedulerInLineWithTheSchedulesFlags() throws Exception {
        Long session = inboundSession("SCHED2", _folder.newFolder("sched2"));
        Long schedule = schedule("SCHED2_JOB", session);
        JobKey key = jobKey(session, "SCHED2_JOB");
        // The flag alone marks the schedule as wanted; nothing has been put in the scheduler yet.
        setScheduled(schedule, Boolean.TRUE);

        BizResponse response = EdiDelegate.executeBizRequest(new BizRequest(_uc), "ediLaunchEdiScheduler");
        // A launch is recognised by its message key, not only by the request's outcome.
        assertTrue(String.valueOf(response.getMessageCollector()), response.getMessageCollector().containsMessage(EdiPropertyKeys.SCHEDULER_LAUNCHED));
        assertTrue("a wanted schedule is scheduled", scheduler().checkExists(key));

        // The flag is cleared in the database only, so the job stays until initialization brings
        // the scheduler in line.
        setScheduled(schedule, Boolean.FALSE);
        assertFalse(EdiDelegate.intializeJobs(_uc).hasRequestFailed());
        assertFalse("an unwanted one is taken out", scheduler().checkExists(key));
    }

    /**
     * ediUpdateScheduleJob applies the changes the schedule screen sends and schedules the schedule
     * again (its former job taken out), a start minute of 0 and an hour range past midnight included;
     * ediUnScheduleJob takes the job out, and refuses once it is gone.
     */
    @Test(timeout = 60000)
    public void updatedScheduleIsScheduledAgainAndUnscheduledOnce() throws Exception {
        Long session = inboundSession("SCHED3", _folder.newFolder("sched3"));
        Long schedule = schedule("SCHED3_JOB", session);
        // The schedule must be in the scheduler first, so that the update has a former job to take
        // out.
        assertFalse(EdiDelegate.scheduleJob(_uc, schedule).hasRequestFailed());

        FieldChanges changes = new FieldChanges();
        // Renaming changes the job key, which lets the test tell the former job from the new one.
        changes.setFieldChange(EdiField.EDIJOBSCH_NAME, "SCHED3_JOB2");
        changes.setFieldChange(EdiField.EDIJOBSCH_FROM_MINUTE, 45L);
        BizResponse response = EdiDelegate.updateScheduleJob(_uc, schedule, changes);
        assertFalse(String.valueOf(response.getMessageCollector()), response.hasRequestFailed());
        assertFalse("the former job is out", scheduler().checkExists(jobKey(session, "SCHED3_JOB")));
        JobKey key = jobKey(session, "SCHED3_JOB2");
        // Worked: from-minute 45 with from-hour 3 unchanged gives "0 45 3".
        assertEquals("0 45 3 ? * 1-7 *", ((CronTrigger) scheduler().getTriggersOfJob(key).get(0)).getCronExpression().trim());

        // minute 0 without an interval fires at minute 0; hours from 22 to 3 wrap past midnight
        changes = new FieldChanges();
        changes.setFieldChange(EdiField.EDIJOBSCH_FROM_MINUTE, 0L);
        changes.setFieldChange(EdiField.EDIJOBSCH_FROM_HOUR, 22L);
        changes.setFieldChange(EdiField.EDIJOBSCH_TO_HOUR, 3L);
        response = EdiDelegate.updateScheduleJob(_uc, schedule, changes);
        assertFalse(String.valueOf(response.getMessageCollector()), response.hasRequestFailed());
        // The trigger is taken without a cast first, so a non-cron trigger fails with its own
        // description instead of a ClassCastException.
        Trigger trigger = scheduler().getTriggersOfJob(key).get(0);
        assertTrue("scheduled by a cron trigger, not " + trigger, trigger instanceof CronTrigger);
        // Worked: hours 22 to 3 become 0,1,2,3 after midnight and 22-23 before it, and minute 0
        // stays 0.
        assertEquals("0 0 0,1,2,3,22-23 ? * 1-7 *", ((CronTrigger) trigger).getCronExpression().trim());

        response = EdiDelegate.unscheduleJob(_uc, schedule);
        assertFalse(String.valueOf(response.getMessageCollector()), response.hasRequestFailed());
        assertFalse(scheduler().checkExists(key));
        // Unscheduling clears the schedule's flag as well as removing the job.
        assertEquals(Boolean.FALSE, read(_uc, () -> load(schedule).getEdijobschIsScheduled()));
        // A second request finds no job and fails with UNABLE_TO_UNSCHEDULE_JOB.
        response = EdiDelegate.unscheduleJob(_uc, schedule);
        assertTrue(response.hasRequestFailed());
        assertTrue(String.valueOf(response.getMessageCollector()), response.getMessageCollector().containsMessage(EdiPropertyKeys.UNABLE_TO_UNSCHEDULE_JOB));
    }

    // ----------------------------------------------------------------------------------------

    private static Scheduler scheduler() {
        // The Quartz scheduler is looked up by its bean name on each call.
        return (Scheduler) Roastery.getBean("persistentQuartzScheduler");
    }

    /** The job of a session's schedule: the path of the session's complex and the schedule's name, in group EDI. */
    private static JobKey jobKey(Long inSession, String inScheduleName) {
        // The session is hydrated and its complex path is read inside read, which hands back the
        // path.
        String path = read(_uc, () -> EdiSession.hydrate(inSession).getEdisessComplex().getCpxPathName());
        // Worked: a complex path P and the schedule SCHED1_JOB give the job name P/SCHED1_JOB, in
        // the group EdiJob reports.
        return JobKey.jobKey(path + "/" + inScheduleName, EdiJob.getJobGroupName());
    }

    private static Long inboundSession(String inPrefix, File inDir) {
        // The helper returns several gkeys, and the third is the session. The session has no map
        // name and the class BOOKING.
        return makePartnerWithInboxAndSession(_uc, inPrefix, inDir, null, EdiMessageClassEnum.BOOKING, null)[2];
    }

    /** An inbound schedule at 03:15 every day of the week, not yet scheduled. */
    private static Long schedule(String inName, Long inSession) {
        // The schedule is built and saved inside read, which hands back its new gkey.
        Long gkey = read(_uc, () -> {
            EdiSession session = EdiSession.hydrate(inSession);
            EdiJobSchedule schedule = new EdiJobSchedule();
            schedule.setFieldValue(EdiField.EDIJOBSCH_NAME, inName);
            // InboundSession here matches the job class the first test expects in the scheduler.
            schedule.setFieldValue(EdiField.EDIJOBSCH_CLASSNAME, EdiSchedulerClassNameEnum.InboundSession);
            schedule.setFieldValue(EdiField.EDIJOBSCH_SESSION, session);
            schedule.setFieldValue(EdiField.EDIJOBSCH_COMPLEX, session.getEdisessComplex());
            schedule.setFieldValue(EdiField.EDIJOBSCH_FROM_MINUTE, 15L);
            schedule.setFieldValue(EdiField.EDIJOBSCH_FROM_HOUR, 3L);
            // Each digit is a day of the week from 1 to 7, so every day is included.
            schedule.setFieldValue(EdiField.EDIJOBSCH_DAYOFWEEK, "1234567");
            // Saved unscheduled, so each test decides when the scheduler sees it.
            schedule.setFieldValue(EdiField.EDIJOBSCH_IS_SCHEDULED, Boolean.FALSE);
            HibernateApi.getInstance().save(schedule);
            return schedule.getEdijobschGkey();
        });
        // Fails at this point if the save produced no key.
        assertNotNull("schedule " + inName + " is saved", gkey);
        return gkey;
    }

    private static void setScheduled(Long inSchedule, Boolean inScheduled) {
        read(_uc, () -> {
            EdiJobSchedule schedule = load(inSchedule);
            schedule.setFieldValue(EdiField.EDIJOBSCH_IS_SCHEDULED, inScheduled);
            // Only the database flag changes; the scheduler is not touched.
            HibernateApi.getInstance().update(schedule);
            return null;
        });
    }

    private static EdiJobSchedule load(Long inSchedule) {
        // Returns the persistent schedule; callers run it inside read.
        return (EdiJobSchedule) HibernateApi.getInstance().load(EdiJobSchedule.class, inSchedule);
    }
}
