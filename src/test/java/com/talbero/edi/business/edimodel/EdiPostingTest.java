/*
 * Drives the EDI posting, reposting, remapping and cancelling requests against a host started once
 * for the class, then checks the batch, transaction and error rows they leave behind. Each test
 * builds a Partner, which creates an inbound session and a sent outbound batch. It records sent
 * transactions with send and feeds input through upload or uploadCoparn, and both of these go
 * through uploadFile, which loads a file in the background and returns the newest batch of the
 * inbound session. Background work is drained with HostLauncher.awaitIdle before assertions, and
 * entity reads are wrapped in read, which runs them with the shared user context. A distinct
 * prefix per partner keeps each test's rows apart on the shared host.
 */
package com.talbero.edi.business.edimodel;

import com.talbero.argo.ReleaseTransactionDocument;
import com.talbero.argo.ReleaseTransactionsDocument;
import com.talbero.argo.business.api.ArgoEdiFacade;
import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.argo.business.atoms.EdiReleaseMapUnitMatchEnum;
import com.talbero.argo.business.model.EdiPostingContext;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.EdiBizFacade;
import com.talbero.edi.business.atoms.EdiAcknowledgementTypeEnum;
import com.talbero.edi.business.atoms.EdiCommunicationTypeEnum;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.business.atoms.EdiProcessEnum;
import com.talbero.edi.business.atoms.EdiStatusEnum;
import com.talbero.edi.business.entity.EdiBatch;
import com.talbero.edi.business.entity.EdiBatchProcess;
import com.talbero.edi.business.entity.EdiError;
import com.talbero.edi.business.entity.EdiInterchange;
import com.talbero.edi.business.entity.EdiMessageMap;
import com.talbero.edi.business.entity.EdiReleaseMap;
import com.talbero.edi.business.entity.EdiSession;
import com.talbero.edi.business.entity.EdiSessionMailbox;
import com.talbero.edi.business.entity.EdiTradingPartner;
import com.talbero.edi.business.entity.EdiTransaction;
import com.talbero.edi.business.portal.communication.Inbox;
import com.talbero.edi.business.portal.communication.Outbox;
import com.talbero.edi.presentation.EdiDelegate;
import com.talbero.edi.presentation.PresentationTestSupport;
import com.talbero.edi.presentation.command.EdiErrorViewRepostCommand;
import com.talbero.extension.business.Extension;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.BizViolation;
import com.talbero.host.HostLauncher;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import static com.talbero.edi.presentation.PresentationTestSupport.seedMessageTypes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Inbound batches (acknowledgements uploaded as argo XML into a session without
 * a message map, or an EDIFACT file stopped by the translator licence) are posted, reposted,
 * remapped and cancelled by the requests the screens send. An acknowledgement resolves to the sent
 * transactions of its partner (by batch nbr and unit reference); one that resolves to none is the
 * bad transaction the poster rejects.
 */
public class EdiPostingTest {

    private static UserContext _uc;

    /**
     * Gives each Partner a fresh directory for its inbox and outbox; JUnit deletes it after each
     * test.
     */
    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    @BeforeClass
    public static void boot() {
        // The host is started once for the whole class and logs to standard output.
        _uc = new HostLauncher(System.out).start();
    }

    /** An APERAK accepting one sent unit and rejecting another marks each sent transaction. */
    @Test(timeout = 60000)
    public void acknowledgementMarksTheSentTransactionsAcceptedOrRejected() throws Exception {
        Partner p = new Partner("PSTACK");
        // Both sent transactions sit in the partner's single outbound batch, keyed by their unit
        // reference, so the acknowledgements below can resolve to them by batch nbr and unit.
        Long sent1 = p.send("PSTA0000001");
        Long sent2 = p.send("PSTA0000002");
        // The outbound batch key is used as the acknowledged message reference nbr; the first
        // acknowledgement accepts unit PSTA0000001, the second rejects PSTA0000002 with code 12.
        Long batch = p.upload(accepted(p._sentBatch, "PSTA0000001"), rejected(p._sentBatch, "PSTA0000002", "12", "Invalid value"));

        // Posting is requested by interchange key, so the poster reaches the uploaded batch
        // through its interchange.
        EdiDelegate.postInterchange(_uc, read(() -> EdiBatch.hydrate(batch).getEdibatchInterchange().getEdiintGkey()));
        // Posting runs in the background; without this wait the status reads below could run
        // before the batch is posted.
        HostLauncher.awaitIdle();

        assertEquals(EdiStatusEnum.COMPLETE, read(() -> EdiBatch.hydrate(batch).getEdibatchStatus()));
        assertAck(sent1, EdiAcknowledgementTypeEnum.ACCEPTED, null, 1L);
        // The stored rejection text is the code and the description joined by a hyphen, as the
        // expected "12-Invalid value" shows.
        assertAck(sent2, EdiAcknowledgementTypeEnum.REJECTED, "12-Invalid value", 1L);
        assertEquals(EdiMessageDirectionEnum.R, read(() -> tran(sent2).getEditranAckDirection()));
    }

