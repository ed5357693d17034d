/*
 * JUnit tests that export EDI trading partners to SNX XML and import them back, checking that
 * sessions, mailboxes, settings and code extensions survive the round trip. setUp deletes any
 * leftover partner, mailbox and session from earlier runs before each test. Each test works in
 * Hibernate units of work opened by a startHibernate call and closed by endHibernate: it builds or
 * imports data, ends the unit, then opens a fresh one to reload and assert. Imports come from
 * named files or, through importSnxStringElement, from XML text that was just exported. Small
 * helpers export a partner to the log and look up obsolete session-mailbox links.
 */
package com.talbero.edi.business.entity;

import com.talbero.argo.ArgoRefField;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.argo.test.BaseArgoTestCase;
import com.talbero.argo.test.RandomEntity;
import com.talbero.argo.util.FileUtil;
import com.talbero.argo.util.XmlUtil;
import com.talbero.edi.EdiField;
import com.talbero.edi.business.api.EdiManager;
import com.talbero.edi.business.atoms.EdiCommunicationTypeEnum;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.business.atoms.EdiStatusEnum;
import com.talbero.edi.business.portal.communication.Inbox;
import com.talbero.extension.business.Extension;
import com.talbero.framework.SimpleSavedQueryField;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.business.atoms.ExtensionLanguageEnum;
import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.business.atoms.PredicateParmEnum;
import com.talbero.framework.business.atoms.PredicateVerbEnum;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.persistence.Entity;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.portal.query.PredicateFactoryBase;
import com.talbero.framework.portal.query.PredicateIntf;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.LogUtils;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.scope.ScopeCoordinates;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import junit.framework.Test;
import junit.framework.TestSuite;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Tests SNX export and import of EDI trading partners.
 */
public class SnxEdiTradingPartnerSaTestSuite extends BaseArgoTestCase {

    /**
     * Groovy source for a post-interceptor extension. Its beforeEdiPost takes the first stowplan
     * transaction's container number, finds the equipment, its active unit and that unit's live
     * visit at facility "FCY111", and registers an error when the visit's transit state is
     * S40_YARD. testCodeExtension asserts the imported extension contents against the same text,
     * written out again as a literal.
     */
    private static final String XML_CONTENT = "package com.talbero.external.examples;\n" +
            "\n" +
            "import org.apache.xmlbeans.XmlObject;\n" +
            "\n" +
            "import java.io.Serializable;\n" +
            "\n" +
            "import com.talbero.external.edi.entity.AbstractEdiPostInterceptor;\n" +
            "import com.talbero.argo.StowplanTransactionsDocument;\n" +
            "import com.talbero.argo.StowplanTransactionDocument;\n" +
            "import com.talbero.argo.EdiContainer;\n" +
            "import com.talbero.argo.ContextHelper;\n" +
            "import com.talbero.argo.business.reference.Equipment;\n" +
            "import com.talbero.argo.business.model.Facility;\n" +
            "import com.talbero.edi.business.entity.EdiSession;\n" +
            "import com.talbero.edi.EdiField;\n" +
            "import com.talbero.framework.persistence.HibernateApi;\n" +
            "import com.talbero.framework.business.Roastery;\n" +
            "import com.talbero.inventory.business.units.Unit;\n" +
            "import com.talbero.inventory.business.units.UnitFacilityVisit;\n" +
            "import com.talbero.inventory.business.api.UnitFinder;\n" +
            "import com.talbero.inventory.business.atoms.UfvTransitStateEnum;\n" +
            "import com.talbero.framework.persistence.HibernatingEntity;\n" +
            "\n" +
            "public class TestEdiPostInterceptorWithSession extends AbstractEdiPostInterceptor {\n" +
            "\n" +
            "    @Override\n" +
            "    public void beforeEdiPost(Serializable inSessionGkey, XmlObject inXmlTransactionDocument) {\n" +
            "\n" +
            "        if (StowplanTransactionsDocument.class.isAssignableFrom(inXmlTransactionDocument.getClass())) {\n" +
            "            StowplanTransactionsDocument stowDoc = (StowplanTransactionsDocument) inXmlTransactionDocument;\n" +
            "            StowplanTransactionDocument.StowplanTransaction stowplanTran = stowDoc.getStowplanTransactions().getStowplanTransactionArray(0);\n" +
            "            EdiContainer ediContainer = stowplanTran.getEdiContainer();\n" +
            "            String containerNbr = ediContainer.getContainerNbr();\n" +
            "            Equipment equipment = Equipment.findEquipment(containerNbr);\n" +
            "            if (equipment != null) {\n" +
            "                Facility facility = Facility.findFacility(\"FCY111\");\n" +
            "                UnitFinder unitFinder = (UnitFinder) Roastery.getBean(UnitFinder.BEAN_ID);\n" +
            "                Unit unit = unitFinder.findActiveUnit(ContextHelper.getThreadComplex(), equipment);\n" +
            "                if (unit != null) {\n" +
            "                    UnitFacilityVisit ufv = unit.getUfvForFacilityLiveOnly(facility);\n" +
            "                    if (ufv != null) {\n" +
            "                        if (UfvTransitStateEnum.S40_YARD.equals(ufv.getUfvTransitState())) {\n" +
            "                            registerError(\"Unit : \" + unit.getUnitId() + \" is in yard.\");\n" +
            "                        }\n" +
            "                    }\n" +
            "                }\n" +
            "            }\n" +
            "        }\n" +
            "    }\n" +
            "\n" +
            "    @Override\n" +
            "    public void afterEdiPost(Serializable inSessionGkey, XmlObject inXmlTransactionDocument, HibernatingEntity inHibernatingEntity) {\n" +
            "\n" +
            "    }\n" +
            "}";

