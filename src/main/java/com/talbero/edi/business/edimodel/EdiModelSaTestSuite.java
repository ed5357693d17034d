/*
 * Builds a chain of EDI records and then checks the finder and manager lookups against them. The
 * chain runs from trading partner, mailbox and inbox, through message types, maps, sessions and a
 * filter, to an interchange with its batch, segment, transaction, batch process and error. setUp
 * creates these in dependency order, mostly in short Hibernate units at yard 1111, and keeps gkeys
 * or detached entities in fields so that later units can reload them. Both setUp and tearDown run
 * the same deletion, so each test starts without leftovers from an earlier run. Some creation
 * helpers only log a failure and carry on, so a broken step may first show up later as a null gkey
 * or a failed lookup.
 */
package com.talbero.edi.business.edimodel;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.api.VesselVisitFinder;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.argo.business.model.Complex;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.model.Yard;
import com.talbero.argo.business.portal.EdiExtractDao;
import com.talbero.argo.business.reference.CarrierItinerary;
import com.talbero.argo.business.reference.CarrierService;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.MasterBizUnit;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.argo.business.reference.Shipper;
import com.talbero.argo.test.ArgoTestUtil;
import com.talbero.argo.test.BaseArgoTestCase;
import com.talbero.argo.util.FileUtil;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.api.EdiFinder;
import com.talbero.edi.business.api.EdiManager;
import com.talbero.edi.business.atoms.EdiCommunicationTypeEnum;
import com.talbero.edi.business.atoms.EdiFilterFieldIdEnum;
import com.talbero.edi.business.atoms.EdiMessageAgencyEnum;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.business.atoms.EdiMessageStandardEnum;
import com.talbero.edi.business.atoms.EdiProcessEnum;
import com.talbero.edi.business.atoms.EdiStatusEnum;
import com.talbero.edi.business.entity.EdiBatch;
import com.talbero.edi.business.entity.EdiBatchProcess;
import com.talbero.edi.business.entity.EdiError;
import com.talbero.edi.business.entity.EdiFilter;
import com.talbero.edi.business.entity.EdiInterchange;
import com.talbero.edi.business.entity.EdiMailbox;
import com.talbero.edi.business.entity.EdiMessageMap;
import com.talbero.edi.business.entity.EdiMessageType;
import com.talbero.edi.business.entity.EdiSample;
import com.talbero.edi.business.entity.EdiSegment;
import com.talbero.edi.business.entity.EdiSession;
import com.talbero.edi.business.entity.EdiSessionFilter;
import com.talbero.edi.business.entity.EdiTradingPartner;
import com.talbero.edi.business.entity.EdiTransaction;
import com.talbero.edi.business.portal.communication.Inbox;
import com.talbero.edi.business.translator.EdiTranslatorImpl;
import com.talbero.edi.test.EdiTestData;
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
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.CarinaUtils;
import com.talbero.framework.util.LogUtils;
import com.talbero.security.business.organization.Organization;

import java.io.File;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.hibernate.FlushMode;
import org.jetbrains.annotations.Nullable;

/**
 * JUnit 3 test case; setUp and tearDown run around every public test method, so each test sees a
 * freshly built data chain.
 */
public class EdiModelSaTestSuite extends BaseArgoTestCase {

    /**
     * Named constructor used by JUnit to create one instance per test method.
     */
    public EdiModelSaTestSuite(final String inS) {
        super(inS);
    }

    public EdiModelSaTestSuite() {
        super("EdiModelSaTestSuite");
    }

    /**
     * Builds the suite reflectively from every public test method of this class.
     */
    public static Test suite() {
        return new TestSuite(EdiModelSaTestSuite.class);
    }