    /** One bad transaction puts the batch in ERRORS; posting its errors posts that one only. */
    @Test(timeout = 60000)
    public void postingOnlyTheErrorsOfABatchRepostsJustTheBadTransaction() throws Exception {
        Partner p = new Partner("PSTERR");
        Long sent1 = p.send("PSTE0000001");
        // Only PSTE0000001 has been sent, so the second acknowledgement has no sent transaction to
        // resolve to and becomes the bad one.
        Long batch = p.upload(accepted(p._sentBatch, "PSTE0000001"), accepted(p._sentBatch, "PSTE0000002"));

        EdiDelegate.postBatch(_uc, batch);
        HostLauncher.awaitIdle();
        assertEquals(EdiStatusEnum.ERRORS, read(() -> EdiBatch.hydrate(batch).getEdibatchStatus()));
        // Index 1 is the second acknowledgement, because inbound orders the transactions by their
        // sequence within the batch.
        Long bad = inbound(batch).get(1);
        assertEquals(EdiStatusEnum.ERRORS, read(() -> tran(bad).getEditranStatus()));
        assertEquals(Collections.singletonList(EdiPropertyKeys.UNABLE_TO_RESOLVE_EDITRANSACTION_WITH_GIVEN_PARAMS.getKey()), errorKeys(bad));
        assertAck(sent1, EdiAcknowledgementTypeEnum.ACCEPTED, null, 1L);

        // Sending the missing unit only now makes the bad acknowledgement resolvable on the
        // repost.
        Long sent2 = p.send("PSTE0000002");
        // The request takes an array of batch keys; this test passes a single one.
        EdiDelegate.postBatchErrors(_uc, new Serializable[]{batch});
        HostLauncher.awaitIdle();

        assertEquals(EdiStatusEnum.COMPLETE, read(() -> EdiBatch.hydrate(batch).getEdibatchStatus()));
        assertEquals(EdiStatusEnum.COMPLETE, read(() -> tran(bad).getEditranStatus()));
        assertAck(sent2, EdiAcknowledgementTypeEnum.ACCEPTED, null, 1L);
        // An ack count still at 1 shows that the errors-only repost left the good transaction
        // alone.
        assertEquals("the good transaction is not posted again", Long.valueOf(1L), read(() -> tran(sent1).getEditranAckCount()));
        // The newest process of the batch is the errors repost, and it counted a single record:
        // the bad transaction.
        assertEquals(Long.valueOf(1L), read(() -> lastProcess(batch).getEdiprocRecordsTotal()));
    }

    /** Reposting selected transactions (foreground) posts those only. */
    @Test(timeout = 60000)
    public void repostingSelectedTransactionsPostsThoseOnly() throws Exception {
        Partner p = new Partner("PSTSEL");
        // Nothing has been sent yet, so both acknowledgements fail to resolve on the first post.
        Long batch = p.upload(accepted(p._sentBatch, "PSTS0000001"), accepted(p._sentBatch, "PSTS0000002"));
        // Posts through the key of the batch's newest process rather than through the batch key.
        EdiDelegate.postProcess(_uc, new Serializable[]{read(() -> lastProcess(batch).getEdiprocGkey())});
        HostLauncher.awaitIdle();
        assertEquals(EdiStatusEnum.ERRORS, read(() -> EdiBatch.hydrate(batch).getEdibatchStatus()));
        // Both units are sent only after the failed post, so each transaction keeps its error
        // until it is itself reposted.
        Long sent1 = p.send("PSTS0000001");
        Long sent2 = p.send("PSTS0000002");
        List<Long> received = inbound(batch);

        // No awaitIdle follows, so the assertions rely on postTransaction finishing its posting
        // before it returns.
        EdiDelegate.postTransaction(_uc, new Serializable[]{received.get(0)});

        assertEquals(EdiStatusEnum.COMPLETE, read(() -> tran(received.get(0)).getEditranStatus()));
        assertAck(sent1, EdiAcknowledgementTypeEnum.ACCEPTED, null, 1L);
        assertEquals(EdiStatusEnum.ERRORS, read(() -> tran(received.get(1)).getEditranStatus()));
        // A null ack count means the second sent transaction was never acknowledged.
        assertNull(read(() -> tran(sent2).getEditranAckCount()));
        // The batch stays in ERRORS while the second transaction still has errors.
        assertEquals(EdiStatusEnum.ERRORS, read(() -> EdiBatch.hydrate(batch).getEdibatchStatus()));
    }