	/**
	 * Used by exportEdiTradingPartner to log the exported XML at info level.
	 */
	private static final Logger LOGGER = Logger.getLogger(SnxEdiTradingPartnerSaTestSuite.class);

    /**
     * Lets JUnit build one instance per test method by name.
     */
    public SnxEdiTradingPartnerSaTestSuite(String inS) {
        super(inS);
    }

    public SnxEdiTradingPartnerSaTestSuite() {
        // The no-arg form passes a fixed name that differs from the class name.
        super("EdiTradingPartnerSaTestSuite");
    }

    public static Test suite() {
        // Builds a suite from every public test method of this class.
        return new TestSuite(SnxEdiTradingPartnerSaTestSuite.class);
    }

    @Override
    protected void setUp() throws Exception {
        // The parent's setUp runs first so its state is ready before the cleanup below opens
        // Hibernate.
        super.setUp();
        // These ids match the partner, mailbox and session that testEdiSetting and
        // testCodeExtension look up after import, so leftovers from a previous run are removed
        // here.
        String bizId = "RYH1";
        String sessionId = "ZKU";

        String id = "YHH";
        String mailBoxId = "VMH";

        startHibernateAtYard1111();

        LineOperator.findOrCreateLineOperator(bizId);
        // Each lookup may return null when the entity does not exist yet, as on a first run.
        EdiTradingPartner tradingPartner = EdiTradingPartner.find(id);
        EdiMailbox ediMailbox = EdiMailbox.find(mailBoxId);
        EdiSession ediSession = EdiSession.findEdiSession(sessionId);
        
        // Turned off on the shared Hibernate API before any delete in this method runs.
        _hibernateApi.setObsoletableDeleteEnabled(false);
        // Links are looked up only when both the session and the mailbox exist, since both are
        // needed to find them. Both the active link and the obsolete one, found through
        // findObsSessionMailbox, are deleted.
        if(ediMailbox != null  && ediSession != null) {
            EdiSessionMailbox ediActiveSessionMailbox =  EdiSessionMailbox.findActiveSessionMailbox(ediSession, ediMailbox, null);
            EdiSessionMailbox ediObsSessionMailbox =  findObsSessionMailbox(ediSession, ediMailbox);
            ArgoUtils.carefulDelete(ediActiveSessionMailbox);
            ArgoUtils.carefulDelete(ediObsSessionMailbox);
        }

        // Clearing the session's settings collection in the same unit of work removes them from
        // the session before it is deleted.
        if(ediSession != null) {
        	 Collection setting = ediSession.getEdisessSettings();
             if(setting != null){
                 setting.clear();
             }
        }

        // Ending the unit here commits the link removals and the cleared settings before the
        // session, mailbox and partner are deleted in a new unit of work.
        endHibernate();

        startHibernateAtYard1111();

        // The order goes session, then mailbox, then partner, so each entity is deleted before the
        // partner it belongs to.
        ArgoUtils.carefulDelete(ediSession);
        ArgoUtils.carefulDelete(ediMailbox);
        ArgoUtils.carefulDelete(tradingPartner);
        endHibernate();
        // Framework logging drops to WARN for the test body; tearDown raises it to ERROR
        // afterwards.
        LogUtils.setFrameworkLogLevel(Level.WARN);
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
        LogUtils.setFrameworkLogLevel(Level.ERROR);
    }

