/*
 * Integration tests for SNX export and import of EDI sessions, each step run between
 * startHibernateAtYard1111 and endHibernate. A test builds a line operator, trading partner,
 * mailbox and session, exports the session to SNX XML, then deletes, renames or duplicates it,
 * re-imports the XML and reads back the result. verifySnxImport is the shared round trip: it
 * snapshots the entity's values, exports it, runs a caller-supplied purge callback, imports the
 * XML and reloads the new row by predicate. setUp removes rows left by earlier runs so fixed
 * identifiers can be reused.
 */
package com.talbero.edi.business.entity;

import com.talbero.argo.ArgoRefField;
import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.argo.business.atoms.EventEnum;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.argo.test.ArgoTestUtil;
import com.talbero.argo.test.BaseArgoTestCase;
import com.talbero.argo.test.RandomEntity;
import com.talbero.argo.test.SnxTestCase;
import com.talbero.argo.util.XmlUtil;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.api.EdiManager;
import com.talbero.edi.business.atoms.EdiCommunicationTypeEnum;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.business.atoms.EdiStatusEnum;
import com.talbero.edi.business.portal.communication.Inbox;
import com.talbero.edi.test.EdiTestData;
import com.talbero.framework.SimpleSavedQueryField;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.business.atoms.PredicateVerbEnum;
import com.talbero.framework.persistence.Entity;
import com.talbero.framework.persistence.HiberCache;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.portal.query.PredicateIntf;
import com.talbero.framework.query.business.SavedPredicate;
import com.talbero.framework.util.LogUtils;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.services.ServicesField;
import com.talbero.services.business.rules.EventType;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import junit.framework.Test;
import junit.framework.TestSuite;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;

/**
 * Extends BaseArgoTestCase, which supplies _hibernateApi, the SNX export and import helpers and
 * the yard 1111 user context used throughout; none of these are declared here.
 */
public class SnxEdiSessionSaTestSuite extends BaseArgoTestCase {

	// Source of a sample EDI post interceptor
	private static final String XML_CONTENT = "package com.talbero.external.examples;\n\nimport org.apache.xmlbeans.XmlObject;\n\nimport java.io.Serializable;\n\nimport com.talbero.external.edi.entity.AbstractEdiPostInterceptor;\nimport com.talbero.argo.StowplanTransactionsDocument;\nimport com.talbero.argo.StowplanTransactionDocument;\nimport com.talbero.argo.EdiContainer;\nimport com.talbero.argo.ContextHelper;\nimport com.talbero.argo.business.reference.Equipment;\nimport com.talbero.argo.business.model.Facility;\nimport com.talbero.edi.business.entity.EdiSession;\nimport com.talbero.edi.EdiField;\nimport com.talbero.framework.persistence.HibernateApi;\nimport com.talbero.framework.business.Roastery;\nimport com.talbero.inventory.business.units.Unit;\nimport com.talbero.inventory.business.units.UnitFacilityVisit;\nimport com.talbero.inventory.business.api.UnitFinder;\nimport com.talbero.inventory.business.atoms.UfvTransitStateEnum;\nimport com.talbero.framework.persistence.HibernatingEntity;\n\npublic class TestEdiPostInterceptorWithSession extends AbstractEdiPostInterceptor {\n\n    @Override\n    public void beforeEdiPost(Serializable inSessionGkey, XmlObject inXmlTransactionDocument) {\n\n        if (StowplanTransactionsDocument.class.isAssignableFrom(inXmlTransactionDocument.getClass())) {\n            StowplanTransactionsDocument stowDoc = (StowplanTransactionsDocument) inXmlTransactionDocument;\n            StowplanTransactionDocument.StowplanTransaction stowplanTran = stowDoc.getStowplanTransactions().getStowplanTransactionArray(0);\n            EdiContainer ediContainer = stowplanTran.getEdiContainer();\n            String containerNbr = ediContainer.getContainerNbr();\n            Equipment equipment = Equipment.findEquipment(containerNbr);\n            if (equipment != null) {\n                Facility facility = Facility.findFacility(\"FCY111\");\n                UnitFinder unitFinder = (UnitFinder) Roastery.getBean(UnitFinder.BEAN_ID);\n                Unit unit = unitFinder.findActiveUnit(ContextHelper.getThreadComplex(), equipment);\n                if (unit != null) {\n                    UnitFacilityVisit ufv = unit.getUfvForFacilityLiveOnly(facility);\n                    if (ufv != null) {\n                        if (UfvTransitStateEnum.S40_YARD.equals(ufv.getUfvTransitState())) {\n                            registerError(\"Unit : \" + unit.getUnitId() + \" is in yard.\");\n                        }\n                    }\n                }\n            }\n        }\n    }\n\n    @Override\n    public void afterEdiPost(Serializable inSessionGkey, XmlObject inXmlTransactionDocument, HibernatingEntity inHibernatingEntity) {\n\n    }\n}";