    /**
     * The error view reposts every transaction of the batch that has the selected error, and no
     * other; a batch-level error selected with it (another batch's, of no transaction) holds none back.
     */
    @Test(timeout = 60000)
    public void errorViewRepostPostsTheTransactionsSharingTheSelectedError() throws Exception {
        Partner p = new Partner("PSTEVW");
        // The third acknowledgement references "X" plus the batch nbr, which matches no sent
        // batch, so it fails with a different error key from the first two.
        Long batch = p.upload(accepted(p._sentBatch, "PSTV0000001"), accepted(p._sentBatch, "PSTV0000002"),
                accepted("X" + p._sentBatch, "PSTV0000003"));
        // Posting before any send leaves the first two transactions with the same
        // unresolvable-transaction error.
        EdiDelegate.postBatch(_uc, batch);
        HostLauncher.awaitIdle();
        Long sent1 = p.send("PSTV0000001");
        Long sent2 = p.send("PSTV0000002");
        Long sent3 = p.send("PSTV0000003");
        List<Long> received = inbound(batch);
        assertEquals(Collections.singletonList(EdiPropertyKeys.INVALID_MSG_REF_NUMBER.getKey()), errorKeys(received.get(2)));
        // A second partner's COPARN upload stops at mapping and leaves an error tied to its batch
        // process and to no transaction.
        Long coparn = new Partner("PSTEVB").uploadCoparn();
        // The first error of that COPARN batch's newest process is the batch-level error added to
        // the selection.
        Long batchError = read(() -> ((EdiError) HibernateApi.getInstance().findEntitiesByDomainQuery(QueryUtils.createDomainQuery("EdiError")
                .addDqPredicate(PredicateFactory.eq(EdiField.EDIERR_BATCH_PROCESS, lastProcess(coparn).getEdiprocGkey()))).get(0)).getEdierrGkey());

        // Only the first transaction's error is selected. The second transaction carries the same
        // error and is reposted too; the third, whose error differs, is not.
        new EdiErrorViewRepostCommand().execute("EdiError", new Serializable[]{errors(received.get(0)).get(0), batchError});
        HostLauncher.awaitIdle();

        assertEquals(EdiStatusEnum.COMPLETE, read(() -> tran(received.get(0)).getEditranStatus()));
        assertEquals(EdiStatusEnum.COMPLETE, read(() -> tran(received.get(1)).getEditranStatus()));
        assertAck(sent1, EdiAcknowledgementTypeEnum.ACCEPTED, null, 1L);
        assertAck(sent2, EdiAcknowledgementTypeEnum.ACCEPTED, null, 1L);
        assertEquals(EdiStatusEnum.ERRORS, read(() -> tran(received.get(2)).getEditranStatus()));
        assertNull(read(() -> tran(sent3).getEditranAckCount()));
        // The third transaction still has exactly one active error, so the repost neither cleared
        // it nor added another.
        assertEquals(1, errorKeys(received.get(2)).size());
    }

    /** Cancel turns the selected batches in ERRORS to CANCELLED and leaves the others as they are. */
    @Test(timeout = 60000)
    public void cancelLeavesOnlyErroredBatchesCancelled() throws Exception {
        Partner p = new Partner("PSTCAN");
        // Holds the keys in an array because the lambda below can only capture effectively final
        // locals.
        final Long[] batches = new Long[2];
        for (int i = 0; i < 2; i++) {
            // Batch 0 is put in ERRORS and batch 1 in COMPLETE, so one cancel request covers both
            // the changed case and the untouched case.
            final EdiStatusEnum status = i == 0 ? EdiStatusEnum.ERRORS : EdiStatusEnum.COMPLETE;
            // Each batch gets its own interchange file name.
            final String file = "pstcan" + i + ".xml";
            batches[i] = read(() -> {
                // The batch is built directly on the partner's inbox and inbound session without
                // an upload, so no load or post can change the status set next.
                EdiBatch batch = EdiBatch.create(EdiInterchange.create(file, Inbox.findInbox("PSTCAN_IN")), EdiSession.hydrate(p._inSession), EdiProcessEnum.post);
                batch.updateEdibatchStatus(status);
                return batch.getEdibatchGkey();
            });
        }

        // No awaitIdle follows, so the checks assume cancelBatch has finished when it returns.
        EdiDelegate.cancelBatch(_uc, batches);

        assertEquals(EdiStatusEnum.CANCELLED, read(() -> EdiBatch.hydrate(batches[0]).getEdibatchStatus()));
        assertEquals(EdiStatusEnum.COMPLETE, read(() -> EdiBatch.hydrate(batches[1]).getEdibatchStatus()));
    }