    public void testSnxEdiTradingPartnerWithMinProperties(){
    	// The whole test runs in one unit of work, closed only after the verification.
    	startHibernateAtYard1111();
        FieldChanges changes = new FieldChanges();
        // The field change sets the business role to LINEOP for the randomly built entity.
        changes.setFieldChange(ArgoRefField.BZU_ROLE, BizRoleEnum.LINEOP);

        // RandomEntity fills only the minimal required fields of an EdiTradingPartner, with the
        // changes above applied.
        Entity entity = new RandomEntity(changes).getEntityWithMinChanges("EdiTradingPartner");

        EdiTradingPartner partner = (EdiTradingPartner) entity;
        assertNotNull(partner);

        // The predicate on the partner's name is what the inherited verification uses to find the
        // partner again.
        PredicateIntf predicate = PredicateFactoryBase.conjunction()
                .add(PredicateFactory.eq(EdiField.EDIPTNR_NAME, partner.getEdiptnrName()));

        verifySnxImportWithMinProperties(partner, predicate);
        endHibernate();
    }

    public void testSnxEdiTradingPartnerWithAllProperties(){
    	startHibernateAtYard1111();
        // The line operator is saved right away so its id can serve as both the partner id and the
        // session name below.
        LineOperator line = LineOperator.findOrCreateLineOperator("TataSons");
         HibernateApi.getInstance().saveOrUpdate(line);

       
         EdiTradingPartner partner = EdiTradingPartner.findOrCreate(line.getBzuId(), line);

       
        // An inbound inbox with no communication type is created for the partner; it is linked to
        // the session further down.
        Inbox inbox  = Inbox.findOrCreateInbox(partner , line.getBzuId() , "\\test" , EdiMessageDirectionEnum.R , EdiCommunicationTypeEnum.NONE,null,null,null,null);

        
        // The extension body is read from a file on the test system, so the test depends on that
        // file being present.
        String groovyStr = FileUtil.getFileAsStringFromSystem("codeExtensionTest_withSess.txt");
        // The extension is registered at global scope as an EDI_POST_INTERCEPTOR in Groovy under
        // the name "UnitInYardTest", and is then set as the session's post extension.
        Extension entityExt = Extension.createOrUpdate("UnitInYardTest", ExtensionLanguageEnum.GROOVY,
                                                       "EDI_POST_INTERCEPTOR", groovyStr.getBytes(), ScopeCoordinates.GLOBAL_SCOPE);

        // The session is inbound (direction R) and takes the line operator's id as its name.
        EdiSession session = EdiSession.findOrCreateEdiSession(line.getBzuId(), partner, "Session for Inbound messages", EdiMessageDirectionEnum.R, EdiStatusEnum.UNKNOWN,null,null);
        session.updateEdiMessageClassEnum(EdiMessageClassEnum.STOWPLAN);
        session.setEdisessPostExtension(entityExt);

        assertNotNull(session);
        HibernateApi.getInstance().saveOrUpdate(session);

        // The inbox is added as the primary mailbox only when the session already reports a
        // primary mailbox after being saved.
        if (session.getEdisessPrimaryMailbox() != null) {
            EdiManager ediMgr = (EdiManager) Roastery.getBean("EdiManager");

            ediMgr.addSessionToMailbox(session, inbox, Boolean.TRUE);
        }

        // The partner was created with the line's id, so matching EDIPTNR_NAME against
        // line.getBzuId() selects this partner.
        PredicateIntf predicate = PredicateFactoryBase.conjunction().add(PredicateFactory.eq(EdiField.EDIPTNR_NAME, line.getBzuId()));
        // The final true argument is passed to the inherited verifySnxImport.
        verifySnxImport(partner, predicate,true);

        endHibernate();

        // Cleanup happens in a separate unit of work after the verification has been committed.
        startHibernateAtYard1111();
        ArgoUtils.carefulDelete(inbox);
        ArgoUtils.carefulDelete(session);
        ArgoUtils.carefulDelete(partner);
        endHibernate();

    }