	/**
	 * JUnit 3 constructor; the string is the test name handed to the base test case.
	 */
	public SnxEdiSessionSaTestSuite(String inS) {
		super(inS);
	}
	public SnxEdiSessionSaTestSuite() {
		super("EdiTradingPartnerSaTestSuite");
	}

	/**
	 * JUnit 3 entry point; TestSuite collects every public test method of this class by
	 * reflection.
	 */
	public static Test suite() {
		return new TestSuite(SnxEdiSessionSaTestSuite.class);
	}



	/**
	 * Runs before each test and deletes entities left under fixed ids by a previous run, in two
	 * separate units of work. The first detaches the session from the mailbox and clears its
	 * settings. Only once that unit has ended does the second delete the session, mailbox and
	 * partner.
	 */
	protected void setUp() throws Exception {
		super.setUp();
		//Clean up any entities that may have been created from a previous run
		String bizId = "RYH1";
		String sessionId ="ZKU";
		String partnerId = "YHH";
		String mailBoxId = "VMH";
		
		startHibernateAtYard1111();
		ScopedBizUnit bizUnit = LineOperator.findOrCreateLineOperator(bizId);
		EdiTradingPartner tradingPartner = EdiTradingPartner.findOrCreate(partnerId, bizUnit);
		EdiMailbox ediMailbox = EdiMailbox.find(mailBoxId);
		// Find-or-create means a session with this id is made if absent, only to be deleted below;
		// the mailbox, by contrast, is only looked up and may be null.
		EdiSession ediSession = EdiSession.findOrCreateEdiSession(sessionId, tradingPartner, "", EdiMessageDirectionEnum.R, EdiStatusEnum.UNKNOWN, null, null);
		// Obsoletable-delete mode is switched off for the deletes that follow.
		_hibernateApi.setObsoletableDeleteEnabled(false);
		if (ediMailbox != null && ediSession != null) {
			// The session-to-mailbox link can only be looked up when both ends exist, hence the
			// null checks.
			EdiSessionMailbox ediActiveSessionMailbox = EdiSessionMailbox.findActiveSessionMailbox(ediSession, ediMailbox,null);
			ArgoUtils.carefulDelete(ediActiveSessionMailbox);

		}
		if (ediSession != null) {
			// Clearing the live settings collection removes the settings from the session before
			// it is deleted in the next unit of work.
			Collection setting = ediSession.getEdisessSettings();
			if (setting != null) {
				setting.clear();
			}
		}
		endHibernate();

		//Clean up if we know what they were named
		startHibernateAtYard1111();
		// The session goes first because it was created against the trading partner, which is
		// deleted last; the line operator is kept.
		ArgoUtils.carefulDelete(ediSession);
		ArgoUtils.carefulDelete(ediMailbox);
		ArgoUtils.carefulDelete(tradingPartner);
		endHibernate();

		LogUtils.setFrameworkLogLevel(Level.WARN);  // Dial back the logging so we don't run out of disk space
	}