    /**
     * The remap screen offers the batch's and the session's maps when they differ; remap deletes
     * the batch's transactions and classifies and maps the batch again with the chosen map (here up
     * to the translator licence).
     */
    @Test(timeout = 60000)
    public void remapOfABatchDeletesItsTransactionsAndMapsItAgain() throws Exception {
        Partner p = new Partner("PSTMAP");
        // The COPARN batch is mapped with the built-in map and stops at the translator licence.
        Long batch = p.uploadCoparn();
        Long coparn = read(() -> EdiBatch.hydrate(batch).getEdibatchMsgMap().getEdimapGkey());
        // Adds a transaction to the batch by hand so that the remap's deletion of it can be
        // checked.
        Long old = read(() -> EdiTransaction.create("<old/>", EdiBatch.hydrate(batch), 1L, 1L, null, null, null).getEditranGkey());
        // Copies the built-in map's file and message type under a new name and sets the copy on
        // the session, so the batch's map and the session's map now differ.
        Long other = read(() -> {
            EdiMessageMap map = EdiMessageMap.hydrate(coparn);
            EdiMessageMap copy = EdiMessageMap.create("PSTMAP_COPARN", "another COPARN map", EdiMessageDirectionEnum.R, null,
                    Boolean.FALSE, map.getEdimapFile(), map.getEdimapEdiMsgType());
            EdiSession.hydrate(p._inSession).setFieldValue(EdiField.EDISESS_MSG_MAP, copy);
            return copy.getEdimapGkey();
        });
        // Counted before the remap so that exactly one new map process can be asserted afterwards.
        int mapProcesses = countProcesses(batch, EdiProcessEnum.map);

        // The offered maps are keyed by map name, with the map gkey as a string value, hence
        // String.valueOf in the checks.
        Map offered = (Map) EdiDelegate.getBatchAndSessionMsgMap(_uc, new Serializable[]{batch}).getAttribute("EDIBATCH_MSG_MAP");
        assertEquals(String.valueOf(coparn), offered.get("COPARN_D_95B_IN"));
        assertEquals(String.valueOf(other), offered.get("PSTMAP_COPARN"));
        EdiDelegate.remapBatch(_uc, batch, other);
        HostLauncher.awaitIdle();

        // get answers null once the row has been deleted, which shows the hand-made transaction
        // was removed.
        assertNull(read(() -> HibernateApi.getInstance().get(EdiTransaction.class, old)));
        assertEquals(other, read(() -> EdiBatch.hydrate(batch).getEdibatchMsgMap().getEdimapGkey()));
        assertEquals(mapProcesses + 1, countProcesses(batch, EdiProcessEnum.map));
        // The new map process stops at the translator licence again, just as the first mapping
        // did.
        assertEquals(Collections.singletonList(EdiPropertyKeys.GOXML_LICENSE_NOT_FOUND.getKey()), read(() -> errorKeys(lastProcess(batch))));
    }

    /** Remapping an interchange replaces its batches by a new one loaded from its segments, classified and mapped. */
    @Test(timeout = 60000)
    public void remapOfAnInterchangeReplacesItsBatchByANewlyMappedOne() throws Exception {
        Partner p = new Partner("PSTINT");
        Long batch = p.uploadCoparn();
        Long interchange = read(() -> EdiBatch.hydrate(batch).getEdibatchInterchange().getEdiintGkey());

        // Asks for the whole interchange to be mapped again, and then waits for the background
        // job.
        EdiDelegate.mapInterchange(_uc, interchange);
        HostLauncher.awaitIdle();

        // The old batch row no longer exists; the interchange now lists exactly one new batch.
        assertNull(read(() -> HibernateApi.getInstance().get(EdiBatch.class, batch)));
        List<Long> batches = read(() -> EdiInterchange.hydrate(interchange).getBatchKeys());
        assertEquals(1, batches.size());
        // The expected value equals the six apostrophe-terminated segments in the uploaded text,
        // from UNA to UNZ.
        assertEquals(Long.valueOf(6L), read(() -> EdiBatch.hydrate(batches.get(0)).getEdibatchSegmentCount()));
        // The new batch keeps the partner's inbound session.
        assertEquals(p._inSession, read(() -> EdiBatch.hydrate(batches.get(0)).getEdibatchSession().getEdisessGkey()));
        // The new batch went through exactly one classify process before mapping.
        assertEquals(1, countProcesses(batches.get(0), EdiProcessEnum.classify));
        assertEquals(Collections.singletonList(EdiPropertyKeys.GOXML_LICENSE_NOT_FOUND.getKey()), read(() -> errorKeys(lastProcess(batches.get(0)))));
    }

