/*
 * Integration tests for EDI job scheduling on top of Quartz, run against a live Hibernate-backed
 * environment. setUp first wipes leftovers from earlier runs, then builds a chain of entities in
 * which each step needs the gkeys of the ones before it: trading partner, inbox and outbox
 * mailboxes, message type, message map, inbound session, queued outbound interchange,
 * session-mailbox links and a job schedule. The tests schedule jobs through the job manager or the
 * EDI facade, then check Quartz state and the "currently scheduled" flag on job definitions. State
 * is shared between these steps only through instance fields, and each unit of persistence work is
 * wrapped in its own start/end Hibernate pair. tearDown removes the same entity graph again.
 */
package com.talbero.edi.business.scheduler;

import com.talbero.argo.ArgoJobField;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.argo.business.atoms.JobFrequencyEnum;
import com.talbero.argo.business.job.AbstractJobDefinition;
import com.talbero.argo.business.job.IJobManager;
import com.talbero.argo.business.model.Complex;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.model.Yard;
import com.talbero.argo.business.reference.MasterBizUnit;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.argo.business.reference.Shipper;
import com.talbero.argo.test.BaseArgoTestCase;
import com.talbero.argo.util.FileUtil;
import com.talbero.edi.EdiField;
import com.talbero.edi.business.EdiFacade;
import com.talbero.edi.business.api.EdiFinder;
import com.talbero.edi.business.api.EdiSchedulerFinder;
import com.talbero.edi.business.api.EdiSchedulerManager;
import com.talbero.edi.business.atoms.EdiCommunicationTypeEnum;
import com.talbero.edi.business.atoms.EdiMessageAgencyEnum;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.business.atoms.EdiMessageStandardEnum;
import com.talbero.edi.business.atoms.EdiSchedulerClassNameEnum;
import com.talbero.edi.business.atoms.EdiSchedulerTriggerEnum;
import com.talbero.edi.business.atoms.EdiStatusEnum;
import com.talbero.edi.business.entity.EdiJobDefinition;
import com.talbero.edi.business.entity.EdiJobSchedule;
import com.talbero.edi.business.entity.EdiMailbox;
import com.talbero.edi.business.entity.EdiMessageMap;
import com.talbero.edi.business.entity.EdiMessageType;
import com.talbero.edi.business.entity.EdiSession;
import com.talbero.edi.business.entity.EdiTradingPartner;
import com.talbero.edi.business.portal.communication.Inbox;
import com.talbero.edi.business.portal.communication.Outbox;
import com.talbero.edi.business.translator.MgtTemplateBuilder;
import com.talbero.edi.test.EdiTestUtil;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudBizDelegate;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.quartz.QuartzHelper;
import com.talbero.framework.quartz.QuartzJobDetail;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.CarinaUtils;
import com.talbero.framework.util.LogUtils;
import com.talbero.security.business.organization.Organization;

import java.io.File;
import java.io.FileWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import junit.framework.Test;
import junit.framework.TestSuite;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.impl.StdScheduler;

/**
 * JUnit 3 test case: every public test* method runs with a fresh instance and its own
 * setUp/tearDown. The bean and delegate fields declared near the end are initialized during
 * construction, so Roastery must already be usable when JUnit instantiates the class.
 */
public class ScheduleSaTestSuite extends BaseArgoTestCase {
    /**
     * Found or created by createEdiTradingPartner. The session, mailbox and cleanup steps all read
     * its gkey, so if it stays null those later steps fail and only log the error.
     */
    private EdiTradingPartner _partner;
    private EdiMessageType    _baplieMsgType;
    private EdiMessageMap     _msgMap;
    /**
     * Created in createEdiSession and reloaded in createEdiJobSchedule; the tests read its complex
     * when building job definitions.
     */
    private EdiSession        _session;
    /**
     * Persisted by createEdiJobSchedule. testInitializeJobs reloads it by gkey before each
     * scheduler lookup.
     */
    private EdiJobSchedule    _jobSch;
    /**
     * The inbox is also the mailbox set on the job schedule. testInitializeJobs checks FTP
     * connectivity against it before running.
     */
    private Inbox             _inbox;
    private Outbox            _outbox;

    /**
     * These four values identify the BAPLIE stowplan message type and its outbound map.
     * deleteEdiTestData looks up the same values, so cleanup targets exactly what setUp creates.
     */
    private static final String BAPLIE = "BAPLIE";
    private static final String BAPLIE_VERSION = "20";
    private static final String BAPLIE_RELEASENBR = "95B";
    private static final String BAPLIE_MAPID = "AKLBAPLIEOUT";

    /**
     * Name-taking constructor used by TestSuite, which passes each test method name.
     */
    public ScheduleSaTestSuite(String inS) {
        super(inS);
    }

    /**
     * Builds the suite reflectively from all public no-arg test* methods of this class.
     */
    public static Test suite() {
        return new TestSuite(ScheduleSaTestSuite.class);
    }