    /**
     * Deletes in one query every row of the named entity whose inFieldId equals inEntity's primary
     * key, through HibernateApi.deleteByDomainQuery.
     */
    private static void deleteByDq(HibernatingEntity inEntity, String inEntityName, MetafieldId inFieldId) {
        final DomainQuery settingDq = QueryUtils.createDomainQuery(inEntityName)
                .addDqPredicate(PredicateFactory.eq(inFieldId, inEntity.getPrimaryKey()));
        HibernateApi.getInstance().deleteByDomainQuery(settingDq);

    }

    /**
     * To do round trip test from the string passed
     * @param inXml - xml form string
     */
    @Override
	public void importSnxStringElement(String inXml) {
        // Wrapping the fragment in an snx root lets XML with several top-level elements parse as a
        // single document. getBytes uses the platform default charset.
        String bfr = "<snx>" + inXml + "</snx>";
        InputStream is = new ByteArrayInputStream(bfr.getBytes());

        try {
            SAXBuilder builder = new SAXBuilder();
            // do not resolve external entities
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = builder.build(is);

            // The import runs as an authenticated admin at the yard 1111 test scope, not as the
            // thread's current user.
            UserContext context = getAuthenticatedUserContext("admin","admin",getTestUserContextAtYrd1111().getScopeCoordinate());

            importSnx(doc, context);

        }
        catch (Exception e) {
            // Any parse or import failure, including one thrown inside importSnx, is rethrown as a
            // BizFailure that carries the original exception text.
            throw BizFailure.create("could not build JDOM Tree from file content: " + e);
        }
        finally {
            try {
                // The stream is closed even on failure, and an IOException from close is ignored
                // so it cannot replace the real error.
                is.close();
            } catch (IOException ignored) {
            }
        }
    }

    public void testEdiSetting () {
        String snxFilenameToImport = "snxTestEdiTradingPartner02.xml";
        // File 02 is imported before Hibernate is started, and outside the try, so a failure here
        // fails the test without going through failOnException.
        importSnxFromFile(snxFilenameToImport, getTestUserContextAtYrd1111());

        try {
            startHibernateAtYard1111();

            String id = "YHH";

            EdiTradingPartner ediTradingPartner = EdiTradingPartner.find(id);
            assertNotNull("Cannot find Edi Trading Partner",ediTradingPartner);

            // The export is only logged, so its output can be checked by hand; nothing is asserted
            // on it.
            exportEdiTradingPartner(ediTradingPartner);

            //Get Edi Session
            EdiSession ediSession = EdiSession.findActiveEdiSessionForInboundXml(EdiMessageClassEnum.BOOKING, ediTradingPartner, null);

            assertNotNull("Edi Session is Null.",ediSession);
            Set<EdiSetting> ediSettingSet = ediSession.getEdisessSettings();
            Iterator ediSetingItr = ediSettingSet.iterator();
            String configId = "ARGOBOOKING004";
            EdiSetting ediSetting;
            // Every setting is scanned and only the one with config id ARGOBOOKING004 is asserted.
            // If no setting has that id, this loop asserts nothing.
            while(ediSetingItr.hasNext()){
                ediSetting = (EdiSetting) ediSetingItr.next();
                if(ediSetting.getEdistngConfigId().equals(configId)){
                    assertEquals("Value for configId(ARGOBOOKING004) should be 'true' ", "true",ediSetting.getEdistngValue());
                }

            }
            endHibernate();
            startHibernateAtYard1111();
            // Importing file 03 over the existing partner must change ARGOBOOKING004 to "false",
            // which shows that a re-import updates an existing setting value.
            snxFilenameToImport = "snxTestEdiTradingPartner03.xml";
            importSnxFromFile(snxFilenameToImport, getTestUserContextAtYrd1111());
            ediTradingPartner = EdiTradingPartner.find(id);
            assertNotNull("Cannot find Edi Trading Partner",ediTradingPartner);
            exportEdiTradingPartner(ediTradingPartner);
            //Get Edi Session
            ediSession = EdiSession.findActiveEdiSessionForInboundXml(EdiMessageClassEnum.BOOKING, ediTradingPartner, null);

            assertNotNull("Edi Session is Null.",ediSession);

            ediSettingSet = ediSession.getEdisessSettings();
            ediSetingItr = ediSettingSet.iterator();
            while(ediSetingItr.hasNext()){
                ediSetting = (EdiSetting) ediSetingItr.next();
                if(ediSetting.getEdistngConfigId().equals(configId)){
                    assertEquals("Value for configId(ARGOBOOKING004) is not 'false', found:","false",ediSetting.getEdistngValue());
                }
            }
            endHibernate();
        } catch (Exception e) {
            failOnException("test case failed with error : ",e);
        }
    }