    /** A post extension that sets SKIP_POSTER skips the poster; one whose code fails is told on the transaction. */
    @Test(timeout = 60000)
    public void postExtensionSkipsThePosterAndItsFailureIsTold() throws Exception {
        Partner p = new Partner("PSTEXT");
        Long sent1 = p.send("PSTX0000001");
        Long sent2 = p.send("PSTX0000002");
        // Saves a post interceptor and attaches it to the inbound session. Its beforeEdiPost sets
        // SKIP_POSTER for the transaction whose XML contains PSTX0000002. Its afterEdiPost throws
        // whenever that flag is set, so the second transaction is both skipped and failed.
        read(() -> {
            Extension extension = new Extension();
            extension.setFieldValue(MetafieldIdFactory.valueOf("extName"), "PSTEXT_POST");
            extension.setFieldValue(MetafieldIdFactory.valueOf("extType"), "EDI_POST_INTERCEPTOR");
            extension.setFieldValue(MetafieldIdFactory.valueOf("extContents"),
                    "def beforeEdiPost() { params.SKIP_POSTER = xmlObject.toString().contains('PSTX0000002') }\n"
                    + "def afterEdiPost() { if (params.SKIP_POSTER) throw new IllegalStateException('PSTX0000002 is held') }");
            HibernateApi.getInstance().save(extension);
            EdiSession.hydrate(p._inSession).setFieldValue(EdiField.EDISESS_POST_EXTENSION, extension);
            return null;
        });
        // The extension is attached before the upload, so both transactions are posted with it.
        Long batch = p.upload(accepted(p._sentBatch, "PSTX0000001"), accepted(p._sentBatch, "PSTX0000002"));

        EdiDelegate.postBatch(_uc, batch);
        HostLauncher.awaitIdle();

        assertAck(sent1, EdiAcknowledgementTypeEnum.ACCEPTED, null, 1L);
        assertNull("the poster is skipped", read(() -> tran(sent2).getEditranAckCount()));
        // Index 1 is the PSTX0000002 acknowledgement, the one the extension held back.
        Long held = inbound(batch).get(1);
        assertEquals(EdiStatusEnum.ERRORS, read(() -> tran(held).getEditranStatus()));
        // The error message object is turned into text, which must carry the message thrown by
        // afterEdiPost.
        String error = read(() -> String.valueOf(EdiError.hydrate(errors(held).get(0)).getEdierrMessage()));
        assertTrue(error, error.contains("PSTX0000002 is held"));
    }

    /** The vessel visit of a release is looked up with the line its EDI names; a line that does not exist is told as none. */
    @Test(timeout = 60000)
    public void releaseVisitLookupTellsTheLineTheEdiVesselVisitNames() throws Exception {
        // Creates the line, so the first lookup names an existing line and the second names a line
        // that does not exist.
        read(() -> LineOperator.findOrCreateLineOperator("PSTLIN"));
        // A violation whose single parameter is the line code is printed with that parameter in
        // brackets.
        assertEquals("[CANNOT_RESOLVE_VESSEL_VISIT_AT_FACILITY, CANNOT_RESOLVE_VESSEL_VISIT_LINE [PSTLIN]]", releaseVisitViolations("PSTLIN"));
        assertEquals("[CANNOT_RESOLVE_VESSEL_VISIT_AT_FACILITY, CANNOT_RESOLVE_VESSEL_VISIT_NOLINE]", releaseVisitViolations("PSTNOLINE"));
    }