    /**
     * Setup order matters: the user comes first because every requestCreate needs it, old data is
     * purged before anything is recreated, and each later create step reads a field set by an
     * earlier one.
     */
    @Override
    protected void setUp() throws Exception {
        // Quiets framework logging to WARN while keeping the EDI package at INFO, so the step
        // messages below stay visible.
        LogUtils.setFrameworkLogLevel(Level.WARN);
        LogUtils.setLogLevel("com.talbero.edi", Level.INFO);

        createUser();
        // Removes the partner's local folder tree from a previous run before the mailboxes point
        // at it again.
        deleteDir(new File(FileUtil.getBuildFolderPath() + "PARTNERX"));
        // Runs before any creation so the find-or-create helpers below take their create path
        // whenever the prior run's partner data existed.
        deleteEdiTestData();

        // The shipper created here supplies _scopedBizUnit, which createEdiTradingPartner needs
        // for the partner's business unit.
        createBizUnit();
        createEdiTradingPartner();

        // Both mailboxes are found or created inside this single Hibernate unit, which
        // endHibernate closes once they exist.
        startHibernateAtYard1111();
        // The inbox uses direction R (receive) with a local folder of build path + PARTNERX/IN.
        // The outbox below mirrors it with direction S and the OUT folder; both use FTP transport.
        _inbox = Inbox.findOrCreateInbox(_partner, EDI_MLBX_IN, FileUtil.getBuildFolderPath() + "PARTNERX" +
                                                                File.separator + "IN", EdiMessageDirectionEnum.R,
                                         EdiCommunicationTypeEnum.FTP, "203.0.113.10", "root", "<password>",
                                         "/home/webdepot/test/PARTNERX/LOADSAMPLE");
        _outbox = Outbox.findOrCreateOutbox(_partner, EDI_MLBX_OUT, FileUtil.getBuildFolderPath() + "PARTNERX" +
                                                                    File.separator + "OUT", EdiMessageDirectionEnum.S,
                                            EdiCommunicationTypeEnum.FTP, "203.0.113.10", "root", "<password>",
                                            "/home/webdepot/test/PARTNERX/OUT");

        endHibernate();

        // The local folders are created only after the mailbox entities exist; mkdirs does nothing
        // if they are already present.
        File inboxFolder = new File(FileUtil.getBuildFolderPath() + "PARTNERX" + File.separator + "IN");
        inboxFolder.mkdirs();
        File outboxFolder = new File(FileUtil.getBuildFolderPath() + "PARTNERX" + File.separator + "OUT");
        outboxFolder.mkdirs();

        FileWriter fw = null;
        // Writes a file named "transfer" into the build folder. createOutboxEdiQueuedInterchange
        // queues an interchange with this same file name on the outbox.
        File sampleFile = new File(FileUtil.getBuildFolderPath() + "transfer");
        try {
            fw = new FileWriter(sampleFile);
            fw.write("This is sample transfer file for outbox");
            fw.close();
        }
        catch (Exception e) {
            // A write failure is only logged, so setup carries on and later steps run without the
            // sample file.
            LOGGER.error("Unable to write the contents to the file " + sampleFile + " due to " + e);
        }
        finally {
            if (fw != null) {
                fw.close();
            }
        }
        // The message type must exist before createEdiMessageMap, because the map stores its gkey.
        // If lookup or creation fails, this stays null and map creation then fails and is logged.
        _baplieMsgType = findOrCreateEdiMessageType(BAPLIE, BAPLIE_VERSION, BAPLIE_RELEASENBR,
                                                    EdiMessageClassEnum.STOWPLAN, EdiMessageStandardEnum.EDIFACT);

        // Dependency order: the map needs the type, the session needs the map and partner, the
        // interchange needs the outbox, the session-mailbox links need the session, and the job
        // schedule needs the session and inbox.
        createEdiMessageMap();
        createEdiSession();
        createOutboxEdiQueuedInterchange();
        createSessionMailboxForInbox();
        createSessionMailboxForOutbox();
        createEdiJobSchedule();
    }

    /**
     * Finds or creates master business unit OPR1 with the shipper role under the first test
     * organization, then keeps the matching shipper as the scoped unit.
     */
    private void createBizUnit() {
        startHibernateAtYard1111();
        Organization org = getOrg1();
        MasterBizUnit.findOrCreateBizUnit(_bizunitId, BizRoleEnum.SHIPPER, org);
        _scopedBizUnit = Shipper.findOrCreateShipper(_bizunitId, null);
        endHibernate();
    }

    /**
     * Deletes children before parents: the partner's interchanges, then the session's job
     * schedules and child rows, then its mailboxes, and the partner last. The obsoletable-delete
     * flag is off while this runs and is restored in finally even when deletion fails. Any
     * exception is wrapped in BizFailure and thrown, which aborts setUp or tearDown.
     */
    private void deleteEdiTestData() {
        HibernateApi.getInstance().setObsoletableDeleteEnabled(false);
        try {
            startHibernateAtYard1111();
            EdiTradingPartner partner = _ediFinder.findEdiTradingPartnerByName(EDI_PARTNER);
            _ediFinder.findEdiMessageMapById(BAPLIE_MAPID);
            EdiMessageType baplieMsgType = EdiMessageType.find(BAPLIE, BAPLIE_VERSION, BAPLIE_RELEASENBR,
                                                               EdiMessageClassEnum.STOWPLAN);
            if (partner != null) {
                purgeInterchanges(partner);
                if (baplieMsgType != null) {
                    // Looks up the receive-direction session, matching the R direction
                    // createEdiSession uses. A null result makes both purge calls below do
                    // nothing.
                    EdiSession session = _ediFinder.findActiveEdiSessionByPartnerAndMessageType(partner, baplieMsgType,
                                                                                                EdiMessageDirectionEnum.R,
                                                                                                null);
                    purgeEdiJobSchedule(session);
                    deleteSessionAndChildEntities(session);
                }

                // Only mailboxes that resolve as an inbox or an outbox are deleted, and that must
                // happen before the partner that owns them is deleted.
                List mlbxList = _ediFinder.findEdiMailboxByTradingPartner(partner);
                Iterator it = mlbxList.iterator();
                while (it.hasNext()) {
                    EdiMailbox ediMlbx = (EdiMailbox) it.next();
                    Inbox inbox = Inbox.resolveInboxFromEdiMailbox(ediMlbx);
                    Outbox outbox = Outbox.resolveOutboxFromEdiMailbox(ediMlbx);
                    if (inbox != null || outbox != null) {
                        deleteEntity(ediMlbx);
                    }
                }
                deleteEntity(partner);
            }
            endHibernate();
        }
        catch (Exception e) {
            throw BizFailure.wrap(e);
        }
        finally {
            HibernateApi.getInstance().setObsoletableDeleteEnabled(true);
        }
    }

