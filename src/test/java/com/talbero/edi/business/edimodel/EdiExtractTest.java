/*
 * Tests of outbound acknowledgement extraction. makeAckSessionWithInboundBatch builds, in one
 * transaction, an inbound BOOKING batch of a partner and an outbound acknowledgement session of
 * that partner at message sequence 41. It answers the two transaction keys and the session key.
 * Each test triggers an extract either through EdiDelegate.extractSession or through the extract
 * manager's background call. It then waits with HostLauncher.awaitIdle before looking at the
 * outbox folder and, in a fresh transaction, at the acknowledged transactions, the session's run
 * status and sequence, and the batches.
 */
package com.talbero.edi.business.edimodel;

import com.talbero.argo.ArgoConfig;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.api.EdiExtractManager;
import com.talbero.edi.business.atoms.EdiAcknowledgementTypeEnum;
import com.talbero.edi.business.atoms.EdiCommunicationTypeEnum;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.business.atoms.EdiProcessEnum;
import com.talbero.edi.business.atoms.EdiStatusEnum;
import com.talbero.edi.business.entity.EdiBatch;
import com.talbero.edi.business.entity.EdiBatchProcess;
import com.talbero.edi.business.entity.EdiError;
import com.talbero.edi.business.entity.EdiInterchange;
import com.talbero.edi.business.entity.EdiSession;
import com.talbero.edi.business.entity.EdiSessionMailbox;
import com.talbero.edi.business.entity.EdiSetting;
import com.talbero.edi.business.entity.EdiTradingPartner;
import com.talbero.edi.business.entity.EdiTransaction;
import com.talbero.edi.business.portal.communication.Inbox;
import com.talbero.edi.presentation.EdiDelegate;
import com.talbero.edi.presentation.PresentationTestSupport;
import com.talbero.extension.business.Extension;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.host.HostLauncher;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static com.talbero.edi.presentation.PresentationTestSupport.makeAckSession;
import static com.talbero.edi.presentation.PresentationTestSupport.seedMessageTypes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * An outbound acknowledgement session acknowledges the inbound transactions of its partner into a
 * file of its outbox, extracted as the session screen's Extract button asks for it or in the
 * background as the extract job runs it. Sessions without a message map write the acknowledgement
 * XML; mapping it to EDI text needs the licensed translator.
 */
public class EdiExtractTest {

    /**
     * Set once by start; shared by the fixture builder, the extract requests and inTransaction.
     */
    private static UserContext _uc;

    /**
     * A fresh folder per test holds the outbox and, as its sibling, the fixture's inbox directory.
     */
    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    /**
     * The host is started once for the whole class.
     */
    @BeforeClass
    public static void start() {
        _uc = new HostLauncher(System.out).start();
    }