    /** The violations of looking up the visit of a release for an unknown visit whose EDI names that line. */
    private static String releaseVisitViolations(String inLine) throws Exception {
        // Parses a single release whose EDI vessel visit (vessel PSTV, voyage PST9) is unknown and
        // names the given line code.
        ReleaseTransactionDocument.ReleaseTransaction release = ReleaseTransactionsDocument.Factory.parse(
                "<argo:releaseTransactions xmlns:argo=\"http://www.talbero.com/argo\"><argo:releaseTransaction>"
                + "<argo:ediVesselVisit argo:vesselId=\"PSTV\" argo:inOperatorVoyageNbr=\"PST9\"><argo:shippingLine argo:shippingLineCode=\""
                + inLine + "\"/></argo:ediVesselVisit></argo:releaseTransaction></argo:releaseTransactions>").getReleaseTransactions().getReleaseTransactionArray(0);
        // A map that is never saved, set to match units by unit id and visit.
        EdiReleaseMap map = new EdiReleaseMap();
        map.setFieldValue(EdiField.EDIRELMAP_UNIT_MATCH, EdiReleaseMapUnitMatchEnum.ByUnitIdAndVisit);
        // The posting context carries only the RELEASE message class.
        EdiPostingContext context = new EdiPostingContext();
        context.setEdiMessageClass(EdiMessageClassEnum.RELEASE);
        // If the lookup throws no violation, the list stays empty and the method answers "[]".
        List<String> violations = new ArrayList<>();
        try {
            ((ArgoEdiFacade) Roastery.getBean("argoEdiFacade")).findVesselVisitForRelease(context, release, map, null, null);
        } catch (BizViolation bv) {
            // Walks the violations carried by the thrown one; the raw iterator needs a cast for
            // each item.
            for (Iterator it = bv.iterator(); it.hasNext(); ) {
                BizViolation violation = (BizViolation) it.next();
                // A parameter is appended only when there is exactly one, giving for example
                // "CANNOT_RESOLVE_VESSEL_VISIT_LINE [PSTLIN]". With none, or with more than one,
                // only the key is added.
                boolean line = violation.getParms() != null && violation.getParms().length == 1;
                violations.add(violation.getResourceKey() + (line ? " " + Arrays.toString(violation.getParms()) : ""));
            }
        }
        // List.toString gives the bracketed, comma-separated form the test compares against.
        return violations.toString();
    }

    // ------------------------------------------------------------------------------------------

    /**
     * A partner with an inbox and an inbound ACKNOWLEDGEMENT session without a message map, and an
     * outbox, an outbound session and a batch sent through it.
     */
    private final class Partner {
        /**
         * Also names the partner's files and the background load job.
         */
        private final String _prefix;
        /**
         * Gkey of the inbound session that the uploads load into.
         */
        private final Long _inSession;
        /**
         * Gkey of the outbound batch; it also serves as the batch nbr that the acknowledgements
         * reference.
         */
        private final Long _sentBatch;

        Partner(final String inPrefix) throws Exception {
            _prefix = inPrefix;
            // newFolder fails if the folder already exists, so each prefix can be used only once
            // per test.
            final String dir = _folder.newFolder(inPrefix).getPath();
            // Carries the two keys out of the lambda, which cannot assign the final fields itself.
            final Long[] keys = new Long[2];
            read(() -> {
                EdiTradingPartner partner = EdiTradingPartner.findOrCreate(inPrefix + "_PTNR", null);
                Inbox inbox = Inbox.findOrCreateInbox(partner, inPrefix + "_IN", dir, EdiMessageDirectionEnum.R,
                        EdiCommunicationTypeEnum.NONE, null, null, null, null);
                EdiSession in = EdiSession.findOrCreateEdiSession(inPrefix + "_IN_SESS", partner, null, EdiMessageDirectionEnum.R,
                        EdiStatusEnum.UNKNOWN, null, null);
                // Gives the inbound session the ACKNOWLEDGEMENT message class, the same msgClass
                // the uploaded acknowledgements declare.
                in.updateEdiMessageClassEnum(EdiMessageClassEnum.ACKNOWLEDGEMENT);
                // Links each session to its own mailbox; the outbound pair is built the same way
                // below.
                EdiSessionMailbox.findOrCreateSessionMailbox(in, inbox, Boolean.TRUE);
                Outbox outbox = Outbox.findOrCreateOutbox(partner, inPrefix + "_OUT", dir, EdiMessageDirectionEnum.S,
                        EdiCommunicationTypeEnum.NONE, null, null, null, null);
                EdiSession out = EdiSession.findOrCreateEdiSession(inPrefix + "_OUT_SESS", partner, null, EdiMessageDirectionEnum.S,
                        EdiStatusEnum.UNKNOWN, null, null);
                EdiSessionMailbox.findOrCreateSessionMailbox(out, outbox, Boolean.TRUE);
                keys[0] = in.getEdisessGkey();
                // The sent batch gets its own interchange in the outbox and is created with the
                // extract process.
                keys[1] = EdiBatch.create(EdiInterchange.create(inPrefix + "_sent.edi", outbox), out, EdiProcessEnum.extract).getEdibatchGkey();
                return null;
            });
            _inSession = keys[0];
            _sentBatch = keys[1];
        }