    /**
     * Removes the session's mailbox links and session filters before the session row, so the
     * session is never deleted while those rows still point at it. A null session is a no-op.
     */
    private void deleteSessionAndChildEntities(EdiSession inSession) {
        if (inSession != null) {
            List list = _ediFinder.findEdiSessionMailboxBySession(inSession);
            if (list != null) {
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    deleteEntity(it.next());
                }
            }

            List sessFilters = _ediFinder.findEdiSessionFilterBySession(inSession);
            if (sessFilters != null) {
                Iterator it = sessFilters.iterator();
                while (it.hasNext()) {
                    deleteEntity(it.next());
                }
            }

            deleteEntity(inSession);
        }
    }

    /**
     * Null-guarded wrapper around ArgoUtils.carefulDelete, so finder results that come back empty
     * can be passed in directly.
     */
    private void deleteEntity(Object inObj) {
        if (inObj != null) {
            ArgoUtils.carefulDelete(inObj);
        }
    }

    /**
     * Deletes the job definition with this id if one exists; the outbound test calls it from its
     * finally block.
     */
    private void deleteJobDefinition(String jobName) {
        AbstractJobDefinition jobdef = EdiJobDefinition.findById(jobName);
        if (jobdef != null) {
            ArgoUtils.carefulDelete(jobdef);
        }
    }

    /**
     * Recursively deletes the children first and then the directory itself. Any file or folder
     * that cannot be removed right away is registered with deleteOnExit, so the JVM tries again at
     * shutdown.
     */
    private void deleteDir(File inFile) {
        if (inFile.isDirectory()) {
            String[] children = inFile.list();
            for (int i = 0; i < children.length; i++) {
                deleteDir(new File(inFile, children[i]));
            }
        }

        if (inFile.isFile()) {
            boolean success = inFile.delete();
            if (!success) {
                inFile.deleteOnExit();
            }
        }

        boolean success = inFile.delete();
        if (!success) {
            inFile.deleteOnExit();
        }
    }

    /**
     * Queries every EdiJobSchedule whose session gkey matches and deletes each one. This must run
     * before deleteSessionAndChildEntities removes the session they reference.
     */
    private void purgeEdiJobSchedule(EdiSession inSession) {
        if (inSession != null) {
            DomainQuery dq = QueryUtils.createDomainQuery("EdiJobSchedule").
                    addDqPredicate(PredicateFactory.eq(EdiField.EDIJOBSCH_SESSION, inSession.getEdisessGkey()));

            List schedules = HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
            if (schedules != null) {
                Iterator it = schedules.iterator();
                while (it.hasNext()) {
                    deleteEntity(it.next());
                }
            }
        }
    }

    /**
     * Deletes every EdiInterchange tied to the partner's gkey, including the queued outbound
     * interchange created in setUp, before the mailboxes and partner go.
     */
    private void purgeInterchanges(EdiTradingPartner inPartner) {
        DomainQuery dq = QueryUtils.createDomainQuery("EdiInterchange").
                addDqPredicate(PredicateFactory.eq(EdiField.EDIINT_TRADING_PARTNER, inPartner.getEdiptnrGkey()));

        List interchanges = HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
        Iterator it = interchanges.iterator();
        while (it.hasNext()) {
            deleteEntity(it.next());
        }
    }

    /**
     * The superclass teardown runs first; the EDI graph is purged afterwards so the next test's
     * setUp starts from the same state.
     */
    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
        deleteEdiTestData();
    }

    /**
     * No-arg constructor that fixes the test name to the class name.
     */
    public ScheduleSaTestSuite() {
        super("ScheduleSaTestSuite");
    }

    /**
     * The complex is read from the thread's yard inside a Hibernate unit. The partner is then
     * created through the CRUD delegate outside any unit and reloaded by its new gkey. Exceptions
     * are logged rather than rethrown, so _partner can stay null.
     */
    public void createEdiTradingPartner() {
        LOGGER.info("In testCreateEdiTradingPartner: create Edi TradingPartner");
        try {
            startHibernateAtYard1111();
            Yard yard = ContextHelper.getThreadYard();
            Facility facility = yard.getYrdFacility();
            Complex complex = facility.getFcyComplex();
            _partner = _ediFinder.findEdiTradingPartnerByName(EDI_PARTNER);
            endHibernate();

            if (_partner == null) {
                FieldChanges fc = new FieldChanges();
                fc.setFieldChange(EdiField.EDIPTNR_NAME, EDI_PARTNER);
                fc.setFieldChange(EdiField.EDIPTNR_BUSINESS_UNIT, _scopedBizUnit.getBzuGkey());
                fc.setFieldChange(EdiField.EDIPTNR_COMPLEX, complex.getCpxGkey());
                BizResponse br = _delegate.requestCreate(_user, "EdiTradingPartner", null, fc);
                // The created primary key is a Long gkey; the reload below fetches the persisted
                // partner with it.
                Long ptnrGkey = (Long) br.getCreatedPrimaryKey();
                assertTrueResponseSuccess(br);
                startHibernateAtYard1111();
                _partner = (EdiTradingPartner) _hibernateApi.load(EdiTradingPartner.class, ptnrGkey);
                endHibernate();
            }
        }
        catch (Exception e) {
            String exception = CarinaUtils.getStackTrace(e);
            LOGGER.error("Failed to create Edi Trading Partner becasue of: " + exception);
        }
    }

    /**
     * Looks up by id, version, release and class, for example BAPLIE / 20 / 95B / STOWPLAN. The
     * standard takes no part in the lookup and is only written on create, together with the UN
     * agency. Returns null if lookup or creation throws, since the error is only logged.
     */
    @Nullable
    public EdiMessageType findOrCreateEdiMessageType(String inMessageType, String inVersion, String inReleaseNbr,
                                                     EdiMessageClassEnum inClass, EdiMessageStandardEnum inStandard) {
        EdiMessageType msgType = null;
        try {
            startHibernateAtYard1111();
            msgType = EdiMessageType.find(inMessageType, inVersion, inReleaseNbr, inClass);
            endHibernate();

            if (msgType == null) {
                FieldChanges fields = new FieldChanges();
                fields.setFieldChange(EdiField.EDIMSG_ID, inMessageType);
                fields.setFieldChange(EdiField.EDIMSG_DESCRIPTION, "Test message type");
                fields.setFieldChange(EdiField.EDIMSG_CLASS, inClass);
                fields.setFieldChange(EdiField.EDIMSG_STANDARD, inStandard);
                fields.setFieldChange(EdiField.EDIMSG_VERSION, inVersion);
                fields.setFieldChange(EdiField.EDIMSG_RELEASE_NBR, inReleaseNbr);
                fields.setFieldChange(EdiField.EDIMSG_AGENCY, EdiMessageAgencyEnum.UN);

                BizResponse br = _delegate.requestCreate(_user, "EdiMessageType", null, fields);
                Long msgTypeGkey = (Long) br.getCreatedPrimaryKey();
                assertTrueResponseSuccess(br);
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("testCrudCreate for Edi Message Type: br = " + br);
                }

                startHibernateAtYard1111();
                msgType = (EdiMessageType) _hibernateApi.load(EdiMessageType.class, msgTypeGkey);
                endHibernate();
            }
        }
        catch (Exception e) {
            String exception = CarinaUtils.getStackTrace(e);
            LOGGER.error("Failed to create Edi Message Type becasue of: " + exception);
        }
        return msgType;
    }

    public void createEdiMessageMap() {
        try {
            startHibernateAtYard1111();
            _msgMap = _ediFinder.findEdiMessageMapById(BAPLIE_MAPID);
            endHibernate();

            // The template builder is assembled from the BAPLIE .mgt template plus the EDIFACT
            // header dictionary, the BAPLIE dictionary and the stowplan XSD paths. This happens
            // even when the map already exists, though the template is only used on create.
            MgtTemplateBuilder mgtTemplateBuilder = new MgtTemplateBuilder(FileUtil.getFileAsStringFromSystem(
                    BAPLIEOUT_TEMPLATE));
            mgtTemplateBuilder.setHeaderXmlToEdi(FileUtil.getFile(EDIFACT_HEADER).getAbsolutePath());
            mgtTemplateBuilder.setSourceStructureEdiToXml(FileUtil.getFile(BAPLIE_DIC).getAbsolutePath());
            mgtTemplateBuilder.setTargetStructureXmlToEdi(FileUtil.getFile(BAPLIE_STRUCTURE).getAbsolutePath());
            if (_msgMap == null){
                LOGGER.info("In testCreateEdiMessageMap: create Edi MessageMap");
                FieldChanges fields = new FieldChanges();
                fields.setFieldChange(EdiField.EDIMAP_ID, BAPLIE_MAPID);
                fields.setFieldChange(EdiField.EDIMAP_DESC, "BAPLIE BAYPLAN MESSAGE MAP");
                // Direction S marks this as an outbound map, which fits the XML-to-EDI template
                // configured above.
                fields.setFieldChange(EdiField.EDIMAP_DIRECTION, EdiMessageDirectionEnum.S);
                fields.setFieldChange(EdiField.EDIMAP_FILE, mgtTemplateBuilder.getTemplate());
                // Dereferences _baplieMsgType, so a failed message-type step ends here in the
                // catch block and _msgMap stays null.
                fields.setFieldChange(EdiField.EDIMAP_EDI_MSG_TYPE, _baplieMsgType.getEdimsgGkey());

                BizResponse br = _delegate.requestCreate(_user, "EdiMessageMap", null, fields);
                Long msgGkey = (Long) br.getCreatedPrimaryKey();

                assertTrueResponseSuccess(br);

                startHibernateAtYard1111();
                _msgMap = (EdiMessageMap) _hibernateApi.load(EdiMessageMap.class, msgGkey);
                endHibernate();

                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("testCrudCreate for Edi Message Map: br = " + br);
                }
            }
        }
        catch (Exception e) {
            LOGGER.error("Failed to create Edi Message Map becasue of: " + e);
        }
    }

    /**
     * Unlike the other helpers, this always creates a new session with no prior lookup. It relies
     * on deleteEdiTestData having removed the previous PARTNERXSESSION. The complex is read in its
     * own Hibernate unit, while the create goes through the delegate outside any unit.
     */
    public void createEdiSession() {
        try {
            startHibernateAtYard1111();
            Yard yard = ContextHelper.getThreadYard();
            Facility facility = yard.getYrdFacility();
            Complex complex = facility.getFcyComplex();
            endHibernate();

            LOGGER.info("In testCreateEdiSession: create Edi Session");
            FieldChanges fields = new FieldChanges();
            fields.setFieldChange(EdiField.EDISESS_NAME, "PARTNERXSESSION");
            fields.setFieldChange(EdiField.EDISESS_TRADING_PARTNER, _partner.getEdiptnrGkey());
            fields.setFieldChange(EdiField.EDISESS_DESC, "PARTNERX Session for Inbound messages");
            // Receive direction, matching the R lookup deleteEdiTestData uses to find this session
            // for cleanup.
            fields.setFieldChange(EdiField.EDISESS_DIRECTION, EdiMessageDirectionEnum.R);
            fields.setFieldChange(EdiField.EDISESS_LAST_RUN_STATUS, EdiStatusEnum.UNKNOWN);
            fields.setFieldChange(EdiField.EDISESS_FILE_EXT, "DAT");
            fields.setFieldChange(EdiField.EDISESS_MSG_MAP, _msgMap.getEdimapGkey());
            fields.setFieldChange(EdiField.EDISESS_COMPLEX, complex.getCpxGkey());

            BizResponse br = _delegate.requestCreate(_user, "EdiSession", null, fields);
            Long sessGkey = (Long) br.getCreatedPrimaryKey();

            assertTrueResponseSuccess(br);

            startHibernateAtYard1111();
            _session = (EdiSession) _hibernateApi.load(EdiSession.class, sessGkey);
            endHibernate();

            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("testCrudCreate for Edi Session: br = " + br);
            }
        }
        catch (Exception e) {
            LOGGER.error("Failed to create Edi Session becasue of: " + e);
        }
    }

    /**
     * Queues the outbox's "transfer" file as an interchange; purgeInterchanges later deletes it
     * through the partner link.
     */
    public void createOutboxEdiQueuedInterchange() {
        LOGGER.info("In testCreateEdiQueuedInterchange: create Edi Queued Interchange");
        try {
            LOGGER.info("In testCreateEdiQueuedInterchange: create Edi Queued Interchange");
            FieldChanges fc = new FieldChanges();
            fc.setFieldChange(EdiField.EDIQUIN_FILE_NAME, "transfer");
            fc.setFieldChange(EdiField.EDIQUIN_MLBX, _outbox.getEdimlbxGkey());
            BizResponse br = _delegate.requestCreate(_user, "EdiQueuedInterchange", null, fc);
            assertTrueResponseSuccess(br);
        }
        catch (Exception e) {
            LOGGER.error("Failed to create Edi Queued Interchange becasue of: " + e);
        }
    }

    /**
     * Links the session to the inbox as a non-primary mailbox. The next method does the same for
     * the outbox, so the session ends up with two links, and deleteSessionAndChildEntities removes
     * both.
     */
    public void createSessionMailboxForInbox() {
        LOGGER.info("In testCreateEdiSessionMailboxForInbox: create Edi SessionMailbox for Inbox");
        try {
            FieldChanges fields = new FieldChanges();
            fields.setFieldChange(EdiField.EDISESSMLBX_SESSION, _session.getEdisessGkey());
            fields.setFieldChange(EdiField.EDISESSMLBX_MAILBOX, _inbox.getEdimlbxGkey());
            fields.setFieldChange(EdiField.EDISESSMLBX_IS_PRIMARY, Boolean.FALSE);
            BizResponse br = _delegate.requestCreate(_user, "EdiSessionMailbox", null, fields);
            assertTrueResponseSuccess(br);

            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("testCrudCreate for Edi SessionMailbox for inbox : br = " + br);
            }
        }
        catch (Exception e) {
            LOGGER.error("Failed to link Edi Session and Mailbox for inbox becasue of: " + e);
        }
    }

    public void createSessionMailboxForOutbox() {
        LOGGER.info("In testCreateEdiSessionMailboxForOutbox: create Edi SessionMailbox for Outbox");
        try {
            FieldChanges fields = new FieldChanges();
            fields.setFieldChange(EdiField.EDISESSMLBX_SESSION, _session.getEdisessGkey());
            fields.setFieldChange(EdiField.EDISESSMLBX_MAILBOX, _outbox.getEdimlbxGkey());
            fields.setFieldChange(EdiField.EDISESSMLBX_IS_PRIMARY, Boolean.FALSE);
            BizResponse br = _delegate.requestCreate(_user, "EdiSessionMailbox", null, fields);
            assertTrueResponseSuccess(br);

            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("testCrudCreate for Edi SessionMailbox for outbox : br = " + br);
            }
        }
        catch (Exception e) {
            LOGGER.error("Failed to link Edi Session and Mailbox for outbox becasue of: " + e);
        }
    }

    /**
     * Reloads _session into the current Hibernate unit, because the instance held in the field
     * came from a unit that has since ended. The schedule is then saved directly through
     * HibernateApi, not through the CRUD delegate. Failures are only logged, which leaves _jobSch
     * unsaved or null for testInitializeJobs.
     */
    public void createEdiJobSchedule() {
        LOGGER.info("In testCreateEdiJobSchedule: create Edi job schedule");
        try {
            startHibernateAtYard1111();
            _session = (EdiSession) _hibernateApi.load(EdiSession.class, _session.getEdisessGkey());
            _jobSch = new EdiJobSchedule();
            _jobSch.setFieldValue(EdiField.EDIJOBSCH_NAME, "APL");
            _jobSch.setFieldValue(EdiField.EDIJOBSCH_CLASSNAME, EdiSchedulerClassNameEnum.CommunicationSession);
            // Window fields: starting at minute 0 of hour 1, running until hour 23, repeating
            // every 1 minute, on all seven days given as "1234567".
            _jobSch.setFieldValue(EdiField.EDIJOBSCH_FROM_MINUTE, new Long(0L));
            _jobSch.setFieldValue(EdiField.EDIJOBSCH_FROM_HOUR, new Long(1L));
            _jobSch.setFieldValue(EdiField.EDIJOBSCH_TO_HOUR, new Long(23L));
            _jobSch.setFieldValue(EdiField.EDIJOBSCH_FOR_EVERY, new Long(1L));
            _jobSch.setFieldValue(EdiField.EDIJOBSCH_HOUR_OR_MINUTE, EdiSchedulerTriggerEnum.MINUTE);
            _jobSch.setFieldValue(EdiField.EDIJOBSCH_DAYOFWEEK, "1234567");
            // This raw expression has six space-separated fields and is stored alongside the
            // window fields above.
            _jobSch.setFieldValue(EdiField.EDIJOBSCH_EXPRESSION, "0/1 * * * * *");
            _jobSch.setFieldValue(EdiField.EDIJOBSCH_SESSION, _session);
            _jobSch.setFieldValue(EdiField.EDIJOBSCH_IS_SCHEDULED, Boolean.TRUE);
            // Setting a mailbox makes getEdiJobName take its prefix from the thread complex
            // instead of the session's complex.
            _jobSch.setFieldValue(EdiField.EDIJOBSCH_MAILBOX, _inbox);
            _jobSch.setFieldValue(EdiField.EDIJOBSCH_COMPLEX, _session.getEdisessComplex());
            HibernateApi.getInstance().save(_jobSch);
            endHibernate();
        }
        catch (Exception e) {
            LOGGER.error("Failed to create Edi Job Schedule becasue of: " + e);
        }
    }

    /**
     * Creates a job definition with a null life start date and a midnight-daily Quartz cron,
     * unless one with this id already exists. It schedules the job through the job manager in a
     * separate unit, then asserts the scheduled flag. The definition is purged on both the failure
     * path and the success path, so reruns start clean.
     */
    public void testEdiJobScheduleWithStartDateEmpty() {
        String jobName = "NEKJOB_DATE_TEST";
        startHibernateAtYard1111();
        AbstractJobDefinition ediJobDef = EdiJobDefinition.findById(jobName);
        if (ediJobDef == null) {
            ediJobDef = new EdiJobDefinition();
            ediJobDef.setFieldValue(EdiField.EDIJOB_CLASS_NAME, EdiSchedulerClassNameEnum.InboundSession);
            ediJobDef.setFieldValue(EdiField.EDIJOB_SESSION, _session);
            ediJobDef.setFieldValue(EdiField.EDIJOB_COMPLEX, _session.getEdisessComplex());
            ediJobDef.setFieldValue(ArgoJobField.JOBDEF_LIFE_START_DATE, null);
            // Seven-field Quartz cron (seconds, minutes, hours, day of month, month, day of week,
            // year): 0 0 0 fires at 00:00:00 every day.
            ediJobDef.setFieldValue(ArgoJobField.JOBDEF_EXPRESSION, "0 0 0 * * ? *");
            ediJobDef.setFieldValue(ArgoJobField.JOBDEF_ID, jobName);
            ediJobDef.setFieldValue(ArgoJobField.JOBDEF_FREQUENCY, JobFrequencyEnum.DAILY);
            HibernateApi.getInstance().saveOrUpdate(ediJobDef);
        }

        // The gkey is captured before the unit ends, because scheduleJob takes the gkey rather
        // than the entity.
        Long jobDefGkey = ediJobDef.getJobdefGkey();
        endHibernate();
        try {
            startHibernateAtCpx11();
            IJobManager jobMgr = (IJobManager) Roastery.getBean("jobManager");
            jobMgr.scheduleJob(jobDefGkey);
            endHibernate();
        }
        catch (Exception e) {
            LOGGER.error("Failed to schedule the job becasue of: " + e);
            startHibernateAtCpx11();
            ediJobDef.purge();
            endHibernate();
            fail("Failed to schedule the job becasue of: " + e);
        }

        startHibernateAtCpx11();
        // Reads the flag on the instance obtained in the first unit, then purges the definition
        // inside the same unit that is used for the check.
        assertTrue("Job not Scheduled", ediJobDef.getIsJobdefCurrentlyScheduled());
        ediJobDef.purge();
        endHibernate();
    }

    /**
     * Test the scheduling of all jobs using initializeJobs() from EdiFacade
     */
    public void testInitializeJobs() {
        // Runs only when an FTP check against the inbox succeeds; otherwise the body is skipped
        // and the test passes without asserting anything. The flow starts the scheduler if it is
        // shut down, runs initializeJobs, and expects a job named by getEdiJobName in EdiJob's
        // group. It then clears IS_SCHEDULED, runs initializeJobs again, and expects that job to
        // be gone.
        LOGGER.info("Testing schedule and delete all jobs");
        try {
            boolean success = EdiTestUtil.checkFtpConnection(_inbox, "baplie.edi");
            if (success) {
                startHibernateAtYard1111();
                Scheduler scheduler = _edischedulerMgr.getScheduler();
                if (scheduler.isShutdown()) {
                    LOGGER.info("testInitializeJobs() - Starting Scheduler..");
                    scheduler.start();
                }
                else {
                    LOGGER.info("testInitializeJobs() - Scheduler is already started..");
                }

                _ediFacade.initializeJobs(null, null);
                // Logs the number of job group names and each name in turn.
                List<String> groupNames = scheduler.getJobGroupNames();
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("Number of Jobs Scheduled " + groupNames.size());
                }
                for (String group : groupNames) {
                    if (LOGGER.isInfoEnabled()) {
                        LOGGER.info("Scheduled Job Group Names " + group);
                    }
                }

                // The job key is complex path + "/" + schedule name under EdiJob's group name; for
                // a schedule named APL in complex path P, that is "P/APL".
                _jobSch = (EdiJobSchedule) _hibernateApi.load(EdiJobSchedule.class, _jobSch.getEdijobschGkey());
                JobDetail jd = _edischedulerMgr.getScheduler().getJobDetail(
                        JobKey.jobKey(getEdiJobName(_jobSch),
                                      EdiJob.getJobGroupName()));

                assertNotNull(jd);
                LOGGER.info("Deleting all Jobs");
                // Fetches the schedule by primary key and saves it with IS_SCHEDULED false. The
                // second initializeJobs call sees this and should drop the Quartz job.
                _jobSch = (EdiJobSchedule) _hibernateApi.get(EdiJobSchedule.class, _jobSch.getPrimaryKey());
                _jobSch.setFieldValue(EdiField.EDIJOBSCH_IS_SCHEDULED, Boolean.FALSE);
                _hibernateApi.saveOrUpdate(_jobSch);

                _ediFacade.initializeJobs(null, null);

                _jobSch = (EdiJobSchedule) _hibernateApi.load(EdiJobSchedule.class, _jobSch.getEdijobschGkey());
                jd = _edischedulerMgr.getScheduler().getJobDetail(JobKey.jobKey(getEdiJobName(_jobSch),
                                                                                EdiJob.getJobGroupName()));
                assertNull(jd);
                endHibernate();
            }
        }
        catch (Exception e) {
            String exception = CarinaUtils.getStackTrace(e);
            fail("Failed error in scheduling..." + exception);
        }
    }

    /**
     * Loads all job schedules and casts each element. The test fails only if the query or a cast
     * throws.
     */
    public void testFindEdiJobScheduleByEdiScheduler() {
        LOGGER.info("Testing Find EdiJobSchedule By EdiScheduler");
        try {
            startHibernateAtYard1111();
            List jobschedList = _edischedulerFinder.findAllEdiJobSchedule();
            for (int i = 0; i < jobschedList.size(); i++) {
                EdiJobSchedule schedule = (EdiJobSchedule) jobschedList.get(i);
            }
            endHibernate();
        }
        catch (Exception e) {
            String exception = CarinaUtils.getStackTrace(e);
            fail("Failed error in Find EdiJobSchedule By EdiScheduler..." + exception);
        }
    }

    /**
     * Creates an outbound job definition whose life window runs from now to three minutes later
     * and fires every 30 seconds. It schedules the job under a facility-level user context and
     * asserts the definition is flagged as scheduled. It then deletes the Quartz job in its own
     * transaction and expects no executing jobs and a cleared flag. Exceptions in this part are
     * only logged; the finally block always deletes the definition.
     */
    @SuppressWarnings("deprecation")
    public void testEdiJobScheduleForOutbound() {
        String jobName = "PAV_OUTBOUND_TE";
        startHibernateAtYard1111();
        EdiJobDefinition ediJobDef = EdiJobDefinition.findById(jobName);
        // For example, a start time of 10:00:00 gives fromDate 10:00:00 and, after the add below,
        // toDate 10:03:00.
        Calendar currentTime = Calendar.getInstance();
        Date fromDate = currentTime.getTime();
        // Add 3 minutes to current minute
        currentTime.add(Calendar.MINUTE, 3);
        Date toDate = currentTime.getTime();

        if (ediJobDef == null) {
            ediJobDef = new EdiJobDefinition();
            ediJobDef.setFieldValue(EdiField.EDIJOB_CLASS_NAME, EdiSchedulerClassNameEnum.OutboundSession);
            // Recreates the session if setUp's creation left the field null, since the definition
            // needs it and its complex.
            if (_session == null) {
                createEdiSession();
            }
            ediJobDef.setFieldValue(EdiField.EDIJOB_SESSION, _session);
            ediJobDef.setFieldValue(EdiField.EDIJOB_COMPLEX, _session.getEdisessComplex());
            ediJobDef.setFieldValue(ArgoJobField.JOBDEF_LIFE_START_DATE, fromDate);
            ediJobDef.setFieldValue(ArgoJobField.JOBDEF_LIFE_END_DATE, toDate);
            // Six-field Quartz cron that fires at seconds 0 and 30 of every minute.
            ediJobDef.setFieldValue(ArgoJobField.JOBDEF_EXPRESSION, "0/30 * * * * ?");
            ediJobDef.setFieldValue(ArgoJobField.JOBDEF_ID, jobName);
            ediJobDef.setFieldValue(ArgoJobField.JOBDEF_FREQUENCY, JobFrequencyEnum.DAILY);
            HibernateApi.getInstance().saveOrUpdate(ediJobDef);
        }

        Long jobDefGkey = ediJobDef.getJobdefGkey();
        endHibernate();
        try {
            startHibernateWithUser(getTestUserContextAtFcy111());
            // Reloads the definition into this unit by gkey, so the scheduled flag read below
            // reflects what scheduleJob wrote.
            ediJobDef = (EdiJobDefinition) HibernateApi.getInstance().load(EdiJobDefinition.class, jobDefGkey);

            IJobManager jobMgr = (IJobManager) Roastery.getBean("jobManager");
            QuartzJobDetail qj = jobMgr.scheduleJob(jobDefGkey);
            // Flushes pending changes before the flag assertion and before the persistent
            // scheduler is fetched.
            HibernateApi.getInstance().flush();

            StdScheduler scheduler = (StdScheduler) Roastery.getBean("persistentQuartzScheduler");

            assertTrue("Executing Job is not unScheduled ", ediJobDef.getIsJobdefCurrentlyScheduled());
            endHibernate();
            startHibernate();
            startTransaction();
            // Removes the Quartz job by the name and group returned from scheduleJob, inside the
            // transaction started just before, and endHibernate then closes that unit.
            QuartzHelper.deletedJob(qj.getName(), qj.getGroup());
            endHibernate();
            startHibernate();
            // Pauses before reading the persistent scheduler's currently executing jobs, which
            // must be empty for the test to pass.
            sleep(10);
            List executingJobs = scheduler.getCurrentlyExecutingJobs();
            assertTrue("Executing Job size should be 0, current size is " + executingJobs.size(),
                       executingJobs.size() == 0);
            // Reads the flag on the instance loaded in the earlier unit, now inside the fresh unit
            // opened after the deletion.
            assertFalse("Executing Job is not unScheduled ", ediJobDef.getIsJobdefCurrentlyScheduled());
            endHibernate();
        }
        catch (Exception e) {
            LOGGER.error("Failed to schedule the job becasue of: " + e);
        }
        finally {
            // Always removes the definition so the next run takes the create path again, whether
            // the try block passed or failed.
            startHibernate();
            EdiJobDefinition JobDef = EdiJobDefinition.findById(jobName);
            if (JobDef != null) {
                deleteJobDefinition(jobName);
            }
            LOGGER.info("Can be ignored - In case of testcase failure.");
            endHibernate();
        }

    }

    /**
     * Returns "complexPath/scheduleName", or an empty string when the schedule has neither a
     * session nor a mailbox. When a mailbox is set and the thread has a complex, the thread
     * complex's path replaces the session complex's path. It must therefore run inside a Hibernate
     * unit with a thread complex to match the job name the scheduler uses.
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

    /**
     * Uses the yard-level test user context; every requestCreate in setUp depends on it.
     */
    private void createUser() {
        _user = getTestUserContextAtYrd1111();
    }

    /**
     * Spring-style beans looked up by name from Roastery when the instance is constructed.
     */
    private EdiSchedulerManager _edischedulerMgr = (EdiSchedulerManager) Roastery.getBean("edischedulerManager");
    private EdiSchedulerFinder _edischedulerFinder = (EdiSchedulerFinder) Roastery.getBean("schedulerFinder");
    private EdiFacade _ediFacade = (EdiFacade) Roastery.getBean("ediFacade");
    private EdiFinder _ediFinder = (EdiFinder) Roastery.getBean("EdiFinder");

    /**
     * The partner name also appears literally as the local folder name in setUp and deleteDir. The
     * two mailbox names are passed to the find-or-create calls.
     */
    private static final String EDI_PARTNER = "PARTNERX";
    private static final String EDI_MLBX_IN = "PARTNERX_IN";
    private static final String EDI_MLBX_OUT = "PARTNERX_OUT";
    /**
     * Resolved through FileUtil in createEdiMessageMap to build the outbound BAPLIE map template.
     */
    private static final String BAPLIEOUT_TEMPLATE = "baplieout_20_95B.mgt";
    private static final String EDIFACT_HEADER = "EDIFACTHeader.dic";
    private static final String BAPLIE_DIC = "baplie.dic";
    private static final String BAPLIE_STRUCTURE = "stowplan.xsd";

    /**
     * Delegate used for every requestCreate call; each call returns a BizResponse holding the
     * created primary key.
     */
    private CrudBizDelegate _delegate = CrudDelegate.getBizDelegate();
    private UserContext _user;
    /**
     * Used as the id for both the master business unit and the shipper in createBizUnit.
     */
    private String _bizunitId = "OPR1";
    private ScopedBizUnit _scopedBizUnit;

    private static final Logger LOGGER = Logger.getLogger(ScheduleSaTestSuite.class);
}