    @Override
    protected void setUp() throws Exception {
        // The base setup must run first, because the Hibernate and user helpers used below come
        // from BaseArgoTestCase.
        super.setUp();

        // Framework logging drops to WARN while this class and the EDI manager, interchange and
        // translator stay at INFO, so the failures that helpers only log remain visible.
        LogUtils.setFrameworkLogLevel(Level.WARN);
        LogUtils.setLogLevel(getClass(), Level.INFO);
        LogUtils.setLogLevel(EdiManagerPea.class, Level.INFO);
        LogUtils.setLogLevel(EdiInterchange.class, Level.INFO);
        LogUtils.setLogLevel(EdiTranslatorImpl.class, Level.INFO);
        // Sample data is loaded under the global user in its own unit; createTransaction later
        // depends on it by reading the first STOWPLAN EdiSample.
        startHibernateWithGlobalUser();
        EdiTestData.loadEdiSampleData(); // To create EdiSampleHeaders
        endHibernate();
        // The user context must exist before any CRUD delegate request below, since every
        // requestCreate passes _user.
        createUser();
        // Leftovers are removed before creation, so the find-or-create helpers do not pick up
        // records from an aborted earlier run.
        deleteEdiTestData();
        // The biz unit comes before the trading partner because the partner is created with the
        // scoped biz unit's gkey.
        createBizUnit();
        createEdiTradingPartner();
        createVesselVisit();

        // The IN directory is created before the mailbox and the inbox, which both point at it;
        // regInterchange later reads interchange files from that directory.
        EdiTestUtil.createDirectory(EDI_PARTNER + File.separator + "IN");
        startHibernateAtYard1111();
        // The mailbox and the inbox are registered for the same partner with the same local
        // directory; testFindEdiMailboxByTradingPartner compares against this mailbox's gkey.
        _mailbox = EdiMailbox.findOrCreate(_partner, TESTMAILBOX, FileUtil.getBuildFolderPath() + EDI_PARTNER + File.separator + "IN", EdiMessageDirectionEnum.R,
                EdiCommunicationTypeEnum.FTP, "10.43.80.19", "root", "PASSWORD_PLACEHOLDER", "/home/webdepot/test/" + EDI_PARTNER + "/IN");
        _inbox = Inbox.findOrCreateInbox(_partner, EDI_PARTNER, FileUtil.getBuildFolderPath() + EDI_PARTNER + File.separator + "IN",
                EdiMessageDirectionEnum.R, EdiCommunicationTypeEnum.FTP, "10.43.80.19", "root", "PASSWORD_PLACEHOLDER", "/home/webdepot/test/" + EDI_PARTNER + "/IN");
        endHibernate();

        // Message types are created before the maps because each map is created with its type's
        // gkey. Both helpers open and end their own units, so they are called while no unit is
        // open.
        Long baplieMsgTypeGkey = findOrCreateEdiMessageType(BAPLIE, BAPLIE_VERSION, BAPLIE_RELEASENBR, EdiMessageClassEnum.STOWPLAN, EdiMessageStandardEnum.EDIFACT);
        Long codecoMsgTypeGkey = findOrCreateEdiMessageType(CODECO, CODECO_VERSION, CODECO_RELEASENBR, EdiMessageClassEnum.ACTIVITY, EdiMessageStandardEnum.EDIFACT);
        // The BAPLIE map is created for direction R and the CODECO map for direction S; each
        // session created below takes its direction from its map.
        _baplieMsgMapGkey = findOrCreateEdiMessageMap(BAPLIE_TEMPLATE, BAPLIE_HEADER, BAPLIE_DICTIONARY, BAPLIE_STRUCTURE, BAPLIE_MAPID, EdiMessageDirectionEnum.R,
                baplieMsgTypeGkey);
        Long codecoMsgMapGkey = findOrCreateEdiMessageMap(CODECO_TEMPLATE, CODECO_HEADER, CODECO_DICTIONARY, CODECO_STRUCTURE, CODECO_MAPID, EdiMessageDirectionEnum.S,
                codecoMsgTypeGkey);
        // Entities from the earlier units are detached, so the maps and the partner are reloaded
        // by gkey in this new unit before sessions are built on them.
        startHibernateAtYard1111();
        EdiMessageMap baplieMsgMap = (EdiMessageMap) _hibernateApi.load(EdiMessageMap.class, _baplieMsgMapGkey);
        _partner = (EdiTradingPartner) _hibernateApi.load(EdiTradingPartner.class, _partner.getEdiptnrGkey());
        EdiMessageMap codecoMsgMap = (EdiMessageMap) _hibernateApi.load(EdiMessageMap.class, codecoMsgMapGkey);
        // Only the session gkeys are kept; tests reload the sessions in their own units.
        _bapliesessionGkey = (EdiSession.findOrCreateEdiSession(BAPLIE_SESSNAME, _partner, "Session for Inbound messages", baplieMsgMap.getEdimapDirection(),
                EdiStatusEnum.UNKNOWN, "DAT", baplieMsgMap)).getEdisessGkey();
        _codecosessionGkey = (EdiSession.findOrCreateEdiSession(CODECO_SESSNAME, _partner, "Session for Outbound messages", codecoMsgMap.getEdimapDirection(),
                EdiStatusEnum.UNKNOWN, "DAT", codecoMsgMap)).getEdisessGkey();
        // The filter gkey is stored because createEdiFilterEntry needs it after this unit has
        // ended.
        _ediFilterGkey = EdiFilter.findOrCreate(FILTER_NAME, EdiMessageDirectionEnum.R).getEdifltrGkey();
        endHibernate();
        // Two filter entries are created through the CRUD delegate outside any unit: a port pair
        // and an operator pair.
        createEdiFilterEntry(FROM_PORT, TO_PORT, EdiFilterFieldIdEnum.portId);
        createEdiFilterEntry(FROM_OPERATOR, TO_OPERATOR, EdiFilterFieldIdEnum.operator);
        startHibernateAtYard1111();
        // The filter and the BAPLIE session are reloaded and linked, so the session is filtered by
        // the entries created just above.
        EdiFilter _filter = (EdiFilter) HibernateApi.getInstance().load(EdiFilter.class, _ediFilterGkey);
        EdiSession session = (EdiSession) _hibernateApi.load(EdiSession.class, _bapliesessionGkey);
        EdiSessionFilter.findOrCreate(session, _filter);
        endHibernate();
        // The order is fixed by data flow: interchange sets _ediInt for the batch; batch sets
        // _batchGkey for the segment, the transaction and the process; the process and the
        // transaction set _procGkey and _tranGkey for the error.
        createInterchange();
        createEdiBatch();
        createEdiSegment();
        createTransaction();
        createEdiBatchProcess();
        createEdiBatchProcessErr();
    }