        /** A transaction sent in the outbound batch for that unit (its primary keyword). */
        Long send(final String inUnit) {
            return read(() -> {
                EdiBatch batch = EdiBatch.hydrate(_sentBatch);
                // The next sequence is one more than the current size of the batch's transaction
                // set, or 1 when the set is null; a third send, for example, gets 3 for both
                // sequence values.
                long seq = batch.getEdiTransactionSet() == null ? 1L : batch.getEdiTransactionSet().size() + 1L;
                // Stored COMPLETE with the unit as its only keyword, which is the value an
                // acknowledgement's reference nbr is matched against.
                return EdiTransaction.create("<sent/>", batch, EdiStatusEnum.COMPLETE, seq, seq, new String[]{inUnit}, null, null).getEditranGkey();
            });
        }

        /** Uploads the acknowledgements as one argo XML file, as the upload screen does without posting; answers the new batch. */
        Long upload(String... inAckTransactions) throws Exception {
            // Wraps all the given acknowledgements in a single root element, so they load as one
            // batch.
            StringBuilder xml = new StringBuilder("<argo:ackTransactions xmlns:argo=\"http://www.talbero.com/argo\">");
            for (String ack : inAckTransactions) {
                xml.append(ack);
            }
            // The file name comes from the lower-cased prefix, for example "pstack.xml".
            return uploadFile(_prefix.toLowerCase() + ".xml", xml.append("</argo:ackTransactions>").toString());
        }

        /** Makes the inbound session a COPARN booking session (built-in map) and uploads a COPARN with one message. */
        Long uploadCoparn() throws Exception {
            // Seeds the message types first so that the built-in map can be found by name.
            seedMessageTypes(_uc);
            read(() -> {
                EdiSession session = EdiSession.hydrate(_inSession);
                // Setting the map and the BOOKING class on the session makes the upload classify
                // and map as COPARN.
                session.setFieldValue(EdiField.EDISESS_MSG_MAP, EdiMessageMap.find("COPARN_D_95B_IN"));
                session.updateEdiMessageClassEnum(EdiMessageClassEnum.BOOKING);
                return null;
            });
            // A single COPARN message whose sender is the partner's name and whose booking number
            // starts with the prefix.
            return uploadFile(_prefix.toLowerCase() + ".edi", "UNA:+.? 'UNB+UNOA:2+" + _prefix + "_PTNR+TERMINAL+200101:1200+31'"
                    + "UNH+1+COPARN:D:95B:UN'BGM+11+" + _prefix + "BKG+9'UNT+3+1'UNZ+1+31'");
        }

        /**
         * Loads the text as a file into the inbound session in the background, waits for the load
         * to finish, and returns the newest batch of that session.
         */
        Long uploadFile(String inFileName, String inText) throws Exception {
            EdiBizFacade facade = (EdiBizFacade) Roastery.getBean("ediBizFacade");
            // The job name includes the prefix, and the bytes are passed as UTF-8.
            facade.loadClassifyMapAndPostInBackground(_uc, "loadEdiInterchange" + _prefix, inFileName,
                    new ByteArrayInputStream(inText.getBytes(StandardCharsets.UTF_8)), _inSession, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE);
            HostLauncher.awaitIdle();
            // Takes the session's batch with the highest gkey; this relies on the load having just
            // created it.
            return read(() -> ((EdiBatch) HibernateApi.getInstance().findEntitiesByDomainQuery(QueryUtils.createDomainQuery("EdiBatch")
                    .addDqPredicate(PredicateFactory.eq(EdiField.EDIBATCH_SESSION, _inSession))
                    .addDqOrdering(Ordering.desc(EdiField.EDIBATCH_GKEY))).get(0)).getEdibatchGkey());
        }
    }

    /** One acknowledgement transaction (argo XML of an APERAK/CONTRL/997) accepting the unit sent in that batch. */
    private static String accepted(Object inSentBatchNbr, String inUnit) {
        return ack(inSentBatchNbr, "ACCEPTED", "<argo:ediAckHeaderReference ediAckReferenceNbr=\"" + inUnit + "\"/>");
    }

    /** One acknowledgement transaction rejecting the unit sent in that batch with that error. */
    private static String rejected(Object inSentBatchNbr, String inUnit, String inCode, String inText) {
        return ack(inSentBatchNbr, "REJECTED", "<argo:ediAcknowledgement ediAckReferenceNbr=\"" + inUnit + "\">"
                + "<argo:ediAckError ediAckErrCode=\"" + inCode + "\" ediAckErrDescription=\"" + inText + "\"/></argo:ediAcknowledgement>");
    }