	protected void tearDown() throws Exception {
		super.tearDown();
		LogUtils.setFrameworkLogLevel(Level.ERROR);  // Dial back the logging so we don't run out of disk space
	}

	/**
	 * Test to make sure that session get imported properly with min property
	 */
	public void testSnxEdiSessionWithMinProperties () {
		startHibernateAtYard1111();
		// A fresh unique id keeps this test apart from setUp's fixed-id cleanup and names the line
		// operator, partner and inbox alike.
		String uniqueId = ArgoTestUtil.getUniqueId("SES", 3);
		ScopedBizUnit bizUnit = LineOperator.findOrCreateLineOperator(uniqueId);
		EdiTradingPartner partner = EdiTradingPartner.findOrCreate(uniqueId, bizUnit);
		Inbox inbox = Inbox.findOrCreateInbox(partner, uniqueId, "/temp/edi", EdiMessageDirectionEnum.R, EdiCommunicationTypeEnum.NONE, null, null, null, null);
		FieldChanges changes = new FieldChanges();
		// These three fields are fixed; RandomEntity fills in only the minimum remaining fields
		// needed to create an EdiSession.
		changes.setFieldChange(ArgoRefField.BZU_ROLE, BizRoleEnum.LINEOP);
		changes.setFieldChange(EdiField.EDISESS_DIRECTION, EdiMessageDirectionEnum.R);
		changes.setFieldChange(EdiField.EDISESS_TRADING_PARTNER, partner);
		Entity entity = new RandomEntity(changes).getEntityWithMinChanges("EdiSession");
		EdiSession session = (EdiSession) entity;
		// The link row's gkey is passed on so the purge step can delete the link before the
		// session.
		EdiSessionMailbox ediSessionMailbox = new EdiSessionMailbox(session, inbox, Boolean.TRUE);
		_hibernateApi.save(ediSessionMailbox);
		assertNotNull(session);
		// The session is found by name after import because the import recreates it under a new
		// primary key.
		PredicateIntf predicate = PredicateFactory.conjunction().add(PredicateFactory.eq(EdiField.EDISESS_NAME, session.getEdisessName()));
		verifySnxImportWithMinProperties(session, predicate, ediSessionMailbox.getEdisessmlbxGkey());
		endHibernate();
	}

	/**
	 * Runs the round trip without comparing properties. The purge callback reloads both rows by
	 * key inside its own transaction and deletes the mailbox link before the session, so nothing
	 * still refers to the session when it goes.
	 */
	private void verifySnxImportWithMinProperties(Entity inEntity, PredicateIntf inPredicate, final Serializable inMbxGkey) {
		CarinaPersistenceCallback purgeCallback = new CarinaPersistenceCallback() {
			protected void doInTransaction() {
				boolean oldValue = _hibernateApi.getObsoletableDeleteEnabled();
				_hibernateApi.setObsoletableDeleteEnabled(false);
				Entity entity = (Entity) _hibernateApi.load(inEntity.getClass(), inEntity.getPrimaryKey());
				Entity mbx = (Entity) _hibernateApi.load(EdiSessionMailbox.class, inMbxGkey);
				ArgoUtils.carefulDelete(mbx);
				ArgoUtils.carefulDelete(entity);
				// Restores the flag read at the start so later work in the shared API sees its
				// previous mode.
				_hibernateApi.setObsoletableDeleteEnabled(oldValue);
			}
		};
		verifySnxImport(inEntity, inPredicate, false, purgeCallback);
	}

