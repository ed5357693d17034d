/*
 * Runs the desktop screens through launch scripts. Each string is one command line: it opens a
 * node, picks rows, sets fields and presses actions. The combined text output is then checked,
 * together with rows read back through the rows and key helpers. Several tests split that output
 * on the "> open ulc ..." prompts, so that each check sees only the part of the output belonging
 * to one command. Each test starts its own complex, so the helpers' equality queries by name or
 * code find only the rows that test made. makeReleaseMap answers a command fragment that its
 * callers extend with a code, building their own release-map creates.
 */
package com.talbero.edi.ulc.server.application;

import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.edi.EdiField;
import com.talbero.edi.business.entity.EdiBatch;
import com.talbero.edi.business.entity.EdiFilterEntry;
import com.talbero.edi.business.entity.EdiJobSchedule;
import com.talbero.edi.business.entity.EdiMailbox;
import com.talbero.edi.business.entity.EdiMessageType;
import com.talbero.edi.business.entity.EdiReleaseMap;
import com.talbero.edi.business.entity.EdiSetting;
import com.talbero.edi.business.entity.EdiTradingPartner;
import com.talbero.edi.business.entity.EdiTransaction;
import com.talbero.edi.business.portal.communication.Outbox;
import com.talbero.edi.business.atoms.EdiCommunicationTypeEnum;
import com.talbero.edi.business.atoms.EdiMessageAgencyEnum;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.business.atoms.EdiMessageStandardEnum;
import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.services.business.rules.FlagType;
import com.talbero.services.business.rules.ServiceTestUtils;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.BizViolation;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import static com.talbero.edi.presentation.PresentationTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The desktop (ULC) screens, reached from the desktop menu (navigation/edi-ulc-navigation.xml) as
 * the launcher's user works in them: every node opens its screen; a filter gets an entry
 * through its form's child table, an entry of no known field is refused; a session gets an
 * additional mailbox through its form's child table, the same link again is refused; a numeric
 * setting out of its range or no number is refused, one within it saved; the
 * configuration tree's session and mailbox levels offer their own schedule kinds and show a
 * schedule under its owner only, a node deleted on the desktop stays out of it; the SNX
 * export of a tree node and of posting rules; the notes of several batches at once, a batch
 * without a map is not remapped (the batch table manager's rules); the upload refuses a file
 * without a session; the inspector shows the batch's partner and session, opened from the
 * errors table it has its desktop layout and a process's errors their desktop table; a
 * transaction in errors is posted from its form, one without a document opens from the
 * transactions table and from its batch's; a message type's XSD export, one dependent code
 * of a release map typed on either client, kept when the map is updated on the desktop; the
 * desktop tree deletes a session and a mailbox, not the complex.
 */
public class EdiDesktopScreensTest {

    @Rule
    public TemporaryFolder _folder = new ScreensFolder();

    @Test
    public void everyNodeOfTheDesktopMenuOpensItsScreen() {
        // Each argument is a separate command, and the output of all of them arrives as one
        // string.
        String out = launch("open ulc EDI_ADMINISTRATION", "open ulc EDI", "open ulc EDI_CONFIG", "open ulc EDI_TRADING_PARTNER", "open ulc EDI_MAILBOX",
                "open ulc EDI_SESSION", "open ulc EDI_MESSAGE_TYPE", "open ulc EDI_FILTER", "open ulc EDI_POSTING_RULES", "open ulc EDI_JOB_DEFINITION",
                "open ulc EDI_JOB_SCHEDULE", "open ulc EDI_UPLOAD", "open ulc EDI_INTERCHANGE", "open ulc EDI_BATCH", "open ulc EDI_STOWPLAN_BATCHES",
                "open ulc EDI_TRANSACTION", "open ulc EDI_ERRORS", "open ulc EDI_EVENT", "form ulc EDI047", "form ulc EDI046");
        // A line starting with "failed:" from any command, or a node with no desktop screen, fails
        // the whole walk.
        assertFalse(out, out.contains("\nfailed:") || out.contains("no desktop screen"));
        assertTrue(out, out.contains("EdiTransactionTableViewController on table EDI_TRANSACTIONS")
                && out.contains("EdiJobScheduleTableViewController on table EDI_JOB_SCHEDULES") && out.contains("dialog EDI Load open"));
    }

    @Test
    public void childTablesOfFiltersAndSessionsCreateRowsOfTheirMaster() throws Exception {
        UserContext uc = startSessionInNewComplex("ULCCHILDCPX");
        final Long[] keys = makePartnerWithInboxAndSession(uc, "ULCCHILD", _folder.newFolder("in"), null, EdiMessageClassEnum.STOWPLAN, null);
        // An outbox with direction S is made for the same partner name. It is the mailbox linked
        // to the session below.
        final Long outbox = read(uc, () -> Outbox.findOrCreateOutbox(EdiTradingPartner.findOrCreate("ULCCHILD_PTNR", null), "ULCCHILD_OUT",
                _folder.getRoot().getPath(), EdiMessageDirectionEnum.S, EdiCommunicationTypeEnum.NONE, null, null, null, null).getEdimlbxGkey());
        launch("open ulc EDI_FILTER CREATE edifltrName=ULCFLT edifltrDirection=R EXECUTE");
        // The script does not return the new filter's key, so the key is looked up by the filter's
        // name.
        Long filter = (Long) key(uc, "EdiFilter", EdiField.EDIFLTR_NAME, "ULCFLT");

        // The operator entry is expected to be accepted and the containerNbr entry refused. That
        // is why only one entry row is expected below.
        String out = launch("open ulc EDI_FILTER " + filter + " UPDATE table=ediFilterEntryTableKey CREATE edifltrenFieldId=operator edifltrenFromValue=MSK edifltrenToValue=MAE EXECUTE",
                "open ulc EDI_FILTER " + filter + " UPDATE table=ediFilterEntryTableKey CREATE edifltrenFieldId=containerNbr edifltrenFromValue=X EXECUTE");
        List entries = rows(uc, "EdiFilterEntry", EdiField.EDIFLTREN_FILTER, filter);
        assertEquals(out, 1, entries.size());
        // The entry is reloaded by its primary key inside read, so its To value is taken from the
        // store.
        assertEquals("MAE", read(uc, () -> ((EdiFilterEntry) HibernateApi.getInstance().load(EdiFilterEntry.class, ((EdiFilterEntry) entries.get(0)).getPrimaryKey())).getEdifltrenToValue()));
        assertTrue("an entry of no known field is refused", out.contains("A value is required for edifltrenFieldId"));

        // The same link command runs twice. Two link rows for the session, together with the
        // "already exists" message, are what the checks below expect.
        String link = "open ulc EDI_SESSION " + keys[2] + " UPDATE table=ediSessMlbxTableKey CREATE ediPtnrTableKey=" + keys[0] + " ediMlbxTableKey=" + outbox + " EXECUTE";
        // The settings command first presses EXECUTE with no setting chosen, then chooses
        // USE_FILE_NAME_FOR_SORTING and sets it to true before EXECUTE again.
        out = launch(link, link, "open ulc EDI_SESSION " + keys[2] + " UPDATE table=ediSessSettingTableKey CREATE EXECUTE USE_FILE_NAME_FOR_SORTING"
                + " USE_FILE_NAME_FOR_SORTING=true EXECUTE");
        assertEquals(out, 2, rows(uc, "EdiSessionMailbox", EdiField.EDISESSMLBX_SESSION, keys[2]).size());
        assertTrue(out, out.contains("A Session Mailbox already exists") && out.contains("EXECUTE is disabled"));
        // The desktop stores the boolean as lowercase "true", where the web form in
        // EdiSessionFormControllerTest stores "TRUE".
        assertEquals("true", ((EdiSetting) rows(uc, "EdiSetting", EdiField.EDISTNG_SESSION, keys[2]).get(0)).getEdistngValue());
        String numeric = "open ulc EDI_SESSION " + keys[2] + " UPDATE table=ediSessSettingTableKey CREATE EXECUTE EDI_POST_NUM_PARALLEL_JOBS EDI_POST_NUM_PARALLEL_JOBS=";
        // Three attempts are made: 99 is over the maximum of 32 and abc is not a number, so both
        // are refused. Only 12 is stored, so it is the second setting row, at index 1, after the
        // boolean one.
        out = launch(numeric + "99 EXECUTE", numeric + "abc EXECUTE", numeric + "12 EXECUTE");
        assertTrue(out, out.contains("The value 99 of EDI_POST_NUM_PARALLEL_JOBS exceeds the maximum 32") && out.contains("The value abc of EDI_POST_NUM_PARALLEL_JOBS is not a number"));
        assertEquals("12", ((EdiSetting) rows(uc, "EdiSetting", EdiField.EDISTNG_SESSION, keys[2]).get(1)).getEdistngValue());
    }

    @Test
    public void configTreeSchedulesAndSnxExports() throws Exception {
        UserContext uc = startSessionInNewComplex("ULCTREECPX");
        Long[] keys = makePartnerWithInboxAndSession(uc, "ULCTREE", _folder.newFolder("in"));
        File partnerSnx = new File(_folder.getRoot(), "partner.xml");
        File rulesSnx = new File(_folder.getRoot(), "rules.xml");
        // A schedule class of "?" makes the form list the classes it offers, so the session node
        // and the mailbox node show their own schedule kinds. The third command creates a schedule
        // that runs every 15 minutes on Mondays under the session.
        String out = launch("open ulc EDI_CONFIG node=EdiSession:" + keys[2] + " CREATE:EdiJobSchedule edijobschClassname=?",
                "open ulc EDI_CONFIG node=EdiMailbox:" + keys[1] + " CREATE:EdiJobSchedule edijobschClassname=?",
                "open ulc EDI_CONFIG node=EdiSession:" + keys[2] + " CREATE:EdiJobSchedule edijobschName=ULCSCH edijobschClassname=com.talbero.edi.business.scheduler.InboundSession"
                        + " edijobschComplex=" + uc.getScopeCoordinate().getScopeLevelCoord(2) + " edijobschHourOrMinute=MINUTE edijobschForEvery=15 ediJobSchMonday=true EXECUTE",
                "open ulc EDI_CONFIG node=Complex:" + uc.getScopeCoordinate().getScopeLevelCoord(2) + " UPDATE",
                "open ulc EDI_CONFIG file=" + partnerSnx + " node=EdiTradingPartner:" + keys[0] + " EDI_CONFIG_EXPORT_SNX",
                "open ulc EDI_POSTING_RULES node=BOOKING/LINEOP ediPostingFactUnitCategory=IMPRT ediPostingActionEnum=REJECT Save",
                "open ulc EDI_POSTING_RULES node=BOOKING file=" + rulesSnx + " ARG_EXPORT_SNX");
        // parts[1] to parts[5] hold the output of the five EDI_CONFIG commands in order. parts[0]
        // holds whatever came before them, and the output of the posting-rules commands falls
        // after the text of parts[5].
        String[] parts = out.split("> open ulc EDI_CONFIG");
        assertTrue(parts[1], parts[1].contains("InboundSession") && !parts[1].contains("CommunicationSession"));
        assertTrue(parts[2], parts[2].contains("CommunicationSession") && !parts[2].contains("InboundSession"));
        EdiJobSchedule schedule = (EdiJobSchedule) rows(uc, "EdiJobSchedule", EdiField.EDIJOBSCH_SESSION, keys[2]).get(0);
        // Monday alone is stored as the day-of-week value "2".
        assertEquals("2", schedule.getEdijobschDayofweek());
        // In the tree printed after the create, the schedule comes before the mailbox node. This
        // is read as the schedule being listed under the session and not under the mailbox.
        assertTrue("shown under its session only", parts[3].contains("ULCSCH [EdiJobSchedule:" + schedule.getPrimaryKey() + "]")
                && parts[3].indexOf("ULCSCH") < parts[3].indexOf("ULCTREE_MBX"));
        assertTrue("a complex is not edited from the tree", parts[4].contains("UPDATE is disabled"));
        assertTrue(new String(Files.readAllBytes(partnerSnx.toPath()), StandardCharsets.UTF_8).contains("name=\"ULCTREE_PTNR\""));
        assertTrue(new String(Files.readAllBytes(rulesSnx.toPath()), StandardCharsets.UTF_8).contains("ediPostingActionEnum=\"REJECT\""));

        // This partner is made only so that it can be deleted through the EDI046 form.
        Long gone = read(uc, () -> EdiTradingPartner.findOrCreate("ULCTREE_GONE", null).getEdiptnrGkey());
        out = launch("form ulc EDI046 node=EdiTradingPartner:" + gone + " DELETE", "open ulc EDI_CONFIG");
        // Only the output from the reopened tree onward is searched, so the delete command's own
        // text cannot contain ULCTREE_GONE.
        String reopened = out.substring(out.indexOf("> open ulc EDI_CONFIG"));
        assertTrue("a node deleted on the desktop stays out of the tree opened again: " + out, reopened.contains("ULCTREE_PTNR") && !reopened.contains("ULCTREE_GONE"));
    }

    @Test
    public void batchNotesInspectorAndUpload() throws Exception {
        UserContext uc = startSessionInNewComplex("ULCBATCHCPX");
        Long[] keys = makePartnerWithInboxAndSession(uc, "ULCBATCH", _folder.newFolder("in"));
        // The keys are carried out of the anonymous callback in an array, because the callback
        // cannot assign the test's local variables.
        final Serializable[] batches = new Serializable[2];
        inTransaction(uc, new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                batches[0] = makeLoadedBatch("ULCBATCH").getEdibatchGkey();
                batches[1] = makeLoadedBatch("ULCBATCH").getEdibatchGkey();
            }
        });
        File file = _folder.newFile("act.xml");
        // A batch in errors that has no map. The script tries to remap it.
        Long mapless = makeErroredBatch(uc, "ULCBATCH");
        // Four commands run: remap the mapless batch, update the notes of two batches selected
        // together, open the inspector on the second batch, and load a file with no session
        // chosen.
        String out = launch("open ulc EDI_BATCH " + mapless + " EDI_REMAP",
                "open ulc EDI_BATCH " + batches[0] + " " + batches[1] + " EDI_UPDATE_BATCH_NOTES edibatchNotes='seen twice' EXECUTE",
                "action EDI_INSPECTOR_EDIBATCH " + batches[1],
                "open ulc EDI_UPLOAD ediFileUploadPath=" + file + " Load");
        for (Serializable batch : batches) {
            // Each of the two batches is reloaded by key, and each must carry the notes from the
            // single update.
            assertEquals("seen twice", read(uc, () -> ((EdiBatch) HibernateApi.getInstance().load(EdiBatch.class, batch)).getEdibatchNotes()));
        }
        assertTrue(out, out.contains("batchPartnerName=ULCBATCH_PTNR") && out.contains("batchSessionName=ULCBATCH_SESS"));
        assertTrue("the web's rules: a batch without a map is not remapped", out.contains("EDI_REMAP is disabled") && out.contains("actions: EDI_POST EDI_REMAP (disabled)"));
        // The refused remap leaves the mapless batch with exactly one transaction.
        assertEquals(1, rows(uc, "EdiTransaction", EdiField.EDITRAN_BATCH, mapless).size());
        // Only the upload's output is searched, so the session message must come from Load, and no
        // progress may be shown after it.
        String upload = out.substring(out.indexOf("> open ulc EDI_UPLOAD"));
        assertTrue(upload, upload.contains("Select a Session") && !upload.contains("progress"));
    }

    @Test
    public void inspectorOpenedFromTheErrorsTableHasItsDesktopLayout() {
        UserContext uc = startSessionInNewComplex("ULCERRCPX");
        makePartnerWithInboxAndSession(uc, "ULCERR", _folder.getRoot());
        Long batch = makeErroredBatch(uc, "ULCERR");
        // made[0] holds the new process key and made[1] holds the key of the error registered on
        // it.
        final Long[] made = new Long[2];
        inTransaction(uc, new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                EdiBatch errored = (EdiBatch) HibernateApi.getInstance().load(EdiBatch.class, batch);
                com.talbero.edi.business.entity.EdiBatchProcess process = com.talbero.edi.business.entity.EdiBatchProcess.create(errored, 1L, 1L, 1L);
                made[0] = process.getEdiprocGkey();
                made[1] = com.talbero.edi.business.entity.EdiError.registerError(process, null,
                        BizViolation.create(com.talbero.edi.EdiPropertyKeys.REQUIRED_SESSION, null)).getEdierrGkey();
            }
        });
        Object transaction = key(uc, "EdiTransaction", EdiField.EDITRAN_BATCH, batch);
        // The third command opens the inspector from the errors table, goes to the EDI019 child
        // table, and opens the made process for update.
        String out = launch("open ulc EDI_TRANSACTION " + transaction + " UPDATE Post", "open ulc EDI_ERRORS " + made[1] + " EDI_ERROR_INSPECT_BATCH",
                "open ulc EDI_ERRORS " + made[1] + " EDI_ERROR_INSPECT_BATCH table=EDI019 " + made[0] + " UPDATE");
        assertTrue(out, out.contains("menu of EdiBatchInspectorVariformUiCommandLayoutStrategy: EDI_POST EDI_POST_ERROR EDI_REMAP"));
        assertTrue(out, out.contains("desktop table EdiBatchProcessErrChildTableViewController, filter by [edierrSeverity, edierrMessage]"));
        assertTrue("a transaction in errors is posted from its form", out.contains("Post clicked"));
        // After Post, two processes are expected for the batch.
        assertEquals(2, rows(uc, "EdiBatchProcess", EdiField.EDIPROC_BATCH, batch).size());
    }

    /** A transaction saved without a document opens on the desktop from the transactions table and from its batch's. */
    @Test
    public void transactionWithoutDocumentOpensFromTheTransactionAndBatchTables() {
        UserContext uc = startSessionInNewComplex("ULCNODOCCPX");
        makePartnerWithInboxAndSession(uc, "ULCNODOC", _folder.getRoot());
        final Long[] made = new Long[2];
        inTransaction(uc, new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                EdiBatch batch = makeLoadedBatch("ULCNODOC");
                made[0] = batch.getEdibatchGkey();
                made[1] = EdiTransaction.create(null, batch, 1L, 1L, null, null, null).getEditranGkey();
            }
        });
        String out = launch("open ulc EDI_TRANSACTION " + made[1] + " UPDATE",
                "open ulc EDI_BATCH " + made[0] + " UPDATE table=ediBatchTransactionTableKey " + made[1] + " UPDATE");
        // The transaction dialog must open twice, once from each table. A first index that is
        // smaller than the last index shows there were two distinct openings.
        assertTrue(out, !out.contains("failed:") && out.indexOf("dialog EDI Transaction open") < out.lastIndexOf("dialog EDI Transaction open"));
    }

    /** The XSD export writes the class's schema beside the base one; a class without a schema says so. */
    @Test
    public void messageTypeExportsTheSchemasOfItsClass() throws Exception {
        UserContext uc = startSessionInNewComplex("ULCXSDCPX");
        seedMessageTypes(uc);
        Object activity = key(uc, "EdiMessageType", EdiField.EDIMSG_ID, "ACTIVITYXML");
        // An INVENTORY message type is made. Its export is expected to report that no schema file
        // is available.
        Object inventory = read(uc, () -> EdiMessageType.findOrCreate(EdiMessageClassEnum.INVENTORY, "ULCINV", "1", "0", EdiMessageStandardEnum.XML,
                EdiMessageAgencyEnum.NONE, LifeCycleStateEnum.ACTIVE).getEdimsgGkey());
        File folder = _folder.newFolder("xsd");
        String out = launch("open ulc EDI_MESSAGE_TYPE " + activity + " UPDATE file=" + folder + " 'Export XSD File'",
                "open ulc EDI_MESSAGE_TYPE " + inventory + " UPDATE file=" + folder + " 'Export XSD File'");
        // The export writes the class's schema and also baseMapping.xsd into the chosen folder.
        assertTrue(new String(Files.readAllBytes(new File(folder, "activity.xsd").toPath()), StandardCharsets.UTF_8).contains("name=\"activityTransactions\""));
        assertTrue(new File(folder, "baseMapping.xsd").length() > 0);
        assertTrue(out, out.contains("Schema file [inventory.xsd] is not available for EdiMessageClass INVENTORY"));
    }

    /** One dependent code typed into a release map's form, on the web and on the desktop, is a list of one. */
    @Test
    public void oneDependentCodeIsAListOfOne() {
        UserContext uc = startSessionInNewComplex("ULCRELCPX");
        // map ends with "edirelmapEdiCode=", so appending a code gives a complete create of
        // another release map of the same flag type.
        String map = makeReleaseMap(uc, "ULCHOLD", "ULC1");
        Object type = key(uc, "EdiMessageType", EdiField.EDIMSG_ID, "RELEASECSV");
        Serializable first = (Serializable) key(uc, "EdiReleaseMap", EdiField.EDIRELMAP_EDI_CODE, "ULC1");
        // The first command runs on the web, where there is no "ulc" and the button is EXECUTE.
        // The second runs on the desktop, where the button is Create. Both give the first map's
        // key as the only dependent code.
        String out = launch("open EDI_MESSAGE_TYPE " + type + " UPDATE table=EDI_RELEASE_MAPS" + map + "ULC2 edirelmapDependentCodes=" + first + " EXECUTE",
                "open ulc EDI_MESSAGE_TYPE " + type + " UPDATE table=ediMsgTypeReleaseMapTableKey" + map + "ULC3 edirelmapDependentCodes=" + first + " Create");
        // Each new map is found by its code, and its dependent codes must be an array holding only
        // the first map's key.
        for (String code : new String[]{"ULC2", "ULC3"}) {
            assertArrayEquals(out, new Serializable[]{first}, read(uc, () -> ((EdiReleaseMap) HibernateApi.getInstance().findEntitiesByDomainQuery(
                    QueryUtils.createDomainQuery("EdiReleaseMap").addDqPredicate(PredicateFactory.eq(EdiField.EDIRELMAP_EDI_CODE, code))).get(0)).getEdirelmapDependentCodes()));
        }
    }

    /** A release map opens for update on the desktop with its dependent code, and Save keeps it. */
    @Test
    public void releaseMapUpdatedOnTheDesktopKeepsItsDependentCode() {
        UserContext uc = startSessionInNewComplex("ULCRELUPDCPX");
        String map = makeReleaseMap(uc, "ULCHOLDUPD", "UPD1");
        Object type = key(uc, "EdiMessageType", EdiField.EDIMSG_ID, "RELEASECSV");
        Serializable first = (Serializable) key(uc, "EdiReleaseMap", EdiField.EDIRELMAP_EDI_CODE, "UPD1");
        launch("open EDI_MESSAGE_TYPE " + type + " UPDATE table=EDI_RELEASE_MAPS" + map + "UPD2 edirelmapDependentCodes=" + first + " EXECUTE");
        Serializable second = (Serializable) key(uc, "EdiReleaseMap", EdiField.EDIRELMAP_EDI_CODE, "UPD2");
        String update = "open ulc EDI_MESSAGE_TYPE " + type + " UPDATE table=ediMsgTypeReleaseMapTableKey " + second + " UPDATE";
        // The first run only opens the map for update. The second changes the code to UPD3 and
        // saves.
        String out = launch(update, update + " edirelmapEdiCode=UPD3 Save");
        // The opened form must show the stored dependent code as a list of one.
        assertTrue(out, out.contains("edirelmapDependentCodes=[" + first + "]"));
        assertEquals(out, "UPD3", read(uc, () -> ((EdiReleaseMap) HibernateApi.getInstance().load(EdiReleaseMap.class, second)).getEdirelmapEdiCode()));
        assertArrayEquals(new Serializable[]{first}, read(uc, () -> ((EdiReleaseMap) HibernateApi.getInstance().load(EdiReleaseMap.class, second)).getEdirelmapDependentCodes()));
    }

    /** A node deleted on the desktop configuration tree goes through the generic delete; the complex is not deleted. */
    @Test
    public void configTreeDeletesANodeButNotTheComplex() throws Exception {
        UserContext uc = startSessionInNewComplex("ULCDELCPX");
        Long[] keys = makePartnerWithInboxAndSession(uc, "ULCDEL", _folder.newFolder("in"));
        // The session, the mailbox and the complex are deleted in turn from the tree, and only the
        // complex's delete is expected to be refused.
        String out = launch("open ulc EDI_CONFIG node=EdiSession:" + keys[2] + " DELETE", "open ulc EDI_CONFIG node=EdiMailbox:" + keys[1] + " DELETE",
                "open ulc EDI_CONFIG node=Complex:" + uc.getScopeCoordinate().getScopeLevelCoord(2) + " DELETE");
        // The deleted mailbox can still be loaded by its key and is marked OBSOLETE.
        assertEquals(out, LifeCycleStateEnum.OBSOLETE, read(uc, () -> ((EdiMailbox) HibernateApi.getInstance().load(EdiMailbox.class, keys[1])).getEdimlbxLifeCycleState()));
        // Only the output of the last command is searched for the mailbox's name.
        assertTrue(out, out.contains("DELETE is disabled") && !out.substring(out.lastIndexOf("> open")).contains("ULCDEL_MBX"));
    }

    /** Seeds the message types and makes release map inCode of RELEASECSV on the web; answers the words that create another (its code follows). */
    private static String makeReleaseMap(UserContext inUc, String inFlagTypeId, String inCode) {
        // The message types are seeded first, so the RELEASECSV lookup below has a row to find.
        seedMessageTypes(inUc);
        Long flagType = read(inUc, () -> ((FlagType) ServiceTestUtils.findOrCreateFlagType(inFlagTypeId, "hold", true, true, null)).getFlgtypGkey());
        String map = " CREATE ediReleaseFlagTypes=" + flagType + " edirelmapMatchQty=MatchQtyByReference edirelmapEdiCode=";
        launch("open EDI_MESSAGE_TYPE " + key(inUc, "EdiMessageType", EdiField.EDIMSG_ID, "RELEASECSV") + " UPDATE table=EDI_RELEASE_MAPS" + map + inCode + " EXECUTE");
        return map;
    }

    /**
     * Answers the primary key of the first row whose field equals inValue. With no match, get(0)
     * on the empty list throws, and the test fails.
     */
    private static Object key(UserContext inUc, String inEntityName, MetafieldId inField, Object inValue) {
        return ((com.talbero.framework.persistence.HibernatingEntity) rows(inUc, inEntityName, inField, inValue).get(0)).getPrimaryKey();
    }

    /**
     * Runs a domain query of one equality predicate on the named entity inside read, and answers
     * the raw list of matching entities.
     */
    private static List rows(UserContext inUc, String inEntityName, MetafieldId inField, Object inValue) {
        return read(inUc, () -> HibernateApi.getInstance().findEntitiesByDomainQuery(QueryUtils.createDomainQuery(inEntityName)
                .addDqPredicate(PredicateFactory.eq(inField, inValue))));
    }
}