    public void testCodeExtension() {
        // An authenticated admin context is used both to create the line operator and to run the
        // import, so both happen under the same user and scope.
        UserContext context = getAuthenticatedUserContext("admin","admin",getTestUserContextAtYrd1111().getScopeCoordinate());
        startHibernateWithUser(context);
        LineOperator.findOrCreateLineOperator("RYH1");
        endHibernate();
        // The line operator "RYH1" is committed before the file is imported.
        importSnxFromFile("snxTestEdiTradingPartner04.xml", context);
        startHibernateWithUser(context);

        // These gkeys start as null and are filled only once the assertions pass. The finally
        // block uses them to delete what the import created, and skips any that stayed null.
        Serializable ediSessGkey = null;
        Serializable extensionGkey = null;
        Serializable[] ediSettingGkey = null;
        try {

            String id = "YHH";

            EdiTradingPartner ediTradingPartner = EdiTradingPartner.find(id);
            assertNotNull("Cannot find Edi Trading Partner",ediTradingPartner);

            exportEdiTradingPartner(ediTradingPartner);

            //Get Edi Session
            EdiSession ediSession = EdiSession.findActiveEdiSessionForInboundXml(EdiMessageClassEnum.BOOKING, ediTradingPartner, null);

            assertNotNull("Edi Session is Null.",ediSession);

            Extension extension = ediSession.getEdisessPostExtension();
            assertNotNull("Code Extension is Null", extension);
            // The extension bytes are decoded with the platform default charset before being
            // compared with the expected source text.
            String content = new String(extension.getExtContents());

            assertEquals("Wrong value for code extension language ", ExtensionLanguageEnum.GROOVY, extension.getExtLang());
            assertEquals("Wrong value for code extension contents ", "package com.talbero.external.examples;\n" +
                    "\n" +
                    "import org.apache.xmlbeans.XmlObject;\n" +
                    "\n" +
                    "import java.io.Serializable;\n" +
                    "\n" +
                    "import com.talbero.external.edi.entity.AbstractEdiPostInterceptor;\n" +
                    "import com.talbero.argo.StowplanTransactionsDocument;\n" +
                    "import com.talbero.argo.StowplanTransactionDocument;\n" +
                    "import com.talbero.argo.EdiContainer;\n" +
                    "import com.talbero.argo.ContextHelper;\n" +
                    "import com.talbero.argo.business.reference.Equipment;\n" +
                    "import com.talbero.argo.business.model.Facility;\n" +
                    "import com.talbero.edi.business.entity.EdiSession;\n" +
                    "import com.talbero.edi.EdiField;\n" +
                    "import com.talbero.framework.persistence.HibernateApi;\n" +
                    "import com.talbero.framework.business.Roastery;\n" +
                    "import com.talbero.inventory.business.units.Unit;\n" +
                    "import com.talbero.inventory.business.units.UnitFacilityVisit;\n" +
                    "import com.talbero.inventory.business.api.UnitFinder;\n" +
                    "import com.talbero.inventory.business.atoms.UfvTransitStateEnum;\n" +
                    "import com.talbero.framework.persistence.HibernatingEntity;\n" +
                    "\n" +
                    "public class TestEdiPostInterceptorWithSession extends AbstractEdiPostInterceptor {\n" +
                    "\n" +
                    "    @Override\n" +
                    "    public void beforeEdiPost(Serializable inSessionGkey, XmlObject inXmlTransactionDocument) {\n" +
                    "\n" +
                    "        if (StowplanTransactionsDocument.class.isAssignableFrom(inXmlTransactionDocument.getClass())) {\n" +
                    "            StowplanTransactionsDocument stowDoc = (StowplanTransactionsDocument) inXmlTransactionDocument;\n" +
                    "            StowplanTransactionDocument.StowplanTransaction stowplanTran = stowDoc.getStowplanTransactions().getStowplanTransactionArray(0);\n" +
                    "            EdiContainer ediContainer = stowplanTran.getEdiContainer();\n" +
                    "            String containerNbr = ediContainer.getContainerNbr();\n" +
                    "            Equipment equipment = Equipment.findEquipment(containerNbr);\n" +
                    "            if (equipment != null) {\n" +
                    "                Facility facility = Facility.findFacility(\"FCY111\");\n" +
                    "                UnitFinder unitFinder = (UnitFinder) Roastery.getBean(UnitFinder.BEAN_ID);\n" +
                    "                Unit unit = unitFinder.findActiveUnit(ContextHelper.getThreadComplex(), equipment);\n" +
                    "                if (unit != null) {\n" +
                    "                    UnitFacilityVisit ufv = unit.getUfvForFacilityLiveOnly(facility);\n" +
                    "                    if (ufv != null) {\n" +
                    "                        if (UfvTransitStateEnum.S40_YARD.equals(ufv.getUfvTransitState())) {\n" +
                    "                            registerError(\"Unit : \" + unit.getUnitId() + \" is in yard.\");\n" +
                    "                        }\n" +
                    "                    }\n" +
                    "                }\n" +
                    "            }\n" +
                    "        }\n" +
                    "    }\n" +
                    "\n" +
                    "    @Override\n" +
                    "    public void afterEdiPost(Serializable inSessionGkey, XmlObject inXmlTransactionDocument, HibernatingEntity inHibernatingEntity) {\n" +
                    "\n" +
                    "    }\n" +
                    "}",content);
            // Beyond its contents, the test also checks the extension's language and its
            // description.
            assertEquals("Wrong value for code extension description", "Edi code extension", extension.getExtDescription());

            ediSessGkey = ediSession.getEdisessGkey();
            extensionGkey = ediSession.getEdisessPostExtension().getExtGkey();
            final Set<EdiSetting> ediSett = ediSession.getEdisessSettings();
            int size = 0;
            // The array is sized from the settings set, and the counter fills it in iteration
            // order.
            ediSettingGkey = new Serializable[ediSett.size()];
            for (EdiSetting ediSetting : ediSett) {
                ediSettingGkey[size++] = ediSetting.getEdistngGkey();
            }
        } catch(Exception e) {
            failOnException("test failed with error : ", e);
        } finally{
            // The thread user context is read before endHibernate, and that same context is passed
            // to the delete requests made after the unit of work ends.
            final UserContext uc = ContextHelper.getThreadUserContext();
            endHibernate();
            // Settings are deleted first, then the session that owns them, and the extension last,
            // once the session that points to it is gone.
            if (ediSettingGkey != null) CrudDelegate.getBizDelegate().requestBulkDelete(uc, "EdiSetting", ediSettingGkey);
            if (ediSessGkey != null) CrudDelegate.getBizDelegate().requestDelete(uc, "EdiSession", ediSessGkey);
            if (extensionGkey != null) CrudDelegate.getBizDelegate().requestDelete(uc, "Extension", extensionGkey);
        }
    }