    /**
     * The 60-second timeout bounds the wait for background extraction.
     */
    @Test(timeout = 60000)
    public void acknowledgementSessionWritesTheAcksOfAnInboundBatchIntoItsOutbox() throws Exception {
        File outboxDir = new File(_folder.getRoot(), "out");
        // keys[0] and keys[1] are the inbound transactions; keys[2] is the outbound
        // acknowledgement session.
        final Long[] keys = makeAckSessionWithInboundBatch(_uc, "EXT_ACK", outboxDir, EdiStatusEnum.COMPLETE);

        BizResponse response = EdiDelegate.extractSession(_uc, keys[2]);
        // The extract can finish in the background, so the outbox is read only after the host is
        // idle.
        HostLauncher.awaitIdle();

        assertFalse(String.valueOf(response.getMessageCollector()), response.hasRequestFailed());
        // listFiles answers null when the folder was never made, hence the not-null check before
        // counting.
        File[] files = outboxDir.listFiles();
        assertNotNull("the outbox folder is made", files);
        assertEquals(1, files.length);
        // The file name ends with the acknowledgement session's name, which is the prefix plus
        // _OUT_SESS.
        assertTrue(files[0].getName(), files[0].getName().endsWith("EXT_ACK_OUT_SESS.edi"));
        String xml = read(files[0]);
        // With no message map, the file is the acknowledgement XML itself, starting with its
        // declaration.
        assertTrue(xml, xml.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?><argo:ackTransactions"));
        // Each inbound transaction is acknowledged by its keyword (prefix1, prefix2), and the
        // batch's message reference is carried too.
        assertTrue(xml, xml.contains("argo:ediAckReferenceNbr=\"EXT_ACK1\""));
        assertTrue(xml, xml.contains("argo:ediAckReferenceNbr=\"EXT_ACK2\""));
        assertTrue(xml, xml.contains("argo:msgReferenceNbr=\"EXT_ACK_MR\""));
        // The session was at 41, and this run's interchange takes 42.
        assertTrue("the interchange carries the new sequence number", xml.contains("argo:interchangeNumber=\"42\""));
        inTransaction(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                // Both inbound transactions are marked ACCEPTED, sent (S), acknowledged once, and
                // dated.
                for (int i = 0; i < 2; i++) {
                    EdiTransaction transaction = (EdiTransaction) HibernateApi.getInstance().load(EdiTransaction.class, keys[i]);
                    assertEquals(EdiAcknowledgementTypeEnum.ACCEPTED, transaction.getEditranAckType());
                    assertEquals(EdiMessageDirectionEnum.S, transaction.getEditranAckDirection());
                    assertEquals(Long.valueOf(1L), transaction.getEditranAckCount());
                    assertNotNull(transaction.getEditranAckDate());
                }
                EdiSession session = (EdiSession) HibernateApi.getInstance().load(EdiSession.class, keys[2]);
                // One batch took one number, 41 + 1 = 42, and the run ended COMPLETE with a
                // timestamp.
                assertEquals("one acknowledged batch moves the sequence on by one", Long.valueOf(42L), session.getEdisessMsgSeqNbr());
                assertEquals(EdiStatusEnum.COMPLETE, session.getEdisessLastRunStatus());
                assertNotNull("the next run starts where this one ended", session.getEdisessLastRunTimestamp());
            }
        });

