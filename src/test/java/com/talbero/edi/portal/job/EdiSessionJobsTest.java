/*
 * Runs EDI job definitions through the host's job manager and checks what each run leaves behind.
 * That covers batches and their transaction counts, the session's last-run status, archived inbox
 * files, files in an outbox, reprocess counts and Quartz triggers. Helpers save partners, sessions
 * and on-demand job definitions in temporary folders, under a host started once for the class.
 * Every run goes through runNow, which waits for the host to go idle before the database is read.
 * Each test uses its own name prefix and folder, and reads entities back through fresh loads
 * instead of the objects it created.
 */
package com.talbero.edi.portal.job;

import com.talbero.argo.ArgoJobField;
import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.argo.business.atoms.JobFrequencyEnum;
import com.talbero.argo.business.atoms.JobStateEnum;
import com.talbero.argo.business.job.JobManager;
import com.talbero.argo.portal.job.JobExecutionResult;
import com.talbero.edi.EdiField;
import com.talbero.edi.business.api.EdiPostManager;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.business.atoms.EdiProcessEnum;
import com.talbero.edi.business.atoms.EdiSchedulerClassNameEnum;
import com.talbero.edi.business.atoms.EdiStatusEnum;
import com.talbero.edi.business.entity.EdiBatch;
import com.talbero.edi.business.entity.EdiBatchProcess;
import com.talbero.edi.business.entity.EdiJobDefinition;
import com.talbero.edi.business.entity.EdiMessageMap;
import com.talbero.edi.business.entity.EdiSession;
import com.talbero.edi.business.entity.EdiTradingPartner;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.host.HostLauncher;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.quartz.CronTrigger;
import org.quartz.JobKey;
import org.quartz.Scheduler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import static com.talbero.edi.presentation.PresentationTestSupport.makeAckSession;
import static com.talbero.edi.presentation.PresentationTestSupport.makePartnerWithInboxAndSession;
import static com.talbero.edi.presentation.PresentationTestSupport.read;
import static com.talbero.edi.presentation.PresentationTestSupport.seedMessageTypes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Job definitions run their session jobs through the host's job manager, as the
 * launcher's "job" command does. Inbound files are XML of a session without a message map, which
 * the pipeline splits into transactions without the translator (one EDIFACT file is mapped up to
 * the translator's licence); the outbound session has no map either, so its XML is written as it is.
 */
public class EdiSessionJobsTest {

    /**
     * Each test's inbox and outbox live under this folder.
     */
    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    private static UserContext _uc;

    @BeforeClass
    public static void boot() {
        // Started once; the user context it returns is used by every helper.
        _uc = new HostLauncher(System.out).start();
    }

    @Test(timeout = 120000)
    public void inboundJobLoadsTheFileOfItsInboxAndRecordsTheSessionsLastRun() throws Exception {
        File inbox = _folder.newFolder("jobin1");
        // The file is placed in the inbox before the session exists, so the first run finds it.
        write(new File(inbox, "BKG1.xml"), bookingXml("701", "BK701A", "BK701B"));
        // The session has class BOOKING, no map and auto post off.
        Long session = inboundSession("JOBIN1", inbox, EdiMessageClassEnum.BOOKING, false);
        // The reprocess count is null, and the definition runs on demand.
        Long definition = jobDefinition("JOBIN1_JOB", EdiSchedulerClassNameEnum.InboundSession, session, null);

        // runNow waits for the host to go idle, so the batch is in the database when it is read
        // below.
        JobExecutionResult result = runNow(definition);

        assertEquals(result.toString(), JobStateEnum.SUCCESS, result.getState());
        List<EdiBatch> batches = batchesOf(session);
        assertEquals(1, batches.size());
        // Worked: one file with the booking numbers BK701A and BK701B gives one batch of two
        // transactions.
        assertEquals(Long.valueOf(2), batches.get(0).getEdibatchTransactionCount());
        // The report names the batch by its gkey.
        assertTrue(result.getReport(), result.getReport().contains("Edi Batch Number : " + batches.get(0).getEdibatchGkey()));
        EdiSession sess = session(session);
        assertEquals(EdiStatusEnum.COMPLETE, sess.getEdisessLastRunStatus());
        assertNotNull(sess.getEdisessLastRunTimestamp());
        // After loading, the file is moved to archive under the inbox with its name unchanged.
        assertTrue("the file left the inbox", !new File(inbox, "BKG1.xml").exists());
        assertTrue("and is archived", new File(inbox, "archive/BKG1.xml").exists());
    }

    /** An EDIFACT file of two message types goes into a batch of each type's session of the partner, and each batch is mapped. */
    @Test(timeout = 120000)
    public void inboundJobMapsTheBatchOfEachMessageTypeOfTheFile() throws Exception {
        // Seeds the message types before the EDIFACT file is read.
        seedMessageTypes(_uc);
        File inbox = _folder.newFolder("jobtwo6");
        // One interchange holding a COPARN and an APERAK message. The sender is JOBTWO6_PTNR, the
        // name of the partner made on the next line.
        write(new File(inbox, "TWO6.edi"), "UNA:+.? 'UNB+UNOA:2+JOBTWO6_PTNR+TERMINAL+200101:1200+706'UNH+1+COPARN:D:95B:UN'BGM+11+BKG1+9'UNT+3+1'"
                                          + "UNH+2+APERAK:D:96A:UN'BGM+305+ACK1+9'UNT+3+2'UNZ+2+706'");
        // This session has the COPARN map, and its class argument is null.
        Long coparn = makePartnerWithInboxAndSession(_uc, "JOBTWO6", inbox, "COPARN_D_95B_IN", null, false)[2];
        // A second receiving session of the same partner, with the APERAK map.
        Long aperak = read(_uc, () -> EdiSession.findOrCreateEdiSession("JOBTWO6_ACK_SESS", EdiSession.hydrate(coparn).getEdisessTradingPartner(), null,
                EdiMessageDirectionEnum.R, EdiStatusEnum.UNKNOWN, null, EdiMessageMap.find("APERAK_D_96A_IN")).getEdisessGkey());

        // Only the COPARN session's job runs, so the APERAK batch must come from the same file.
        JobExecutionResult result = runNow(jobDefinition("JOBTWO6_JOB", EdiSchedulerClassNameEnum.InboundSession, coparn, null));

        // without a translator licence each mapping ends in errors
        assertEquals(result.getReport(), EdiStatusEnum.ERRORS, batchesOf(coparn).get(0).getEdibatchStatus());
        assertEquals(result.getReport(), EdiStatusEnum.ERRORS, batchesOf(aperak).get(0).getEdibatchStatus());
    }

    @Test(timeout = 120000)
    public void inboundJobOnAnEmptyMailboxEndsWithoutABatch() throws Exception {
        // The inbox folder stays empty.
        Long session = inboundSession("JOBIN2", _folder.newFolder("jobin2"), EdiMessageClassEnum.BOOKING, false);
        Long definition = jobDefinition("JOBIN2_JOB", EdiSchedulerClassNameEnum.InboundSession, session, null);

        JobExecutionResult result = runNow(definition);

        // An empty mailbox ends as a warning, not a failure, and leaves no batch.
        assertEquals(result.toString(), JobStateEnum.WARNING, result.getState());
        assertEquals(0, batchesOf(session).size());
        // The session's last-run status is WARNINGS to match.
        assertEquals(EdiStatusEnum.WARNINGS, session(session).getEdisessLastRunStatus());
    }

    @Test(timeout = 120000)
    public void outboundJobWritesItsFileIntoItsOutbox() throws Exception {
        File inbox = _folder.newFolder("jobout3in");
        write(new File(inbox, "BKG3.xml"), bookingXml("703", "BK703A"));
        Long inbound = inboundSession("JOBOUT3", inbox, EdiMessageClassEnum.BOOKING, false);
        // The inbound run must succeed first, because the outbound file names this inbound file.
        assertEquals(JobStateEnum.SUCCESS, runNow(jobDefinition("JOBOUT3_IN_JOB", EdiSchedulerClassNameEnum.InboundSession, inbound, null)).getState());
        File outbox = _folder.newFolder("jobout3out");
        // An acknowledgement session of the same partner, writing to its own outbox.
        Long outbound = outboundSession("JOBOUT3", outbox);
        Long definition = jobDefinition("JOBOUT3_JOB", EdiSchedulerClassNameEnum.OutboundSession, outbound, null);

        JobExecutionResult result = runNow(definition);

        assertEquals(result.toString(), JobStateEnum.SUCCESS, result.getState());
        // Only regular files are listed, so any directories in the outbox are left out.
        File[] files = outbox.listFiles(File::isFile);
        assertEquals(1, files.length);
        String text = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        // With no map the XML is written as extracted: the ackTransactions element, plus the
        // inbound file name as an attribute.
        assertTrue(text, text.contains("ackTransactions") && text.contains("ediAckInterchangeFileName=\"BKG3.xml\""));
        // The outbound batch is recorded as COMPLETE.
        assertEquals(EdiStatusEnum.COMPLETE, batchesOf(outbound).get(0).getEdibatchStatus());
    }

    @Test(timeout = 120000)
    public void reprocessJobRepostsABatchInErrorsAndCountsTheReprocess() throws Exception {
        File inbox = _folder.newFolder("jobre4");
        // An acknowledgement for a reference that no transaction has.
        write(new File(inbox, "ACK4.xml"), "<ackTransactions msgClass=\"ACKNOWLEDGEMENT\"><ackTransaction>"
                + "<Interchange InterchangeNumber=\"704\"/><ediAcknowledgement ediAckReferenceNbr=\"NO-SUCH-REF\"/>"
                + "</ackTransaction></ackTransactions>");
        // Auto post is off, so the batch is posted only by the explicit call below.
        Long session = inboundSession("JOBRE4", inbox, EdiMessageClassEnum.ACKNOWLEDGEMENT, false);
        runNow(jobDefinition("JOBRE4_IN_JOB", EdiSchedulerClassNameEnum.InboundSession, session, null));
        EdiBatch failed = batchesOf(session).get(0);
        // posted as the batch screen posts it; the acknowledgement poster finds no transaction for the reference
        ((EdiPostManager) Roastery.getBean("EdiPostManager")).postEdiBatchInBackground(failed.getEdibatchGkey(), null, true);
        // Posting runs in the background, and waiting for idle lets its result be read.
        HostLauncher.awaitIdle();
        // Reloaded to see the status that the post stored.
        failed = batch(failed.getEdibatchGkey());
        assertEquals(EdiStatusEnum.ERRORS, failed.getEdibatchStatus());
        // A failed first post does not count as a reprocess.
        assertEquals(Long.valueOf(0), failed.getEdibatchReprocessCount());
        // The post processes are counted before the reprocess job, for the comparison below.
        List<EdiBatchProcess> posts = postsOf(failed.getEdibatchGkey());
        // A reprocess definition for this session, with a count of 2.
        Long definition = jobDefinition("JOBRE4_JOB", EdiSchedulerClassNameEnum.ReprocessSession, session, 2L);

        JobExecutionResult result = runNow(definition);

        // Worked: the one batch in ERRORS for this session gives "Number of Batches Reprocessed :
        // 1".
        assertTrue(result.getReport(), result.getReport().contains("Number of Batches Reprocessed : 1"));
        // The count rises from 0 to 1 after this one reprocess.
        assertEquals(Long.valueOf(1), batch(failed.getEdibatchGkey()).getEdibatchReprocessCount());
        List<EdiBatchProcess> reposts = postsOf(failed.getEdibatchGkey());
        assertEquals("one more post", posts.size() + 1, reposts.size());
        // The last post in sequence order is the repost.
        assertEquals("the poster rejected the transaction again", EdiStatusEnum.ERRORS, reposts.get(reposts.size() - 1).getEdiprocStatus());
    }

    /**
     * The job manager schedules a definition on its frequency when it is saved and again at
     * start (the scheduler keeps its jobs in memory only); made on demand, it loses its trigger.
     */
    @Test(timeout = 60000)
    public void definitionIsScheduledOnItsFrequencyWhenSavedAndAtStart() throws Exception {
        Long session = inboundSession("JOBSCH5", _folder.newFolder("jobsch5"), EdiMessageClassEnum.BOOKING, false);
        Long definition = jobDefinition("JOBSCH5_JOB", EdiSchedulerClassNameEnum.InboundSession, session, null);
        // The same Quartz scheduler bean name that the older schedules use.
        Scheduler scheduler = (Scheduler) Roastery.getBean("persistentQuartzScheduler");
        // The job name is the definition's internal name, in group EDI.
        JobKey key = JobKey.jobKey(read(_uc, () -> ((EdiJobDefinition) HibernateApi.getInstance().load(EdiJobDefinition.class, definition))
                .getJobdefInternalName()), "EDI");
        // Saved on demand, the definition has no trigger.
        assertTrue(scheduler.getTriggersOfJob(key).isEmpty());

        // Saving with a frequency schedules the definition at once.
        setFrequency(definition, JobFrequencyEnum.DAILY);
        // Worked: DAILY with hours 3 and minutes 15 gives "0 15 3 * * ?", firing on any day.
        assertEquals("0 15 3 * * ?", ((CronTrigger) scheduler.getTriggersOfJob(key).get(0)).getCronExpression());
        // Removes the job, so only the restart below can bring it back.
        scheduler.deleteJob(key);
        // A second host start schedules the saved definitions again.
        new HostLauncher(System.out).start();
        assertEquals("scheduled again at start", 1, scheduler.getTriggersOfJob(key).size());
        setFrequency(definition, JobFrequencyEnum.BY_DAY_OF_WEEK);
        // The weekday list W6_SATURDAY,W7_SUNDAY becomes SAT,SUN. Under DAILY the same list left
        // no mark on the expression.
        assertEquals("0 15 3 ? * SAT,SUN", ((CronTrigger) scheduler.getTriggersOfJob(key).get(0)).getCronExpression());

        setFrequency(definition, JobFrequencyEnum.ON_DEMAND);
        // Switched back to on demand, the definition loses its trigger.
        assertTrue(scheduler.getTriggersOfJob(key).isEmpty());
    }

    // ----------------------------------------------------------------------------------------

    /** Saves the definition with that frequency, at 03:15 (on Saturdays and Sundays, typed as the form sends them). */
    private static void setFrequency(final Long inDefinition, final JobFrequencyEnum inFrequency) {
        read(_uc, () -> {
            EdiJobDefinition definition = (EdiJobDefinition) HibernateApi.getInstance().load(EdiJobDefinition.class, inDefinition);
            definition.setFieldValue(ArgoJobField.JOBDEF_FREQUENCY, inFrequency);
            // Hours and minutes are strings, as the form sends them.
            definition.setFieldValue(ArgoJobField.JOBDEF_HOURS, "3");
            definition.setFieldValue(ArgoJobField.JOBDEF_MINUTES, "15");
            // Weekdays are set for every frequency, but only the BY_DAY_OF_WEEK expression above
            // shows them.
            definition.setFieldValue(ArgoJobField.JOBDEF_WEEKDAYS, "W6_SATURDAY,W7_SUNDAY");
            HibernateApi.getInstance().update(definition);
            return null;
        });
    }

    private static JobExecutionResult runNow(Long inDefinitionGkey) throws Exception {
        // The wait follows the call, so the caller gets the result only after the host is idle.
        JobExecutionResult result = ((JobManager) Roastery.getBean("jobManager")).runJobNow(inDefinitionGkey);
        // Waits until the host has no work left, so callers read settled data.
        HostLauncher.awaitIdle();
        return result;
    }

    private static String bookingXml(String inInterchangeNbr, String... inBookingNbrs) {
        // The msgClass on the root names the class. Each booking number gets one
        // bookingTransaction, all with the same interchange number.
        StringBuilder sb = new StringBuilder("<bookingTransactions msgClass=\"BOOKING\">");
        for (String nbr : inBookingNbrs) {
            // Worked: ("701", "BK701A", "BK701B") gives two bookingTransaction elements, both with
            // interchange 701.
            sb.append("<bookingTransaction><Interchange InterchangeNumber=\"").append(inInterchangeNbr).append("\"/>")
                    .append("<ediBooking bookingNbr=\"").append(nbr).append("\"/></bookingTransaction>");
        }
        return sb.append("</bookingTransactions>").toString();
    }

    /** A partner of that prefix with an inbox on that folder and a receiving session of the class, without map. */
    private static Long inboundSession(String inPrefix, File inDir, EdiMessageClassEnum inClass, boolean inAutoPost) {
        // The third gkey of the returned array is the session.
        return makePartnerWithInboxAndSession(_uc, inPrefix, inDir, null, inClass, inAutoPost)[2];
    }

    /**
     * An acknowledgement session (the module's own extractor) sending to an outbox on that folder, for the partner of
     * that prefix; without map.
     */
    private static Long outboundSession(final String inPrefix, final File inDir) {
        // Looks up the partner named by the prefix plus _PTNR, creating it if it is absent.
        return read(_uc, () -> makeAckSession(EdiTradingPartner.findOrCreate(inPrefix + "_PTNR", null), inPrefix, inDir).getEdisessGkey());
    }

    /** A job definition run on demand, as the job definition form saves it. */
    private static Long jobDefinition(final String inId, final EdiSchedulerClassNameEnum inClass, final Long inSession, final Long inReprocessCount) {
        Long gkey = read(_uc, () -> {
            EdiSession session = EdiSession.hydrate(inSession);
            EdiJobDefinition definition = new EdiJobDefinition();
            definition.setFieldValue(ArgoJobField.JOBDEF_ID, inId);
            // ON_DEMAND, so saving adds no trigger and runs happen only through runNow.
            definition.setFieldValue(ArgoJobField.JOBDEF_FREQUENCY, JobFrequencyEnum.ON_DEMAND);
            definition.setFieldValue(EdiField.EDIJOB_CLASS_NAME, inClass);
            definition.setFieldValue(EdiField.EDIJOB_SESSION, session);
            // The complex is taken from the session.
            definition.setFieldValue(EdiField.EDIJOB_COMPLEX, session.getEdisessComplex());
            // Null for inbound and outbound jobs; only the reprocess job sets a count.
            definition.setFieldValue(EdiField.EDIJOB_REPROCESS_COUNT, inReprocessCount);
            HibernateApi.getInstance().save(definition);
            return definition.getJobdefGkey();
        });
        // Fails at this point if the save produced no key.
        assertNotNull("job definition " + inId + " is saved", gkey);
        return gkey;
    }

    private static EdiSession session(Long inGkey) {
        // Hydrated in a fresh read, so the last-run fields show what the job stored.
        return read(_uc, () -> EdiSession.hydrate(inGkey));
    }

    private static EdiBatch batch(Long inGkey) {
        return read(_uc, () -> (EdiBatch) HibernateApi.getInstance().load(EdiBatch.class, inGkey));
    }

    @SuppressWarnings("unchecked")
    private static List<EdiBatch> batchesOf(Long inSession) {
        // All batches whose session is that gkey, with no ordering. Tests take the first batch
        // where they expect only one.
        return read(_uc, () -> HibernateApi.getInstance().findEntitiesByDomainQuery(QueryUtils.createDomainQuery("EdiBatch")
                .addDqPredicate(PredicateFactory.eq(EdiField.EDIBATCH_SESSION, inSession))));
    }

    /** The post processes of the batch, in the order they ran. */
    @SuppressWarnings("unchecked")
    private static List<EdiBatchProcess> postsOf(Long inBatch) {
        // Only processes whose id is post, ordered by sequence so that the last one is the latest.
        return read(_uc, () -> HibernateApi.getInstance().findEntitiesByDomainQuery(QueryUtils.createDomainQuery("EdiBatchProcess")
                .addDqPredicate(PredicateFactory.eq(EdiField.EDIPROC_BATCH, inBatch))
                .addDqPredicate(PredicateFactory.eq(EdiField.EDIPROC_ID, EdiProcessEnum.post))
                .addDqOrdering(Ordering.asc(EdiField.EDIPROC_SEQUENCE))));
    }

    private static void write(File inFile, String inText) throws IOException {
        // Writes UTF-8 bytes and overwrites any existing file.
        Files.write(inFile.toPath(), inText.getBytes(StandardCharsets.UTF_8));
    }
}