    public void testObsoleteExistingPrimaryMailboxForSnxImporting() {

        // The partner gets three outbound mailboxes A, B and C under "D:\\temp", and a session
        // whose primary is mailbox A. The import of file 05 is then expected to switch the primary
        // to mailbox B.
        String bizId = "MSN";
        String partnerId = "MSNTPR";
        String mailBox1 = "A";
        String mailBox2 = "B";
        String mailBox3 = "C";
        String sessionName = "MSN_SESS";
        String directory = "D:\\temp";

        startHibernateAtYard1111();
        ScopedBizUnit sBizId = LineOperator.findOrCreateLineOperator(bizId);
        EdiTradingPartner eTradingPartner = EdiTradingPartner.findOrCreate(partnerId, sBizId);
        EdiMailbox eMailBox1 = EdiMailbox.findOrCreate(eTradingPartner, mailBox1, directory, EdiMessageDirectionEnum.S, EdiCommunicationTypeEnum.NONE, null, null, null, null);
        EdiMailbox eMailBox2 = EdiMailbox.findOrCreate(eTradingPartner, mailBox2, directory, EdiMessageDirectionEnum.S, EdiCommunicationTypeEnum.NONE, null, null, null, null);
        EdiMailbox.findOrCreate(eTradingPartner, mailBox3, directory, EdiMessageDirectionEnum.S, EdiCommunicationTypeEnum.NONE, null, null, null, null);

        EdiSession eSession = EdiSession.findOrCreateEdiSession(sessionName, eTradingPartner, "", EdiMessageDirectionEnum.S,EdiStatusEnum.UNKNOWN,null,null);
        assertNotNull(eSession);

        // Mailbox 1 is added as primary only when the session has none, so a primary left from an
        // earlier run is not replaced here and the assertion below fails if it is not A.
        if (eSession.getEdisessPrimaryMailbox() == null) {
            EdiManager ediMgr = (EdiManager) Roastery.getBean("EdiManager");
            ediMgr.addSessionToMailbox(eSession, eMailBox1, Boolean.TRUE);
        }

        assertEquals("Edi session will have the Mailbox 1 as primary", eSession.getEdisessPrimaryMailbox(), eMailBox1);
        endHibernate();

        // The line operator is created again under the admin context before the import, in its own
        // unit of work.
        UserContext context = getAuthenticatedUserContext("admin", "admin", getTestUserContextAtYrd1111().getScopeCoordinate());
        startHibernateWithUser(context);
        LineOperator.findOrCreateLineOperator(bizId);
        endHibernate();

        importSnxFromFile("snxTestEdiTradingPartner05.xml", context);

        startHibernateAtYard1111();
        // The partner and session are reloaded in a new unit of work so that the assertion sees
        // the state after the import.
        eTradingPartner = EdiTradingPartner.find(partnerId);

        assertNotNull("Cannot find Edi Trading Partner", eTradingPartner);

        eSession = EdiSession.findEdiSession(sessionName);
        assertNotNull("Edi Session is Null.", eSession);

        // The reloaded session's primary is compared with the mailbox entity loaded in the first
        // unit of work.
        assertEquals("Edi session will have Mailbox 2 as primary after SNX import", eSession.getEdisessPrimaryMailbox(), eMailBox2);

        endHibernate();
    }