    /**
     * Remove test objects created by this suite.
     */
    private void deleteEdiTestData() {
        // Obsoletable-delete handling is switched off for the whole purge, and the finally block
        // switches it back on even when deletion throws.
        HibernateApi.getInstance().setObsoletableDeleteEnabled(false);
        try {
            startHibernateAtYard1111();
            // Every lookup here may return null when nothing is left over, and each message type
            // is looked up only when its map still exists.
            EdiTradingPartner partner = _ediFinder.findEdiTradingPartnerByName(EDI_PARTNER);
            EdiMessageType baplieMsgType = null, cusresMsgType = null, codecoMsgType = null;
            // The session is looked up by the per-load BAPLIE name, the same name createEdiBatch
            // gives the session it builds through EdiTestData.
            EdiSession edisession = EdiSession.findEdiSession(BAPLIE);
            EdiTestData.deleteTestData(edisession);
            EdiMessageMap baplie = _ediFinder.findEdiMessageMapById(BAPLIE_MAPID);
            EdiMessageMap cusres = _ediFinder.findEdiMessageMapById(CUSRES_MAPID);
            EdiMessageMap codeco = _ediFinder.findEdiMessageMapById(CODECO_MAPID);
            if (baplie != null) {
                baplieMsgType = EdiMessageType.find(BAPLIE, BAPLIE_VERSION, BAPLIE_RELEASENBR, EdiMessageClassEnum.STOWPLAN);
            }
            if (cusres != null) {
                cusresMsgType = EdiMessageType.find(CUSRES, CUSRES_VERSION, CUSRES_RELEASENBR, EdiMessageClassEnum.RELEASE);
            }
            if (codeco != null) {
                codecoMsgType = EdiMessageType.find(CODECO, CODECO_VERSION, CODECO_RELEASENBR, EdiMessageClassEnum.ACTIVITY);
            }
            // Everything tied to the partner is removed only when the partner exists, starting
            // with its interchanges.
            if (partner != null) {
                purgeInterchanges(partner);
                // For each message type the order is: job schedules of the type's active session,
                // then that session's data, then the map. The maps go before the types that they
                // reference.
                if (baplieMsgType != null) {
                    EdiSession session = _ediFinder.findActiveEdiSessionByPartnerAndMessageType(partner, baplieMsgType, EdiMessageDirectionEnum.R, null);
                    purgeEdiJobSchedule(session);
                    EdiTestData.deleteTestData(session);
                    deleteEntity(baplie);
                }
                if (cusresMsgType != null) {
                    EdiSession session = _ediFinder.findActiveEdiSessionByPartnerAndMessageType(partner, cusresMsgType, EdiMessageDirectionEnum.R, null);
                    purgeEdiJobSchedule(session);
                    EdiTestData.deleteTestData(session);
                    deleteEntity(cusres);
                }
                if (codecoMsgType != null) {
                    EdiSession session = _ediFinder.findActiveEdiSessionByPartnerAndMessageType(partner, codecoMsgType, EdiMessageDirectionEnum.S, null);
                    purgeEdiJobSchedule(session);
                    EdiTestData.deleteTestData(session);
                    deleteEntity(codeco);
                }
                // deleteEntity ignores null, so types that were never found are skipped. For a
                // type it first removes any maps and sessions that still reference it.
                deleteEntity(baplieMsgType);
                deleteEntity(cusresMsgType);
                deleteEntity(codecoMsgType);
            }
            // The unit is ended only on success; any exception is rethrown wrapped as a
            // BizFailure, which aborts setUp or tearDown.
            endHibernate();
        } catch (Exception e) {
            throw BizFailure.wrap(e);
        } finally {
            HibernateApi.getInstance().setObsoletableDeleteEnabled(true);
        }
    }


    /**
     * Purge scheduled tasks related to given session
     *
     * @param inSession
     */
    private void purgeEdiJobSchedule(EdiSession inSession) {
        // A null session is skipped. Otherwise every EdiJobSchedule whose session field holds this
        // session's gkey is deleted.
        if (inSession != null) {
            DomainQuery dq = QueryUtils.createDomainQuery("EdiJobSchedule").addDqPredicate(PredicateFactory.eq(EdiField.EDIJOBSCH_SESSION, inSession.getEdisessGkey()));
            List schedules = HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
            // A null result list is treated like an empty one.
            if (schedules != null) {
                for (Iterator it = schedules.iterator(); it.hasNext(); ) {
                    deleteEntity(it.next());
                }
            }
        }
    }


    /**
     * Purge interchanges related to trading partner
     *
     * @param inPartner
     */
    private void purgeInterchanges(EdiTradingPartner inPartner) {
        // Selects every EdiInterchange whose trading partner field holds this partner's gkey.
        DomainQuery dq = QueryUtils.createDomainQuery("EdiInterchange").addDqPredicate(PredicateFactory.eq(EdiField.EDIINT_TRADING_PARTNER, inPartner.getEdiptnrGkey()));
        List interchanges = HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
        // Each interchange that is found is removed through deleteEntity, and so through
        // ArgoUtils.carefulDelete.
        for (Iterator it = interchanges.iterator(); it.hasNext(); ) {
            deleteEntity(it.next());
        }
    }

    /**
     * Delete portal entity framework object
     *
     * @param inObj
     */
    private void deleteEntity(Object inObj) {

        // Null input does nothing, which lets callers pass lookups that found nothing.
        if (inObj != null) {
            // A message type cannot be removed while maps point at it. So each map with this type
            // has the data of each of its sessions deleted first, and then the map is deleted.
            if (inObj instanceof EdiMessageType) {
                DomainQuery dq = QueryUtils.createDomainQuery("EdiMessageMap").addDqPredicate(PredicateFactory.eq(EdiField.EDIMAP_EDI_MSG_TYPE, ((EdiMessageType) inObj).getEdimsgGkey()));
                List<EdiMessageMap> msgMapList = _hibernateApi.findEntitiesByDomainQuery(dq);
                if (msgMapList != null && !msgMapList.isEmpty()) {
                    for (EdiMessageMap msgMap : msgMapList) {
                        dq = QueryUtils.createDomainQuery("EdiSession").addDqPredicate(PredicateFactory.eq(EdiField.EDISESS_MSG_MAP, msgMap.getEdimapGkey()));
                        List<EdiSession> sessionList = _hibernateApi.findEntitiesByDomainQuery(dq);
                        if (sessionList != null && !sessionList.isEmpty()) {
                            for (EdiSession session : sessionList) {
                                EdiTestData.deleteTestData(session);
                            }
                        }
                        // The map is deleted only after its sessions' data is gone, and before the
                        // type itself is deleted below.
                        ArgoUtils.carefulDelete(msgMap);
                    }
                }
            }
            // Any object is deleted here; for a message type this runs after its dependent maps
            // are already gone.
            ArgoUtils.carefulDelete(inObj);
        }
    }

    @Override
    protected void tearDown() throws Exception {
        // The base teardown runs first, then the partner's build folder is removed, then the same
        // deletion as at the start of setUp runs in its own unit.
        super.tearDown();
        EdiTestUtil.deleteDir(new File(FileUtil.getBuildFolderPath() + EDI_PARTNER));
        deleteEdiTestData();
    }

    /**
     * Create test bizunit
     */
    public void createBizUnit() {
        // Runs in its own unit; only the ScopedBizUnit reference is kept for
        // createEdiTradingPartner.
        startHibernateAtYard1111();
        Organization org = getOrg1(); // User & Org are the same. Get Org
        // 1 for user1
        MasterBizUnit.findOrCreateBizUnit(_bizunitId, BizRoleEnum.SHIPPER, org);
        // The shipper is found or created under the same id as the master biz unit, "OPR1"; its
        // gkey later becomes the partner's business unit.
        _scopedBizUnit = Shipper.findOrCreateShipper(_bizunitId, null);
        endHibernate();
    }