	/**
	 * Test to make sure that message class winds up in the correct enum,
	 * Inter num check flag is passed
	 */
	public void testSnxImportExport() {
		startHibernateAtYard1111();
		// Partner and mailbox are created before the import, within the same unit of work.
		ScopedBizUnit bizUnit = ScopedBizUnit.findOrCreateScopedBizUnit("LINE27034",BizRoleEnum.LINEOP);
		EdiTradingPartner partner = EdiTradingPartner.findOrCreate("LINE27034", bizUnit);
		EdiMailbox.findOrCreate(partner,
				"RC_OUTLINE27034", "/temp/edi", EdiMessageDirectionEnum.R, EdiCommunicationTypeEnum.NONE, null, null, null, null);
		importSnxFromFile("snxEdiSession01.xml", getTestUserContextAtYrd1111());
		endHibernate();
		// A new unit under the test user context, so lookups see the rows written by the import.
		UserContext context = getTestUserContextAtYrd1111();
		startHibernateWithUser(context);
		// partner is a local from the earlier unit, so this only checks that its creation
		// succeeded.
		assertNotNull("EDI Trading partner not found", partner);
		EdiSession session = EdiSession.findEdiSession("SESS27034");
		assertNotNull("Session was not imported successfully", session);
		PredicateIntf predicate = PredicateFactory.conjunction().add(PredicateFactory.eq(EdiField.EDISESS_NAME, session.getEdisessName()));
		verifySnxImportWithAllProperties(session, predicate);
		endHibernate();

	}

	/**
	 * A common method for Import/Export tests of screen specific tests are routed through here. We assume snxExport() is
	 * properly tested and therefore export via <code>getSnxExportAsString</code> of the inEntity and then
	 * import and reload. Optionally compare the POJO properties.
	 *
	 * @param   inEntity             Any Navis entity existing in the database.
	 * @param   inPredicate          Predicate to help find the imported instance of the entity or its children.
	 *                               The instance of inEntity is not directly referenced because it will have been
	 *                               removed and replaced by the import operation.
	 * @param   inAssertPropertyEquals  TRUE indicates that some number of POJO properties of Tree entity and the after
	 *                               import entity should be compared for likeness. If not checked manually.
	 * @param   inPurgeCallback      If the test does it's own SnxExport(s) of the test entity, it must delete it
	 *                               otherwise the subsequent import will create a duplicate entity. The callback
	 *                               performs the deletions within a common TX.
	 */
	public void verifySnxImport(final Entity inEntity, final PredicateIntf inPredicate, final boolean inAssertPropertyEquals,
			CarinaPersistenceCallback inPurgeCallback) {
		// The snapshot is taken before the entity is deleted and is the only record of its old
		// values for the later comparison.
		final ValueObject oldVao = SnxTestCase.getEntityValueObject(inEntity);

		startHibernateAtYard1111();   // Spring user switch
		// Export happens before the purge; the XML string carries the data across the deletion.
		String xml = getSnxExportAsString(inEntity.getEntityName(), new Serializable[]{inEntity.getPrimaryKey()});
		endHibernate();

		// Purposely delete the test entity BEFORE importing.
		sessionForYard1111().invoke(inPurgeCallback);

		// Called after endHibernate, so the import runs outside any unit of work opened by this
		// method.
		importSnxStringElement(xml);
		startHibernateAtYard1111();
		// Domain queries take the entity name, so the class-based name is converted first.
		String entityName = HiberCache.getEntityNameFromClassName(inEntity.getEntityName());
		final DomainQuery dq = QueryUtils.createDomainQuery(entityName)
				.addDqPredicate(inPredicate);


		// The predicate must single out one row; when inAssertPropertyEquals is false the row is
		// fetched but not checked.
		Entity entity = (Entity) _hibernateApi.getUniqueEntityByDomainQuery(dq);

		// Old Entity and Imported Entity should have some same property values.
		if (inAssertPropertyEquals) {
			SNX_TEST_CASE.assertSnxPropertyEquals(entityName, oldVao, SnxTestCase.getEntityValueObject(entity));
		}
		endHibernate();

	}