    private static String ack(Object inSentBatchNbr, String inStatus, String inReferences) {
        // The sent batch value goes into ediAckMsgReferenceNbr. It is typed Object so that either
        // a Long gkey or a string such as "X" plus the gkey fits.
        return "<argo:ackTransaction msgClass=\"ACKNOWLEDGEMENT\" ediAckStatus=\"" + inStatus + "\" ediAckMsgReferenceNbr=\"" + inSentBatchNbr + "\">"
                + "<argo:Interchange InterchangeNumber=\"1\"/>" + inReferences + "</argo:ackTransaction>";
    }

    /**
     * Checks the ack type, the ack error text and the ack count of a sent transaction, each in its
     * own read; a null inError expects no error text.
     */
    private static void assertAck(Long inSent, EdiAcknowledgementTypeEnum inType, String inError, Long inCount) {
        assertEquals(inType, read(() -> tran(inSent).getEditranAckType()));
        assertEquals(inError, read(() -> tran(inSent).getEditranAckErrMessage()));
        assertEquals(inCount, read(() -> tran(inSent).getEditranAckCount()));
    }

    /**
     * Uses load rather than get, so it must run inside read and expects the row to exist.
     */
    private static EdiTransaction tran(Long inGkey) {
        return (EdiTransaction) HibernateApi.getInstance().load(EdiTransaction.class, inGkey);
    }

    /** The batch's transactions in their order in the batch. */
    private static List<Long> inbound(Long inBatch) {
        return read(() -> {
            List<Long> keys = new ArrayList<>();
            for (Object t : HibernateApi.getInstance().findEntitiesByDomainQuery(QueryUtils.createDomainQuery("EdiTransaction")
                    .addDqPredicate(PredicateFactory.eq(EdiField.EDITRAN_BATCH, inBatch)).addDqOrdering(Ordering.asc(EdiField.EDITRAN_SEQ_WITHIN_BATCH)))) {
                keys.add(((EdiTransaction) t).getEditranGkey());
            }
            return keys;
        });
    }

    /**
     * Returns the process with the highest gkey; it has no read of its own, so callers wrap it in
     * one.
     */
    private static EdiBatchProcess lastProcess(Long inBatch) {
        return (EdiBatchProcess) HibernateApi.getInstance().findEntitiesByDomainQuery(QueryUtils.createDomainQuery("EdiBatchProcess")
                .addDqPredicate(PredicateFactory.eq(EdiField.EDIPROC_BATCH, inBatch)).addDqOrdering(Ordering.desc(EdiField.EDIPROC_GKEY))).get(0);
    }

    /**
     * Counts the batch's processes of a single kind, inside its own read.
     */
    private static int countProcesses(Long inBatch, EdiProcessEnum inId) {
        return read(() -> HibernateApi.getInstance().findEntitiesByDomainQuery(QueryUtils.createDomainQuery("EdiBatchProcess")
                .addDqPredicate(PredicateFactory.eq(EdiField.EDIPROC_BATCH, inBatch))
                .addDqPredicate(PredicateFactory.eq(EdiField.EDIPROC_ID, inId))).size());
    }

    /** The active errors of the transaction. */
    private static List<Long> errors(Long inTran) {
        return read(() -> {
            List<Long> keys = new ArrayList<>();
            for (EdiError error : EdiError.findEdiError(tran(inTran))) {
                // An error whose active flag is null is counted as active; only an explicit FALSE
                // is left out.
                if (!Boolean.FALSE.equals(error.getEdierrIsActive())) {
                    keys.add(error.getEdierrGkey());
                }
            }
            return keys;
        });
    }

    /**
     * Returns the message property key of each active error of the transaction, in the order
     * errors returns them.
     */
    private static List<String> errorKeys(Long inTran) {
        return read(() -> {
            List<String> keys = new ArrayList<>();
            for (Long error : errors(inTran)) {
                keys.add(EdiError.hydrate(error).getEdierrMessage().getMsgPropertyKey());
            }
            return keys;
        });
    }

    /**
     * Lists the keys of every error tied to the process, whether it is active or not; the caller
     * must already be inside read.
     */
    private static List<String> errorKeys(EdiBatchProcess inProcess) {
        List<String> keys = new ArrayList<>();
        for (Object e : HibernateApi.getInstance().findEntitiesByDomainQuery(QueryUtils.createDomainQuery("EdiError")
                .addDqPredicate(PredicateFactory.eq(EdiField.EDIERR_BATCH_PROCESS, inProcess.getEdiprocGkey())))) {
            keys.add(((EdiError) e).getEdierrMessage().getMsgPropertyKey());
        }
        return keys;
    }

    /**
     * Every entity access in the tests goes through here, with the user context started in boot.
     */
    private static <T> T read(Supplier<T> inRead) {
        return PresentationTestSupport.read(_uc, inRead);
    }
}