    /*
    * create Edi Trading Partner
    */

    public void createEdiTradingPartner() {
        // Reuses a partner found by name, otherwise creates one; the partner is stored in
        // _partner.
        LOGGER.info("In testCreateEdiTradingPartner: create Edi TradingPartner");
        try {
            startHibernateAtYard1111();
            // The complex is reached from the thread's yard through its facility, because the
            // partner is created with the complex gkey.
            Yard yard = ContextHelper.getThreadYard();
            Facility facility = yard.getYrdFacility();
            Complex complex = facility.getFcyComplex();
            _partner = _ediFinder.findEdiTradingPartnerByName(EDI_PARTNER);
            endHibernate();
            // The create runs through the CRUD delegate after the unit has ended, and the new
            // partner is then reloaded by the returned primary key in a fresh unit.
            if (_partner == null) {
                FieldChanges fc = new FieldChanges();
                fc.setFieldChange(EdiField.EDIPTNR_NAME, EDI_PARTNER);
                fc.setFieldChange(EdiField.EDIPTNR_BUSINESS_UNIT, _scopedBizUnit.getBzuGkey());
                fc.setFieldChange(EdiField.EDIPTNR_COMPLEX, complex.getCpxGkey());
                BizResponse br = _delegate.requestCreate(_user, "EdiTradingPartner", null, fc);
                Long ptnrGkey = (Long) br.getCreatedPrimaryKey();
                assertTrueResponseSuccess(br);
                startHibernateAtYard1111();
                _partner = (EdiTradingPartner) _hibernateApi.load(EdiTradingPartner.class, ptnrGkey);
                endHibernate();
            }
        } catch (Exception e) {
            // Failure is only logged after the open unit is ended, so _partner may stay null and
            // the later setUp steps that use it would then fail.
            LOGGER.info("Failed to create Edi Trading Partner becasue of: " + getRootCauseAftCleanUp(e));
        }
    }

    /*
    * create Edi Vessel Visit
    */
    public void createVesselVisit() {
        // The carrier service "PSX" is created only when it is missing, before the test vessel
        // visit is created at the thread facility.
        startHibernateAtYard1111();
        VesselVisitFinder vvf = (VesselVisitFinder) Roastery.getBean("vesselVisitFinder");
        CarrierItinerary itinerary = getCarrierItinerary1();
        if (CarrierService.findCarrierService("PSX") == null) {
            CarrierService.createCarrierService("PSX", "Pacifc South Express", LocTypeEnum.VESSEL, itinerary);
        }
        vvf.createTestVesselVisit(ContextHelper.getThreadFacility(), "QCLASS", "FRX", "JASON", "MSCSANDRA", "MSCSAND", "MSC SANDRA", "L123", "H3LV", "216R", "216R", null);
        endHibernate();
    }

    /*
    * create Edi Message Type
    */
    @Nullable
    public Long findOrCreateEdiMessageType(String inMessageType, String inVersion, String inReleaseNbr, EdiMessageClassEnum inClass, EdiMessageStandardEnum inStandard) {
        // Returns the gkey of the type that matches id, version, release and class, and otherwise
        // creates one with the given standard and the UN agency. For example, BAPLIE with "20",
        // "95B" and STOWPLAN is looked up first and created only when that lookup finds nothing. A
        // failure is logged and null is returned.
        Long msgTypeGkey = null;
        try {
            startHibernateAtYard1111();
            EdiMessageType msgType = EdiMessageType.find(inMessageType, inVersion, inReleaseNbr, inClass);
            if (msgType != null) {
                msgTypeGkey = msgType.getEdimsgGkey();
            }
            endHibernate();
            // The lookup unit is already ended here, so the create request runs through the
            // delegate outside any unit.
            if (msgTypeGkey == null) {
                FieldChanges fields = new FieldChanges();
                fields.setFieldChange(EdiField.EDIMSG_ID, inMessageType);
                fields.setFieldChange(EdiField.EDIMSG_DESCRIPTION, "Test message type");
                fields.setFieldChange(EdiField.EDIMSG_CLASS, inClass);
                fields.setFieldChange(EdiField.EDIMSG_STANDARD, inStandard);
                fields.setFieldChange(EdiField.EDIMSG_VERSION, inVersion);
                fields.setFieldChange(EdiField.EDIMSG_RELEASE_NBR, inReleaseNbr);
                fields.setFieldChange(EdiField.EDIMSG_AGENCY, EdiMessageAgencyEnum.UN);
                BizResponse br = _delegate.requestCreate(_user, "EdiMessageType", null, fields);
                msgTypeGkey = (Long) br.getCreatedPrimaryKey();
                assertTrueResponseSuccess(br);
                LOGGER.info("testCrudCreate for Edi Message Type: br = " + br);
            }
        } catch (Exception e) {
            LOGGER.info("Failed to create Edi Message Type becasue of: " + getRootCauseAftCleanUp(e));
        }
        return msgTypeGkey;
    }

    /*
    * create Edi Message Map
    */
    @Nullable
    public Long findOrCreateEdiMessageMap(String inTemplate, String inHeader, String inDictionary, String inStructure, String inMapId, EdiMessageDirectionEnum inDirection, Long inMsgTypeGkey) {
        // Looks up only by map id: an existing map with that id is reused as it is, whatever its
        // direction or type, and its gkey is returned.
        Long msgMapGkey = null;
        try {
            startHibernateAtYard1111();
            EdiMessageMap msgMap = _ediFinder.findEdiMessageMapById(inMapId);
            if (msgMap != null) {
                msgMapGkey = msgMap.getEdimapGkey();
            }
            endHibernate();
            // A new map is created with the given direction and type gkey. On failure the error is
            // logged and null is returned.
            if (msgMapGkey == null) {
                FieldChanges fields = new FieldChanges();
                fields.setFieldChange(EdiField.EDIMAP_ID, inMapId);
                fields.setFieldChange(EdiField.EDIMAP_DESC, "MESSAGE MAP");
                fields.setFieldChange(EdiField.EDIMAP_DIRECTION, inDirection);
                // The map body is the text of the template file, such as baplie_20_95B.mgt, read
                // through FileUtil.
                fields.setFieldChange(EdiField.EDIMAP_FILE, FileUtil.getFileAsString(FileUtil.getFile(inTemplate)));
                fields.setFieldChange(EdiField.EDIMAP_EDI_MSG_TYPE, inMsgTypeGkey);
                BizResponse br = _delegate.requestCreate(_user, "EdiMessageMap", null, fields);
                msgMapGkey = (Long) br.getCreatedPrimaryKey();
                assertTrueResponseSuccess(br);
                LOGGER.info("testCrudCreate for Edi Message Map1: br = " + br);
            }
        } catch (Exception e) {
            LOGGER.info("Failed to create Edi Message Map becasue of: " + getRootCauseAftCleanUp(e));
        }
        return msgMapGkey;
    }