        // A second extract must skip transactions already acknowledged, so each ack count stays at
        // 1.
        EdiDelegate.extractSession(_uc, keys[2]);
        HostLauncher.awaitIdle();
        for (Long sent : new Long[]{keys[0], keys[1]}) {
            assertEquals("the next run does not acknowledge the same transactions again", Long.valueOf(1L),
                    PresentationTestSupport.read(_uc, () -> ((EdiTransaction) HibernateApi.getInstance().load(EdiTransaction.class, sent)).getEditranAckCount()));
        }
    }

    /**
     * Sessions with nothing to extract write no file: an acknowledgement session, its empty batch
     * removed, and a stow plan session, whose exporter is another host module's, with a
     * warning naming the visit on its batch.
     */
    @Test(timeout = 60000)
    public void sessionWithNothingToExtractWritesNoFile() throws Exception {
        // The two sessions and the vessel visit are made in one transaction; keys[2] holds the
        // visit's key.
        final File outboxDir = new File(_folder.getRoot(), "empty");
        final Long[] keys = new Long[3];
        inTransaction(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                // The acknowledgement session's partner has no inbound transactions, so its run
                // finds nothing; its sequence is set to 5.
                EdiSession session = makeAckSession(EdiTradingPartner.findOrCreate("EXT_EMPTY_PTNR", null), "EXT_EMPTY", outboxDir);
                session.updateEdisessMsgSeqNbr(5L);
                keys[0] = session.getEdisessGkey();
                // The same kind of session switched to STOWPLAN, whose extract runs through
                // another module's exporter.
                EdiSession stowplan = makeAckSession(EdiTradingPartner.findOrCreate("EXT_STOW_PTNR", null), "EXT_STOW", outboxDir);
                stowplan.updateEdiMessageClassEnum(EdiMessageClassEnum.STOWPLAN);
                keys[1] = stowplan.getEdisessGkey();
                keys[2] = (Long) CarrierVisit.createVesselVisit("EXTSTOW01", ContextHelper.getThreadComplex()).getCvGkey();
            }
        });

        ((EdiExtractManager) Roastery.getBean("EdiExtractManager")).extractEdiSessionInBackground(keys[0]);
        HostLauncher.awaitIdle();
        // The stow plan session is extracted directly for the visit; the messages answered carry
        // the no-data warning.
        MessageCollector messages = ((EdiExtractManager) Roastery.getBean("EdiExtractManager")).extractEdiSession(null, keys[1], keys[2], null);

        String[] files = outboxDir.list();
        // list answers null if the folder was never created, so a null and an empty list both mean
        // no file.
        assertTrue("no file is written", files == null || files.length == 0);
        assertTrue(String.valueOf(messages), messages.containsMessage(EdiPropertyKeys.NO_DATA_FOR_CV));
        inTransaction(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                EdiSession session = (EdiSession) HibernateApi.getInstance().load(EdiSession.class, keys[0]);
                // The empty run ends with WARNINGS. The sequence stays at 5, and the batch made
                // for the run is removed with its interchange.
                assertEquals(EdiStatusEnum.WARNINGS, session.getEdisessLastRunStatus());
                assertEquals(Long.valueOf(5L), session.getEdisessMsgSeqNbr());
                assertTrue("the empty batch is removed with its interchange", HibernateApi.getInstance().findEntitiesByDomainQuery(
                        QueryUtils.createDomainQuery("EdiBatch").addDqPredicate(PredicateFactory.eq(EdiField.EDIBATCH_SESSION, keys[0]))).isEmpty());
                // The stow plan session keeps its batch, in WARNINGS and pointing at the visit the
                // warning names.
                assertEquals(EdiStatusEnum.WARNINGS, ((EdiSession) HibernateApi.getInstance().load(EdiSession.class, keys[1])).getEdisessLastRunStatus());
                EdiBatch batch = (EdiBatch) HibernateApi.getInstance().getUniqueEntityByDomainQuery(
                        QueryUtils.createDomainQuery("EdiBatch").addDqPredicate(PredicateFactory.eq(EdiField.EDIBATCH_SESSION, keys[1])));
                assertEquals(EdiStatusEnum.WARNINGS, batch.getEdibatchStatus());
                assertEquals(keys[2], batch.getEdibatchCarrierVisit().getCvGkey());
            }
        });
    }

    /**
     * The ERRORS fixture registers on each transaction a NO_SESSION_WITH_THIS_NAME violation whose
     * parameter is prefix_MISSING.
     */
    @Test(timeout = 60000)
    public void transactionWithErrorsIsRejectedWithItsErrorText() throws Exception {
        File outboxDir = new File(_folder.getRoot(), "rejected");
        final Long[] keys = makeAckSessionWithInboundBatch(_uc, "EXT_REJ", outboxDir, EdiStatusEnum.ERRORS);

        BizResponse response = EdiDelegate.extractSession(_uc, keys[2]);
        HostLauncher.awaitIdle();

        assertFalse(String.valueOf(response.getMessageCollector()), response.hasRequestFailed());
        // One file is expected; its acknowledgement carries the error key as code and the
        // parameter in its text.
        String xml = read(outboxDir.listFiles()[0]);
        assertTrue(xml, xml.contains("argo:ediAckErrCode=\"NO_SESSION_WITH_THIS_NAME\""));
        assertTrue(xml, xml.contains("EXT_REJ_MISSING"));
        inTransaction(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                EdiTransaction transaction = (EdiTransaction) HibernateApi.getInstance().load(EdiTransaction.class, keys[0]);
                // The transaction is REJECTED, and its stored error message includes the
                // violation's parameter.
                assertEquals(EdiAcknowledgementTypeEnum.REJECTED, transaction.getEditranAckType());
                assertTrue(transaction.getEditranAckErrMessage(), transaction.getEditranAckErrMessage().contains("EXT_REJ_MISSING"));
            }
        });
    }

    @Test(timeout = 60000)
    public void acknowledgementByInterchangeWritesOneFilePerInboundInterchange() throws Exception {
        File outboxDir = new File(_folder.getRoot(), "byint");
        final Long[] keys = makeAckSessionWithInboundBatch(_uc, "EXT_BYINT", outboxDir, EdiStatusEnum.COMPLETE);
        // Turns on acknowledgement by interchange for the session, then adds a second inbound
        // interchange in the same inbox and session, holding a third transaction.
        inTransaction(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                EdiSession session = (EdiSession) HibernateApi.getInstance().load(EdiSession.class, keys[2]);
                EdiSetting setting = new EdiSetting();
                setting.setFieldValue(EdiField.EDISTNG_SESSION, session);
                setting.setFieldValue(EdiField.EDISTNG_CONFIG_ID, ArgoConfig.ACK_ACKNOWLEDGE_BY_INTERCHANGE.getConfigId());
                setting.setFieldValue(EdiField.EDISTNG_VALUE, "true");
                HibernateApi.getInstance().save(setting);
                EdiTransaction other = (EdiTransaction) HibernateApi.getInstance().load(EdiTransaction.class, keys[1]);
                EdiInterchange interchange = EdiInterchange.create("EXT_BYINT_2.xml", other.getEditranBatch().getEdibatchInterchange().getEdiintMailbox());
                EdiBatch batch = EdiBatch.create(interchange, other.getEditranBatch().getEdibatchSession(), EdiProcessEnum.post);
                batch.setFieldValue(EdiField.EDIBATCH_MSG_REF_NBR, "EXT_BYINT_MR2");
                EdiTransaction.create("<booking nbr=\"EXT_BYINT3\"/>", batch, EdiStatusEnum.COMPLETE, 1L, 1L, new String[]{"EXT_BYINT3"}, null, null);
            }
        });

        // Extracts the session once, now covering two inbound interchanges.
        EdiDelegate.extractSession(_uc, keys[2]);
        HostLauncher.awaitIdle();

        File[] files = outboxDir.listFiles();
        // One file per inbound interchange, so two. Their order is not fixed, hence the checks run
        // on the joined text.
        assertEquals(2, files.length);
        String both = read(files[0]) + read(files[1]);
        assertTrue(both, both.contains("argo:ediAckInterchangeFileName=\"EXT_BYINT.xml\""));
        assertTrue(both, both.contains("argo:ediAckInterchangeFileName=\"EXT_BYINT_2.xml\""));
        assertTrue(both, both.contains("argo:ediAckReferenceNbr=\"EXT_BYINT3\""));
        // The two files take consecutive numbers, 42 and 43.
        assertTrue(both, both.contains("argo:interchangeNumber=\"42\"") && both.contains("argo:interchangeNumber=\"43\""));
        inTransaction(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                EdiSession session = (EdiSession) HibernateApi.getInstance().load(EdiSession.class, keys[2]);
                // Each interchange's batch took a number: 41 + 2 = 43.
                assertEquals("each interchange's batch moves the sequence on", Long.valueOf(43L), session.getEdisessMsgSeqNbr());
            }
        });
    }

    @Test(timeout = 60000)
    public void sessionWithMessageMapEndsInTheLicenceErrorOnItsBatchAndWritesNoFile() throws Exception {
        // Message types are seeded before the fixture, ahead of the lookup of the message map by
        // its id.
        seedMessageTypes(_uc);
        File outboxDir = new File(_folder.getRoot(), "mapped");
        final Long[] keys = makeAckSessionWithInboundBatch(_uc, "EXT_MAP", outboxDir, EdiStatusEnum.COMPLETE);
        inTransaction(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                EdiSession session = (EdiSession) HibernateApi.getInstance().load(EdiSession.class, keys[2]);
                // Giving the session a message map sends the extract through translation to EDI
                // text.
                session.setFieldValue(EdiField.EDISESS_MSG_MAP, HibernateApi.getInstance().getUniqueEntityByDomainQuery(QueryUtils.createDomainQuery("EdiMessageMap")
                        .addDqPredicate(PredicateFactory.eq(EdiField.EDIMAP_ID, "APERAK_D_96A_OUT"))));
                HibernateApi.getInstance().update(session);
            }
        });

        ((EdiExtractManager) Roastery.getBean("EdiExtractManager")).extractEdiSessionInBackground(keys[2]);
        HostLauncher.awaitIdle();

        String[] files = outboxDir.list();
        // No file is written when translation cannot run.
        assertTrue("no file is written", files == null || files.length == 0);
        inTransaction(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                EdiSession session = (EdiSession) HibernateApi.getInstance().load(EdiSession.class, keys[2]);
                // The run and its single batch both end in ERRORS.
                assertEquals(EdiStatusEnum.ERRORS, session.getEdisessLastRunStatus());
                List batches = HibernateApi.getInstance().findEntitiesByDomainQuery(
                        QueryUtils.createDomainQuery("EdiBatch").addDqPredicate(PredicateFactory.eq(EdiField.EDIBATCH_SESSION, keys[2])));
                assertEquals(1, batches.size());
                EdiBatch batch = (EdiBatch) batches.get(0);
                assertEquals(EdiStatusEnum.ERRORS, batch.getEdibatchStatus());
                // Error keys are gathered across every process of the batch, since the license
                // error may sit on any of them.
                List<String> errors = new ArrayList<String>();
                for (Object process : batch.getEdiBatchProcessSet()) {
                    for (Object error : ((EdiBatchProcess) process).getEdiErrorSet()) {
                        errors.add(((EdiError) error).getEdierrMessage().getMsgPropertyKey());
                    }
                }
                assertTrue(errors.toString(), errors.contains(EdiPropertyKeys.GOXML_LICENSE_NOT_FOUND.getKey()));
            }
        });
    }

    /** The session's extract extension rewrites the text that is written after mapping (afterEdiMap). */
    @Test(timeout = 60000)
    public void extractExtensionRewritesTheTextWritten() throws Exception {
        File outboxDir = new File(_folder.getRoot(), "extension");
        final Long[] keys = makeAckSessionWithInboundBatch(_uc, "EXT_XTN", outboxDir, EdiStatusEnum.COMPLETE);
        // The extension is saved and set on the session inside the read helper's callback.
        PresentationTestSupport.read(_uc, () -> {
            Extension extension = new Extension();
            extension.setFieldValue(MetafieldIdFactory.valueOf("extName"), "EXT_XTN_STAMP");
            extension.setFieldValue(MetafieldIdFactory.valueOf("extType"), "EDI_EXTRACT_INTERCEPTOR");
            // The afterEdiMap script prefixes the mapped text with a comment naming the session.
            extension.setFieldValue(MetafieldIdFactory.valueOf("extContents"),
                    "def afterEdiMap() { '<!-- ' + params.SESSION.edisessName + ' -->' + params.EDI_TRANSACTION }");
            HibernateApi.getInstance().save(extension);
            ((EdiSession) HibernateApi.getInstance().load(EdiSession.class, keys[2])).setFieldValue(EdiField.EDISESS_EXTRACT_EXTENSION, extension);
            return null;
        });

        EdiDelegate.extractSession(_uc, keys[2]);
        HostLauncher.awaitIdle();

        String text = read(outboxDir.listFiles()[0]);
        // The comment precedes the XML declaration, so the script's result is what gets written.
        assertTrue(text, text.startsWith("<!-- EXT_XTN_OUT_SESS --><?xml"));
        // The acknowledgement content itself survives the rewrite.
        assertTrue(text, text.contains("argo:ediAckReferenceNbr=\"EXT_XTN2\""));
    }

    /**
     * An inbound BOOKING batch of two transactions (keywords prefix1, prefix2) in an interchange of
     * a partner's inbox, as the inbound pipeline leaves them, and an outbound acknowledgement
     * session of that partner at message sequence 41; answers the keys of the two transactions and
     * of the session. A transaction in ERRORS carries an error of its posting.
     */
    public static Long[] makeAckSessionWithInboundBatch(UserContext inUc, final String inPrefix, final File inOutboxDir, final EdiStatusEnum inTranStatus) {
        // Slots 0 and 1 get the transaction keys and slot 2 the acknowledgement session's key;
        // filled inside the callback.
        final Long[] keys = new Long[3];
        new PersistenceTemplate(inUc).invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                EdiTradingPartner partner = EdiTradingPartner.findOrCreate(inPrefix + "_PTNR", null);
                // The inbox folder is a sibling of the outbox folder, named prefix_in, so the
                // outbox holds only extracted files.
                Inbox inbox = Inbox.findOrCreateInbox(partner, inPrefix + "_IN", new File(inOutboxDir.getParentFile(), inPrefix + "_in").getPath(),
                        EdiMessageDirectionEnum.R, EdiCommunicationTypeEnum.NONE, null, null, null, null);
                // The inbound session receives (R) BOOKING messages from the inbox, which is its
                // primary mailbox.
                EdiSession inSession = EdiSession.findOrCreateEdiSession(inPrefix + "_IN_SESS", partner, null, EdiMessageDirectionEnum.R,
                        EdiStatusEnum.COMPLETE, null, null);
                inSession.updateEdiMessageClassEnum(EdiMessageClassEnum.BOOKING);
                EdiSessionMailbox.findOrCreateSessionMailbox(inSession, inbox, Boolean.TRUE);
                EdiInterchange interchange = EdiInterchange.create(inPrefix + ".xml", inbox);
                // The batch is created for posting and given the message reference prefix_MR,
                // which the acknowledgement repeats.
                EdiBatch batch = EdiBatch.create(interchange, inSession, EdiProcessEnum.post);
                batch.setFieldValue(EdiField.EDIBATCH_MSG_REF_NBR, inPrefix + "_MR");
                // The batch takes the same status as its transactions.
                batch.updateEdibatchStatus(inTranStatus);
                for (int i = 0; i < 2; i++) {
                    // Transactions get sequence numbers 1 and 2, and keywords prefix1 and prefix2.
                    EdiTransaction transaction = EdiTransaction.create("<booking nbr=\"" + inPrefix + (i + 1) + "\"/>", batch, inTranStatus,
                            i + 1L, i + 1L, new String[]{inPrefix + (i + 1)}, null, null);
                    keys[i] = transaction.getEditranGkey();
                    // Only when the status is ERRORS: a posting process is started for the
                    // transaction and the violation is registered on it.
                    if (EdiStatusEnum.ERRORS.equals(inTranStatus)) {
                        EdiBatchProcess process = EdiBatchProcess.startEdiProcess(batch, EdiProcessEnum.post, 2L, null);
                        EdiError.registerError(process, transaction, BizViolation.create(EdiPropertyKeys.NO_SESSION_WITH_THIS_NAME, null, inPrefix + "_MISSING"));
                    }
                }
                // The outbound acknowledgement session of the same partner. At 41, its first
                // interchange gets number 42.
                EdiSession session = makeAckSession(partner, inPrefix, inOutboxDir);
                session.updateEdisessMsgSeqNbr(41L);
                keys[2] = session.getEdisessGkey();
            }
        });
        return keys;
    }

    /**
     * Reads the whole file as UTF-8, the encoding the XML declaration states.
     */
    private static String read(File inFile) throws IOException {
        return new String(Files.readAllBytes(inFile.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Runs the callback in a transaction of its own as the shared user context.
     */
    private static void inTransaction(CarinaPersistenceCallback inCallback) {
        new PersistenceTemplate(_uc).invoke(inCallback);
    }
}