	/**
	 * Tests that a saved predicate object can be imported and exported
	 */
	public void testSavedPredicateImportExport() {
		String lineId = "RLINE_03";
		String tpartnerId = "RTRA_01";
		String mbxId = "KMBX01";
		String sesId = "KSES01";

		startHibernateAtYard1111();
		LineOperator line = (LineOperator) LineOperator.findOrCreateLineOperator(lineId);
		assertNotNull(line);
		EdiTradingPartner partner = EdiTradingPartner.findOrCreate(tpartnerId, line);
		String complexId = partner.getEdiptnrComplex().getCpxId();
		EdiMailbox.findOrCreate(partner,
				mbxId, "/temp/edi", EdiMessageDirectionEnum.S,EdiCommunicationTypeEnum.NONE, null, null, null, null);
		// Builds an outbound session of message class VESSELACTIVITY for the line, to be exported
		// below.
		EdiSession session = EdiTestData.createOutTestData(line, sesId, null, EdiMessageClassEnum.VESSELACTIVITY);
		Serializable sessionGkey = session.getEdisessGkey();

		EventType phaseVvEvent = EventType.findEventType(EventEnum.PHASE_VV.getId());
		//Create a vao with id for two levels
		ValueObject vaoAll = EdiTestData.createSavedPredicateVao(0L, null, PredicateVerbEnum.AND, null);

		// A single child: event type EQ the primary key of the PHASE_VV event type.
		ValueHolder[] childPredicates = new ValueHolder[1];
		childPredicates[0] = EdiTestData.createSavedPredicateVao(0L, ServicesField.EVNT_EVENT_TYPE, PredicateVerbEnum.EQ, phaseVvEvent.getPrimaryKey());

		vaoAll.setFieldValue(SimpleSavedQueryField.PRDCT_CHILD_PRDCT_LIST, childPredicates);
		SavedPredicate sp = new SavedPredicate(vaoAll);

		// Add the predicate field to the session
		session.setFieldValue(EdiField.EDISESS_PREDICATE, sp);
		session.setFieldValue(EdiField.EDISESS_INTER_NUM_CHK_FLAG, Boolean.TRUE);
		session.setFieldValue(EdiField.EDISESS_IS_AUTO_POSTED, Boolean.TRUE);
		endHibernate();

		startHibernateAtYard1111();

		Element sesElement = exportEntityViaSnx("EdiSession", new Serializable[]{sessionGkey});

		//default ctx will be current scope ctx only
		String complexIdFromXml = sesElement.getAttribute("complex").getValue();

		// Renaming the element means the re-import is looked up under KSES01New rather than the
		// original session's name.
		sesElement.setAttribute("name", "KSES01New");
		String exportedXmlStr = XmlUtil.toString(sesElement, true);
		LOGGER.info("exportedXmlStr" + exportedXmlStr);

		endHibernate();
		// The exported complex attribute must match the partner's complex.
		assertEquals("The complex Id is wrong", complexIdFromXml, complexId);

		//Import same snx element again!
		importSnxStringElement(exportedXmlStr);

		//check again!
		startHibernateAtYard1111();
		EdiSession ses02 = EdiSession.findEdiSession("KSES01New");
		assertNotNull(ses02);

		// The complex is expected to survive the import unchanged from the XML.
		String complexIdAfterImport = ses02.getEdisessComplex().getCpxId();
		assertEquals("The complex Id is wrong", complexIdFromXml, complexIdAfterImport);

		assertNotNull(ses02.getEdisessIsAutoPosted());
		// The test expects auto-posted to come back false after import even though TRUE was set
		// before export.
		assertFalse("Wrong auto posted", ses02.getEdisessIsAutoPosted().booleanValue());

		//Assert the Saved Predicate
		assertNull("Session Inter Num Check Flag is not null", ses02.getEdisessInterNumChkFlag());
		// Only the predicate tree is checked here; the inter-number check flag above is expected
		// to be null after import.
		SavedPredicate predicate = ses02.getEdisessPredicate();
		assertNotNull(predicate);
		List prdctChildPrdctList = (List) predicate.getPrdctChildPrdctList();
		assertNotNull(prdctChildPrdctList);
		// Only the first child is checked, matching the single child built before export.
		SavedPredicate childPredicate = (SavedPredicate) prdctChildPrdctList.get(0);
		assertEquals("Wrong predicate metafield", ServicesField.EVNT_EVENT_TYPE.getFieldId(), childPredicate.getPrdctMetafield());
		assertEquals("Wrong predicate verb", PredicateVerbEnum.EQ.getKey(), childPredicate.getPrdctVerb().getKey());
		// The stored predicate value is the event type gkey in string form, compared with its
		// toString.
		assertEquals("Wrong predicate value", phaseVvEvent.getEvnttypeGkey().toString(), childPredicate.getPrdctValue());
		endHibernate();
	}