    /*
    * create Edi Filter Entry
    */
    @Nullable
    public Long createEdiFilterEntry(String inFromValue, String inToValue, EdiFilterFieldIdEnum inEnum) {

        // Needs _ediFilterGkey, which setUp sets, to attach the entry to the filter. Each entry
        // pairs a from value with a to value for one field id, such as portId "USNEW" to "USE".
        Long filterEntryGkey = null;
        try {
            FieldChanges fields = new FieldChanges();
            fields.setFieldChange(EdiField.EDIFLTREN_FIELD_ID, inEnum);
            fields.setFieldChange(EdiField.EDIFLTREN_FROM_VALUE, inFromValue);
            fields.setFieldChange(EdiField.EDIFLTREN_TO_VALUE, inToValue);
            fields.setFieldChange(EdiField.EDIFLTREN_FILTER, _ediFilterGkey);
            BizResponse br = _delegate.requestCreate(_user, "EdiFilterEntry", null, fields);
            filterEntryGkey = (Long) br.getCreatedPrimaryKey();
            assertTrueResponseSuccess(br);
            LOGGER.info("testCrudCreate for Edi Session: br = " + br);
        } catch (Exception e) {
            // Unlike the logging helpers, a failure here ends the open unit and fails the test at
            // once.
            cleanUp();
            failOnException("Failed to create Edi Session", e);
        }
        return filterEntryGkey;
    }

    /*
    * create Edi Interchange
    */
    public void createInterchange() {
        // Creates an interchange named "baplie.edi" with "'" as delimiter on _inbox. It is kept as
        // a detached entity in _ediInt for createEdiBatch and the interchange finder tests.
        try {
            startHibernateAtYard1111();
            _ediInt = EdiInterchange.create("baplie.edi", "'", _inbox);
            endHibernate();
        } catch (Exception e) {
            LOGGER.info("Failed to create Edi Interchange becasue of: " + getRootCauseAftCleanUp(e));
        }
    }

    /*
    * create Edi Batch
    */
    public void createEdiBatch() {
        try {
            startHibernateAtYard1111();
            // The batch gets its own map and session from EdiTestData, separate from the
            // BAPLIE_MAPID map. That map's id is the partner name plus "bap".
            LineOperator line = LineOperator.findOrCreateLineOperator("LNMODEL");
            EdiTradingPartner partner = (EdiTradingPartner) _hibernateApi.load(EdiTradingPartner.class, _partner.getEdiptnrGkey());
            EdiMessageMap baplieMap = EdiTestData.createBaplieInMap(partner.getEdiptnrName() + "bap");
            EdiSession ediSession = EdiTestData.createInTestData(line, BAPLIE, baplieMap, EdiMessageClassEnum.STOWPLAN);
            // The batch ties _ediInt to that session with the load process; only its gkey is kept,
            // for the segment, transaction and process steps.
            EdiBatch batch = EdiBatch.create(_ediInt, ediSession, EdiProcessEnum.load);
            _batchGkey = batch.getEdibatchGkey();
            endHibernate();
        } catch (Exception e) {
            cleanUp();
            failOnException("Failed to create Edi Batch", e);
        }
    }


    public void createEdiSegment() {
        try {
            startHibernateAtYard1111();

            // Exactly one segment is created, with sequence 1; testFindSegmentsForBatch and
            // testFindSegmentsForInterchange both expect a count of 1.
            String segment = "PANDONEDLLOYD+SAGT+020619:1616+961+++++SLN'";
            Long segmentSeq = new Long(1);
            EdiBatch batch = (EdiBatch) _hibernateApi.load(EdiBatch.class, _batchGkey);
            EdiSegment ediSeg = EdiSegment.create(segment, segmentSeq, batch);
            endHibernate();
            // The gkey is read after the unit ends and the result is not kept.
            ediSeg.getEdisegGkey();
        } catch (Exception e) {
            cleanUp();
            failOnException("Failed to create Edi Segments", e);
        }
    }

    public void createTransaction() {
        try {
            startHibernateAtYard1111();
            // Takes the first STOWPLAN sample loaded in setUp; with none, get(0) throws and the
            // failure is only logged, leaving _tranGkey null.
            DomainQuery dq = QueryUtils.createDomainQuery("EdiSample").addDqPredicate(PredicateFactory.eq(EdiField.EDISMPL_MSG_CLASS, EdiMessageClassEnum.STOWPLAN));
            List ediList = _hibernateApi.findEntitiesByDomainQuery(dq);
            EdiSample sample = (EdiSample) ediList.get(0);
            EdiBatch batch = (EdiBatch) _hibernateApi.load(EdiBatch.class, _batchGkey);
            // "BCXX208511" is the keyword that testFindTxnKeywordForTransaction searches for.
            EdiExtractDao inDao = new EdiExtractDao();
            inDao.addKeyword("BCXX208511");
            inDao.addKeyword("QI YUN HE");
            inDao.addKeyword("COS");
            inDao.addKeyword("COS");
            // The sample's XML becomes the transaction body for the batch reloaded above; the new
            // gkey is kept for the keyword and error steps.
            EdiTransaction ediTransaction = EdiTransaction.create(sample.getEdismplXml(), batch, new Long(1), new Long(1), inDao.getKeywords(), null, null);
            _tranGkey = ediTransaction.getEditranGkey();
            endHibernate();
        } catch (Exception e) {
            LOGGER.info("Failed to create Edi Transaction because of: " + getRootCauseAftCleanUp(e));
        }
    }