    public void  testSnxExportAndImportPrimaryMailboxForSameSession(){
        // Unlike the file-based tests, this one exports the partner it has just built and
        // re-imports that same XML, checking that the primary mailbox survives unchanged.
        String bizId = "VKN";
        String ptrId = "VKNTPR";
        String mlBox  = "AZ";
        String sessName = "VKN_SESS";
        String dir ="D:\\temp";

        startHibernateAtYard1111();
         ScopedBizUnit sBizId = LineOperator.findOrCreateLineOperator(bizId);

        EdiTradingPartner eTradingPartner = EdiTradingPartner.findOrCreate(ptrId, sBizId);
        EdiMailbox eMailBox = EdiMailbox.findOrCreate(eTradingPartner, mlBox, dir,EdiMessageDirectionEnum.S,EdiCommunicationTypeEnum.NONE,null,null,null,null);

        EdiSession eSession = EdiSession.findOrCreateEdiSession(sessName, eTradingPartner, "", EdiMessageDirectionEnum.S, EdiStatusEnum.UNKNOWN,null,null);
        assertNotNull(eSession);


        if (eSession.getEdisessPrimaryMailbox() == null) {
            EdiManager ediMgr = (EdiManager) Roastery.getBean("EdiManager");

            ediMgr.addSessionToMailbox(eSession, eMailBox, Boolean.TRUE);
        }
        assertEquals("Edi session will have the Mailbox as primary", eSession.getEdisessPrimaryMailbox(), eMailBox);


        String unitXml = "";
       
        // The export is taken inside the unit of work where the session was linked to its mailbox,
        // so the XML holds that link.
        final Element e = exportEntityViaSnx("EdiTradingPartner", new Serializable[]{eTradingPartner.getEdiptnrGkey()});
        unitXml += XmlUtil.toString(e, true);
        

        endHibernate();

        
        UserContext context = getAuthenticatedUserContext("admin", "admin",getTestUserContextAtYrd1111().getScopeCoordinate());
        startHibernateWithUser(context);
        LineOperator.findOrCreateLineOperator(bizId);
        endHibernate();
        // The import runs through importSnxStringElement after the line operator has been ensured
        // under the admin context.
        importSnxStringElement(unitXml);

        startHibernateAtYard1111();
        eTradingPartner = EdiTradingPartner.find(ptrId);
 
        assertNotNull("Cannot find Edi Trading Partner",eTradingPartner);

       
        eSession = EdiSession.findEdiSession(sessName);
        assertNotNull("Edi Session is Null.",eSession);

        assertEquals("Edi session will have Mailbox as primary after SNX import", eSession.getEdisessPrimaryMailbox(), eMailBox);

        endHibernate();
    }