	/**
	 * Tests that a duplicate edi session Import/Export is not permitted
	 */
	public void testDuplicateEdiSessionImport() {
		
		String lineId = "JU_LN09";
		String tpartnerId = "JU_TR09";
		String mbxId = "JU_INBX09";
		String sesId = "JU_SESS_SNXIMPT_17";
		String xmlSesId = "JU_SESS_SNXIMPT_18";

		Serializable manualSessionGkey = null;
		try {
			startHibernateAtYard1111();
			LineOperator line = (LineOperator) LineOperator.findOrCreateLineOperator(lineId);
			assertNotNull(line);
			EdiTradingPartner partner = EdiTradingPartner.findOrCreate(tpartnerId, line);
			assertNotNull("Trading Partner not created",partner);
			EdiMailbox inMailbox= EdiMailbox.findOrCreate(partner,
					mbxId, "/temp/edi", EdiMessageDirectionEnum.R,EdiCommunicationTypeEnum.NONE, null, null, null, null);
			assertNotNull("MailBox not created",inMailbox);
			// An inbound session, linked to the mailbox and given message class LOADLIST below,
			// sets up the clash the import must detect.
			EdiSession session = EdiSession.findOrCreateEdiSession(sesId, partner, "Manually created Inbound Session", EdiMessageDirectionEnum.R, EdiStatusEnum.UNKNOWN, "DAT", null);
			EdiManager ediMgr = (EdiManager) Roastery.getBean("EdiManager");
			ediMgr.addSessionToMailbox(session,inMailbox,Boolean.TRUE);
			EdiMessageClassEnum inEdiMsgClassEnum = EdiMessageClassEnum.LOADLIST;
			session.updateEdiMessageClassEnum(inEdiMsgClassEnum);
			// The gkey is kept outside the try so the finally block can reload and delete the
			// session.
			manualSessionGkey = (Serializable) session.getEdisessGkey();
			assertNotNull("Session not created as another session already existing with the specified Mailbox and Message Class",manualSessionGkey);											

			endHibernate();
			// Now import the xml document for a session and see if duplicate Session import error is thrown or not
			MessageCollector mc = null;
			Document inSnx = null;
			inSnx = loadDocumentFromClasspath("SNX_session_import_1.xml");
			// The import returns its messages instead of throwing; the test expects failure with
			// NON_UNIQUE_SESSION_FOR_MSG_CLASS, meaning a second session for the same mailbox and
			// message class is refused.
			mc = importSnxElement(inSnx, getTestUserContextAtYrd1111());
			assertTrue("Duplicate Session error is not thrown",mc.containsMessage());
			assertResponseFailed(mc, EdiPropertyKeys.NON_UNIQUE_SESSION_FOR_MSG_CLASS);
		}
		finally {
			//delete the entire edi data
			startHibernateAtYard1111();
			// Cleanup runs in a fresh unit whether or not the assertions passed.
			EdiSession manualSession = (EdiSession) _hibernateApi.load(EdiSession.class, manualSessionGkey);
			EdiTestData.deleteTestData(manualSession);
			endHibernate();

		}
	}


	/**
	 * Exports the given session by gkey and logs the pretty-printed XML at warn level.
	 */
	private void exportEdiSession(EdiSession inEdiSession) {
		Element e = exportEntityViaSnx("EdiSession", new Serializable[]{inEdiSession.getEdisessGkey()});
		LOGGER.warn(XmlUtil.toString(e, true));
	}

	private static final Logger LOGGER = Logger.getLogger(SnxEdiSessionSaTestSuite.class);

}