    public void createEdiBatchProcess() {
        try {
            // Created through the delegate outside any unit: sequence 1, 5 of 5 records, status
            // COMPLETE, process load. testFindEdiBatchProcessForBatch expects exactly this one
            // process on the batch.
            FieldChanges fields = new FieldChanges();
            fields.setFieldChange(EdiField.EDIPROC_BATCH, _batchGkey);
            fields.setFieldChange(EdiField.EDIPROC_SEQUENCE, new Long(1));
            fields.setFieldChange(EdiField.EDIPROC_RECORDS_ACTUAL, new Long(5));
            fields.setFieldChange(EdiField.EDIPROC_RECORDS_TOTAL, new Long(5));
            fields.setFieldChange(EdiField.EDIPROC_STATUS, EdiStatusEnum.COMPLETE);
            fields.setFieldChange(EdiField.EDIPROC_ID, EdiProcessEnum.load);
            BizResponse br = _delegate.requestCreate(_user, "EdiBatchProcess", null, fields);
            _procGkey = (Long) br.getCreatedPrimaryKey();
            assertTrueResponseSuccess(br);
            LOGGER.info("testCrudCreate for Edi Batch Process: br = " + br);
        } catch (Exception e) {
            cleanUp();
            failOnException("Failed to create Edi Batch process", e);
        }
    }

    public void createEdiBatchProcessErr() {
        try {
            startHibernateAtYard1111();
            // Both parents are reloaded by the gkeys set in earlier steps, so this must run after
            // createEdiBatchProcess and createTransaction.
            EdiBatchProcess process = (EdiBatchProcess) _hibernateApi.load(EdiBatchProcess.class, _procGkey);
            EdiTransaction transaction = (EdiTransaction) _hibernateApi.load(EdiTransaction.class, _tranGkey);
            // The error is registered against both the process and the transaction, with a
            // POST_FAILURE violation that carries two arguments, and is then saved explicitly.
            EdiError ediError = EdiError.registerError(process, transaction, BizViolation.create(EdiPropertyKeys.POST_FAILURE, null, "hello", "jdoe"));
            _hibernateApi.save(ediError);
            endHibernate();
        } catch (Exception e) {
            LOGGER.info("Failed to create Edi Batch process error because of: " + getRootCauseAftCleanUp(e));
        }
    }

    /**
     * Test to retrieve Edi Trading Partner object by its name.
     */
    public void testFindEdiTradingPartnerByName() {
        // The lookup runs in its own unit and is asserted after the unit ends; the partner comes
        // from createEdiTradingPartner.
        startHibernateAtYard1111();
        EdiTradingPartner ptnr = _ediFinder.findEdiTradingPartnerByName(EDI_PARTNER);
        endHibernate();
        assertNotNull(ptnr);
    }


    /**
     * Test to retrieve Edi Inbox objects by Baplie Edi Trading Partner object.
     */
    public void testFindEdiMailboxByTradingPartner() {
        startHibernateAtYard1111();
        List mailboxes = _ediFinder.findEdiMailboxByTradingPartner(_partner);
        // The first mailbox returned for the partner must be the mailbox that setUp registered.
        EdiMailbox aplMlbx = (EdiMailbox) mailboxes.get(0);
        assertNotNull(aplMlbx);
        assertEquals(aplMlbx.getEdimlbxGkey(), _mailbox.getEdimlbxGkey());
        endHibernate();
    }


    /**
     * Test to add session to inboundMailbox object by Baplie Edi Trading Partner object.
     */
    public void testAddSessionToMailbox() {
        try {
            startHibernateAtYard1111();
            // The session and mailbox passed here are new objects that carry only primary keys,
            // not loaded entities; the link is requested with FALSE.
            EdiSession sess = new EdiSession();
            sess.setPrimaryKey(_bapliesessionGkey);
            EdiMailbox mlbx = new EdiMailbox();
            mlbx.setPrimaryKey(_mailbox.getEdimlbxGkey());
            _ediMgr.addSessionToMailbox(sess, mlbx, Boolean.FALSE);
            endHibernate();
        } catch (Exception e) {
            fail("Failed to link Edi Session and Mailbox becasue of: " + getRootCauseAftCleanUp(e));
        }
    }

    /**
     * Register Interchange
     *
     * @param inEdiFileName
     * @param inDelimeter
     * @throws BizViolation
     */
    private void regInterchange(String inEdiFileName, String inDelimeter) throws BizViolation {
        // The inbox is refreshed before its directory is read; the named file there supplies the
        // interchange content.
        _inbox.refresh();
        File file = new File(_inbox.getEdimlbxDirectory() + File.separator + inEdiFileName);
        String fileString = FileUtil.getFileAsString(file);

        // The file's bytes are registered on _inbox and the new interchange replaces _ediInt. Its
        // gkey is kept so a later unit can reload it.
        _ediInt = _ediMgr.registerInterchange(fileString.getBytes(), file.getName(), inDelimeter, _inbox);
        _regIntGkey = _ediInt.getEdiintGkey();
    }

    /**
     * Test to unload the first batch of a registered interchange and check its segments.
     */
    public void testUnloadInterchange() {
        try {
            startHibernateAtYard1111();
            // Registration happens in its own unit, and the interchange is then reloaded in a
            // fresh unit, so its batch set is read back from the store.
            regInterchange("baplie.edi", "'");
            endHibernate();
            startHibernateAtYard1111();
            EdiInterchange ediInt = (EdiInterchange) _hibernateApi.load(EdiInterchange.class, _regIntGkey);
            Set batchSet = ediInt.getEdiBatchSet();

            assertNotNull(batchSet);
            Iterator it = batchSet.iterator();
            // Takes whichever batch the set yields first; the set gives no order.
            EdiBatch batch = (EdiBatch) it.next();
            File file = new File(_inbox.getEdimlbxDirectory() + File.separator + "baplie.edi");
            // The unload reads the same file that was registered above.
            ediInt.unLoad(batch, FileUtil.getFileAsString(file), null);
            // Passes when the unload left at least one segment on the interchange.
            Set segmentSet = ediInt.getEdiintSegmentSet();
            assertNotNull(segmentSet);
            assertTrue(!segmentSet.isEmpty());
            endHibernate();
        } catch (Exception e) {
            fail("Failed to Unload Edi Interchange because of: " + getRootCauseAftCleanUp(e));
        }
    }