    private void exportEdiTradingPartner(EdiTradingPartner inEdiTradingPartner) {
        // The partner is exported by its gkey and the pretty-printed XML goes to the info log;
        // nothing is returned.
        final Element e = exportEntityViaSnx("EdiTradingPartner", new Serializable[]{inEdiTradingPartner.getEdiptnrGkey()});
        LOGGER.info(XmlUtil.toString(e, true));

    }
    public EdiSessionMailbox findObsSessionMailbox(EdiSession inSess,EdiMailbox inMlbx){
    	// The three predicates are combined, so this matches only links between this session and
    	// this mailbox whose life-cycle state is OBSOLETE. Active links are found in setUp with
    	// EdiSessionMailbox.findActiveSessionMailbox instead.
    	DomainQuery sessmlbxdq = QueryUtils.createDomainQuery("EdiSessionMailbox").addDqPredicate(PredicateFactory.eq(EdiField.EDISESSMLBX_SESSION, inSess.getEdisessGkey())).addDqPredicate(PredicateFactory.eq(EdiField.EDISESSMLBX_MAILBOX, inMlbx.getEdimlbxGkey())).addDqPredicate(PredicateFactory.eq(EdiField.EDISESSMLBX_LIFE_CYCLE_STATE, LifeCycleStateEnum.OBSOLETE));
    	// getUniqueEntityByDomainQuery is used, so at most one obsolete link per session and
    	// mailbox pair is looked up.
    	EdiSessionMailbox sessionMailbox = (EdiSessionMailbox)HibernateApi.getInstance().getUniqueEntityByDomainQuery(sessmlbxdq);
    	return sessionMailbox;
    }
    private ValueObject createVaoEntry(long inOrder, MetafieldId inMetafieldId, PredicateVerbEnum inVerbEnum, Object inValue) {
        // Builds a "SavedPredicate" value object from the given metafield, verb, value and order.
        // The UI value is null, the predicate is not negated, and the parameter type is NO_PARM.
        ValueObject vao = new ValueObject("SavedPredicate");
        vao.setFieldValue(SimpleSavedQueryField.PRDCT_METAFIELD, inMetafieldId);
        vao.setFieldValue(SimpleSavedQueryField.PRDCT_VERB, inVerbEnum);
        vao.setFieldValue(SimpleSavedQueryField.PRDCT_VALUE, inValue);
        vao.setFieldValue(SimpleSavedQueryField.PRDCT_UI_VALUE, null);
        vao.setFieldValue(SimpleSavedQueryField.PRDCT_ORDER, inOrder);
        vao.setFieldValue(SimpleSavedQueryField.PRDCT_NEGATED, Boolean.FALSE);
        vao.setFieldValue(SimpleSavedQueryField.PRDCT_PARAMETER_TYPE, PredicateParmEnum.NO_PARM);
        return vao;
    }

}