    /**
     * Test to retrieve keywords  given transaction gkey.
     */
    public void testFindKeywordsForTxn() {
        try {
            startHibernateAtYard1111();
            // The count is checked against EdiConsts.STOWPLAN_KEYWORDS, not against the keywords
            // added in createTransaction.
            List keyList = _ediFinder.findKeywordsForTxn(_tranGkey);
            assertEquals(keyList.size(), EdiConsts.STOWPLAN_KEYWORDS.length);
            endHibernate();
        } catch (Exception e) {
            fail("Failed to get keyword for Edi Transaction because of: " + getRootCauseAftCleanUp(e));
        }
    }

    /**
     * Test to retrieve EdiMessageMap by its id.
     */

    public void testFindEdiMessageMapById() {
        try {
            startHibernateAtYard1111();
            // The map found by BAPLIE_MAPID must be the one whose gkey setUp stored, whether it
            // was reused or newly created.
            EdiMessageMap ediMessageMap = _ediFinder.findEdiMessageMapById(BAPLIE_MAPID);
            Long msgmapGkey = ediMessageMap.getEdimapGkey();
            assertEquals(msgmapGkey, _baplieMsgMapGkey);
            endHibernate();
        } catch (Exception e) {
            fail("Failed to retrieve Edi Message Map by Id because of: " + getRootCauseAftCleanUp(e));
        }
    }

    /**
     * Test to retrieve segments given Gkey associated with batch object.
     */
    public void testFindSegmentsForBatch() {
        try {
            startHibernateAtYard1111();
            // The batch from createEdiBatch must carry exactly the one segment created by
            // createEdiSegment.
            EdiBatch ediBatch = (EdiBatch) _hibernateApi.get(EdiBatch.class, _batchGkey);
            assertNotNull(ediBatch);
            assertNotNull(ediBatch.getEdiSegmentSet());
            assertEquals(1, ediBatch.getEdiSegmentSet().size());
            endHibernate();
        } catch (Exception e) {
            fail("Failed to retrieve Edi segments for a batch because of: " + getRootCauseAftCleanUp(e));
        }
    }

    /**
     * Test to retrieve Edi batch process given Gkey associated with batch object.
     */

    public void testFindEdiBatchProcessForBatch() {
        try {
            startHibernateAtYard1111();
            EdiBatch edibatch = (EdiBatch) _hibernateApi.load(EdiBatch.class, _batchGkey);
            // Expects only the single process created by createEdiBatchProcess.
            List edibatchprocessList = _ediFinder.findEdiBatchProcessForBatch(edibatch);
            assertEquals(1, edibatchprocessList.size());
            endHibernate();
        } catch (Exception e) {
            fail("Failed to retrieve Edi batch process for a batch because of: " + getRootCauseAftCleanUp(e));
        }
    }


    /**
     * Test to retrieve segments given Gkey associated with interchange object.
     */
    public void testFindSegmentsForInterchange() {
        try {
            startHibernateAtYard1111();
            // Uses the _ediInt from createInterchange, whose only segment comes through the batch.
            List edisegmentsList = _ediFinder.findSegmentsForInterchange(_ediInt);
            assertEquals(1, edisegmentsList.size());
            endHibernate();
        } catch (Exception e) {
            fail("Failed to retrieve Edi segments for a interchange because of: " + getRootCauseAftCleanUp(e));
        }
    }


    /**
     * Test to retrieve primary mailbox given inbound session object.
     */

    public void testFindPrimaryMailboxForSession() {
        try {
            startHibernateAtYard1111();
            // The session is first linked to _inbox with TRUE, and only then is the primary
            // mailbox for that session looked up.
            EdiSession session = (EdiSession) _hibernateApi.load(EdiSession.class, _bapliesessionGkey);
            _ediMgr.addSessionToMailbox(session, _inbox, Boolean.TRUE);
            EdiMailbox mailbox1 = _ediFinder.findPrimaryMailboxBySession(session);
            assertNotNull(mailbox1);
            endHibernate();
        } catch (Exception e) {
            fail("Failed to retrieve primary mailbox because of : " + getRootCauseAftCleanUp(e));
        }
    }

    /**
     * Test to retrieve transactions given Gkey associated with batch object.
     */

    public void testFindTxnForBatch() {
        try {
            startHibernateAtYard1111();
            EdiBatch batch = (EdiBatch) _hibernateApi.load(EdiBatch.class, _batchGkey);
            // Non-empty when createTransaction succeeded on this batch.
            List batchList = _ediFinder.findTxnForBatch(batch);
            endHibernate();
            assertTrue(!batchList.isEmpty());
        } catch (Exception e) {
            fail("Failed to find Edi Transaction given batch Gkey because of: " + getRootCauseAftCleanUp(e));
        }
    }

    /**
     * Test to retrieve batches given Gkey associated with Interchange object.
     */
    public void testFindBatchesForInterchange() {
        try {
            startHibernateAtYard1111();
            // Non-empty when createEdiBatch attached its batch to _ediInt.
            List batchList = _ediFinder.findBatchesForInterchange(_ediInt);
            endHibernate();
            assertTrue(!batchList.isEmpty());
        } catch (Exception e) {
            fail("Failed to find Edi Batches given Interchange Gkey because of: " + getRootCauseAftCleanUp(e));
        }
    }

    /**
     * Test to retrieve Transactions given Gkey associated with Interchange object.
     */

    public void testFindTxnForInterchange() {
        try {
            startHibernateAtYard1111();
            // Follows interchange to batch to transaction, so it needs both createEdiBatch and
            // createTransaction to have succeeded.
            List tranList = _ediFinder.findTxnForInterchange(_ediInt);
            endHibernate();
            assertTrue(!tranList.isEmpty());
        } catch (Exception e) {
            fail("Failed to find Edi Transactions given Interchange Gkey because of: " + getRootCauseAftCleanUp(e));
        }
    }


    /**
     * Test to retrieve Transactions for the given primary keyword
     */

    public void testFindTxnKeywordForTransaction() {
        try {
            LOGGER.info("Test case for finding transactions for the given primary keyword");
            startHibernateAtYard1111();
            // Finds transactions by the keyword added in createTransaction.
            List trankeyList = _ediFinder.findTxnForPrimaryKeyword("BCXX208511");
            assertTrue(!trankeyList.isEmpty());
            endHibernate();
        } catch (Exception e) {
            fail("Failed to find Edi Transactions for the given primary keyword because of: " + getRootCauseAftCleanUp(e));
        }
    }


    /**
     * The open unit is ended before the cause is read, so a failed step does not leave a unit open
     * for the next step; the result feeds the log and fail messages.
     */
    private String getRootCauseAftCleanUp(Exception inEx) {
        cleanUp();
        return getRootCause(inEx);
    }

    private void cleanUp() {
        // Switching to FlushMode.NEVER before ending the unit turns off automatic flushing of
        // whatever the failed step left pending.
        _hibernateApi.setFlushMode(FlushMode.NEVER);
        endHibernate();
    }

    private String getRootCause(Exception inEx) {
        // The exception is unwrapped first; classes are matched exactly, so a subclass of
        // BizViolation or BizFailure gives its message rather than its resource key.
        Throwable t = CarinaUtils.unwrap(inEx);

        if (BizViolation.class == t.getClass()) {
            return ((BizViolation) t).getResourceKey();
        } else if (BizFailure.class == t.getClass()) {
            return ((BizFailure) t).getResourceKey();
        } else {
            return t.getMessage();
        }
    }


    /**
     * Main method to run the tests.
     *
     * @param inArgs as passed to the JVM
     */
    public static void main(String[] inArgs) {
        // Runs this suite with the JUnit text runner outside an IDE or build.
        TestRunner.run(suite());
    }

    private void createUser() {
        // Test user context at yard 1111, passed with every CRUD delegate request.
        _user = getTestUserContextAtYrd1111();
    }

    /**
     * Service beans are fetched once per instance, when the field is initialised.
     */
    private EdiFinder _ediFinder = (EdiFinder) Roastery.getBean("EdiFinder");
    private EdiManager _ediMgr = (EdiManager) Roastery.getBean("EdiManager");
    private CrudBizDelegate _delegate = CrudDelegate.getBizDelegate();
    private UserContext _user;
    /**
     * Id used for both the master biz unit and the shipper.
     */
    private String _bizunitId = "OPR1";
    private ScopedBizUnit _scopedBizUnit;
    private EdiTradingPartner _partner;
    private EdiMailbox _mailbox;
    /**
     * Compared in testFindEdiMessageMapById against a fresh lookup by BAPLIE_MAPID.
     */
    private Long _baplieMsgMapGkey;
    /**
     * Set by createInterchange; testUnloadInterchange replaces it through regInterchange.
     */
    private EdiInterchange _ediInt;
    private Inbox _inbox;
    private Long _bapliesessionGkey;
    private Long _codecosessionGkey;
    private Long _ediFilterGkey;
    private Long _regIntGkey;
    /**
     * Gkey chain: _batchGkey feeds the segment, transaction and process; _procGkey and _tranGkey
     * feed the error record.
     */
    private Long _batchGkey;
    private Long _procGkey;
    private Long _tranGkey;
    private Serializable _settingGkey;

    private static final String EDI_PARTNER = "APL";
    private static final String TESTMAILBOX = "APLBOX";
    /**
     * Unique per class load from ArgoTestUtil, and the same value within one run; it serves as
     * message type id, session lookup name and batch session name.
     */
    private static final String BAPLIE = ArgoTestUtil.getUniqueId("BAPLIE");
    private static final String BAPLIE_VERSION = "20";
    private static final String BAPLIE_RELEASENBR = "95B";
    private static final String BAPLIE_TEMPLATE = "baplie_20_95B.mgt";
    private static final String BAPLIE_HEADER = "EDIFACTHeader.dic";
    private static final String BAPLIE_DICTIONARY = "baplie.dic";
    private static final String BAPLIE_STRUCTURE = "stowplan.xsd";
    private static final String BAPLIE_MAPID = "BAPLIEMAP";
    private static final String BAPLIE_SESSNAME = "APLBAPLIE";
    private static final String CODECO_SESSNAME = "APLCODECO";
    /**
     * Name of the filter linked to the BAPLIE session.
     */
    private static final String FILTER_NAME = "BAPLIE";
    /**
     * From/to pairs for the two filter entries: port and operator.
     */
    private static final String FROM_PORT = "USNEW";
    private static final String TO_PORT = "USE";
    private static final String FROM_OPERATOR = "MCS";
    private static final String TO_OPERATOR = "MS";
    /**
     * The CUSRES constants are referenced only by the deletion in deleteEdiTestData.
     */
    private static final String CUSRES_MAPID = "CUSRESMAP";
    private static final String CUSRES = "CUSRES";
    private static final String CUSRES_VERSION = "D";
    private static final String CUSRES_RELEASENBR = "96B";
    private static final String CODECO_TEMPLATE = "codeco_D_95B.mgt";
    private static final String CODECO_HEADER = "EDIFACTHeader.dic";
    private static final String CODECO_DICTIONARY = "codeco.dic";
    private static final String CODECO_STRUCTURE = "activity.xsd";
    private static final String CODECO_MAPID = "CODECOMAP";
    private static final String CODECO = "CODECO";
    private static final String CODECO_VERSION = "D";
    private static final String CODECO_RELEASENBR = "95B";
    private static final Logger LOGGER = Logger.getLogger(EdiModelSaTestSuite.class);

}
