/*
 * JUnit 3 tests for the EDI parsing helpers, delimiter lookup, keyword and message-class
 * resolution, release map persistence and XML filters. setUp loads the EDI sample data in its own
 * Hibernate session before each test, and each test that needs the database opens and closes its
 * own session. testReleaseMapEntity keeps the keys of the entities it creates in fields, and
 * tearDown reopens a session to delete them and reset the fields.
 */
package com.talbero.edi.business.util;

import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.argo.business.atoms.FlagPurposeEnum;
import com.talbero.argo.business.atoms.LogicalEntityEnum;
import com.talbero.argo.test.BaseArgoTestCase;
import com.talbero.argo.util.FileUtil;
import com.talbero.edi.business.api.EdiManager;
import com.talbero.edi.business.atoms.EdiFilterFieldIdEnum;
import com.talbero.edi.business.atoms.EdiMessageAgencyEnum;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.business.atoms.EdiMessageStandardEnum;
import com.talbero.edi.business.edimodel.EdiUtil;
import com.talbero.edi.business.entity.EdiFilter;
import com.talbero.edi.business.entity.EdiFilterEntry;
import com.talbero.edi.business.entity.EdiMessageType;
import com.talbero.edi.business.entity.EdiReleaseMap;
import com.talbero.edi.business.translator.MgtTemplateBuilder;
import com.talbero.edi.test.EdiTestData;
import com.talbero.edi.test.EdiTestUtil;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.CrudBizDelegate;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.CarinaUtils;
import com.talbero.framework.util.LogUtils;
import com.talbero.services.business.rules.FlagType;

import java.io.File;
import java.io.Serializable;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The Hibernate session helpers, deleteByGkey and _hibernateApi are inherited from
 * BaseArgoTestCase.
 */
public class EdiUtilSaTestSuite extends BaseArgoTestCase {

    public EdiUtilSaTestSuite(String inS) {
        super(inS);
    }

    /**
     * JUnit 3 builds the suite by reflection from every public method whose name starts with
     * "test".
     */
    public static Test suite() {
        return new TestSuite(EdiUtilSaTestSuite.class);
    }

    @Override
    protected void setUp() throws Exception {
        // Framework logging is lowered to WARN so that loading the sample data stays quiet, while
        // this class logs at INFO.
        LogUtils.setFrameworkLogLevel(Level.WARN);
        LogUtils.setLogLevel(getClass(), Level.INFO);
        startHibernateWithGlobalUser();
        EdiTestData.loadEdiSampleData();
        // The session is closed here, so every test starts with no open session and must open its
        // own.
        endHibernate();
    }

    /*
     *  X12 tests...
     */
    public void testX12UtilParse()
    {

        // "ST*322*00000014E~" splits into ST, 322, 00000014E and a trailing empty field, so index
        // 1 is "322"; the second call passes the separator characters "~*" explicitly.
        assertEquals(X12Util.parse(X_12_SEGMENT, 1), ANSI322);
        assertEquals(X12Util.parse(X_12_SEGMENT, 1, "~*"), ANSI322);
    }

    public void testGetFile(){
        // Only Exceptions from the lookup are logged and swallowed; an AssertionFailedError from
        // assertTrue is an Error, so it still fails the test.
        try {
            LOGGER.info("Test case to retrieve the file for the given file name");
            File file = FileUtil.getFile("baplie_20_95B.mgt");
            assertTrue(file.exists());
        } catch (Exception e) {
            LOGGER.info("File doesn't exist " + e);
        }
    }

    /*
     *  delimiter tests...
     */
    public void testDelimiter()
    {
        try{
            String delimiter;
            delimiter = EdiUtil.getStandardDelimiter(EdiMessageStandardEnum.EDIFACT);
            assertEquals("EDIFACT standard delimiter should be ' ", "'", delimiter);

            delimiter = EdiUtil.getStandardDelimiter(EdiMessageStandardEnum.X12);
            assertEquals("ANSI X12 standard delimiter should be ~ ", "~", delimiter);

            delimiter = EdiUtil.getStandardDelimiter(EdiMessageStandardEnum.FLATFILE);
            assertEquals("FLAT file standard delimiter should be \n ", "\n", delimiter);

            // With no inputs the lookup returns the empty string, not null, despite the message
            // text.
            delimiter = EdiUtil.getDelimiter(null, null, null);
            //Nothing has been provided to retrieve delimiter and hence returning empty string as default.
            assertEquals("Delimiter should be null ..", "", delimiter);

            // When both of the first two arguments are given, the first one wins; the next call
            // shows that the second is used when the first is null.
            delimiter = EdiUtil.getDelimiter("~", "#", null);
            assertEquals("Delimiter should be ~ ..", "~", delimiter);

            delimiter = EdiUtil.getDelimiter(null, "#", null);
            assertEquals("Delimiter should be # ..", "#", delimiter);

            String sampleAnsi418MgtFile = "sample_ansi_418_out.mgt";
            // The expected delimiter comes from each template file: "~" for the ANSI 418 template
            // and "$" for the BAPLIE template.
            MgtTemplateBuilder mgtTemplateBuilder = new MgtTemplateBuilder(FileUtil.getFileAsStringFromSystem(sampleAnsi418MgtFile));

            delimiter = mgtTemplateBuilder.getDelimiterForXmlToEdi();
            assertEquals("Delimiter should be ", "~", delimiter);

            String sampleBaplieMgtFile = "sample_bap_out.mgt";
            mgtTemplateBuilder = new MgtTemplateBuilder(FileUtil.getFileAsStringFromSystem(sampleBaplieMgtFile));

            delimiter = mgtTemplateBuilder.getDelimiterForXmlToEdi();
            assertEquals("Delimiter should be ", "$", delimiter);

        }
        catch(Exception inEx) {
            // Any exception fails the test, with the full stack trace in the failure message.
            String exception = "Exception in testDelimiter() test case due to "+ CarinaUtils.getStackTrace(inEx);
            LOGGER.error(exception);
            fail(exception);
        }
    }

    /*
     *  EDIFACT tests...
     */
    public void testEdiFactUtil()
    {

        try{
            LOGGER.info("Test case to test EdiFactUtil");
            // Element 2 of "UNH+1+BAPLIE:D:95B:UN:SMDG20'" is "BAPLIE:D:95B:UN:SMDG20'", and
            // component 0 of it is "BAPLIE".
            String ediMsgId = EdifactUtil.parse(EDIFACT_SEGMENT, 2, 0);

            assertEquals(ediMsgId, MSG_ID);
        }
        catch(Exception e) {
            // A thrown Exception is only logged, so the test passes; a failed assertEquals is an
            // Error and still fails it.
            LOGGER.info("Test case to test EdiFactUtil failed..");
        }
    }

    public void testresolveKeywords()
    {
        // _user is null here; the sample XML is fetched inside the session, which is closed before
        // resolveKeywords runs.
        startHibernateWithUser(_user);

        String bookingXml;
        String releaseXml;
        String activityXml;
        String railConsistXml;

        bookingXml = EdiTestUtil.getEdiSampleXml(EdiMessageClassEnum.BOOKING);
        releaseXml = EdiTestUtil.getEdiSampleXml(EdiMessageClassEnum.RELEASE);
        activityXml= EdiTestUtil.getEdiSampleXml(EdiMessageClassEnum.ACTIVITY);
        railConsistXml= EdiTestUtil.getEdiSampleXml(EdiMessageClassEnum.RAILCONSIST);

        endHibernate();

        String[] keys= null;

        keys = EdiUtil.resolveKeywords(bookingXml);
        assertEquals(keys[0], "bookingNbr");

        keys = EdiUtil.resolveKeywords(releaseXml);
        assertEquals(keys[0], "releaseIdentifierNbr");

        keys = EdiUtil.resolveKeywords(activityXml);
        assertEquals(keys[0], "containerNbr");

        keys = EdiUtil.resolveKeywords(railConsistXml);
        // For rail consist the container number is the third resolved key, not the first.
        assertEquals(keys[2], "containerNbr");
    }

    public void testGetMessageClassFromXml()
    {
        startHibernateWithUser(_user);

        EdiMessageClassEnum msgClass;

        msgClass = EdiUtil.getMessageClassFromXml(EdiTestUtil.getEdiSampleXml(EdiMessageClassEnum.RELEASE));
        assertEquals(EdiMessageClassEnum.RELEASE, msgClass);

        msgClass = EdiUtil.getMessageClassFromXml(EdiTestUtil.getEdiSampleXml(EdiMessageClassEnum.STOWPLAN));
        assertEquals(EdiMessageClassEnum.STOWPLAN, msgClass);

        msgClass = EdiUtil.getMessageClassFromXml(EdiTestUtil.getEdiSampleXml(EdiMessageClassEnum.ACTIVITY));
        assertEquals(EdiMessageClassEnum.ACTIVITY, msgClass);

        endHibernate();
    }

    public void testReleaseMapEntity()
    {
        // The same id is compared later against the flag type id that the reloaded map reports.
        String flagTypeId = "030";

        startHibernateAtYard1111();
        FlagType flagType = FlagType.findOrCreateFlagType(flagTypeId, "000 test", FlagPurposeEnum.HOLD, false, LogicalEntityEnum.UNIT);
        // Keys are kept in fields so that tearDown can delete the created rows even when an
        // assertion below fails.
        _flagTypeGkey = flagType.getFlgtypGkey();
        LOGGER.error("testReleaseMapEntity: created flagType = " + flagType);

        EdiMessageType msgType = EdiMessageType.findOrCreate(EdiMessageClassEnum.RELEASE, "040", "YYY", "999",
                                                             EdiMessageStandardEnum.EDIFACT,
                                                             EdiMessageAgencyEnum.UN, LifeCycleStateEnum.ACTIVE);
        _msgTypeGkey = msgType.getEdimsgGkey();
        LOGGER.error("testReleaseMapEntity: msgType = " + msgType);

        EdiReleaseMap map = EdiReleaseMap.create(msgType, "080", flagType, Boolean.FALSE, Boolean.FALSE);
        _mapGkey = map.getEdirelmapGkey();
        LOGGER.error("testReleaseMapEntity: map = " + map);

        endHibernate();

        // A fresh session reloads the map, so the flag type id is read back through the persisted
        // entity instead of the object created above.
        startHibernateAtYard1111();
        EdiReleaseMap reloadedMap = (EdiReleaseMap) HibernateApi.getInstance().load(EdiReleaseMap.class, _mapGkey);
        assertNotNull("map not created", reloadedMap);
        assertEquals("flag id (FORMULA) field not working", flagTypeId, reloadedMap.getEdirelmapFlagTypeId());
        endHibernate();
    }

    /**
     * This Method is to verify the behavior of Uniqueness rule on EdiMessageType.
     * Creates two Edi Message Types with same Message Id, Version, Release, Standard and Agency but different Message Classes.
     */
    public void testCreateMessageTypeUniqueness(){
        startHibernateAtYard1111();
        // The two types differ only in message class; the test passes when both creates succeed
        // without an exception.
        EdiMessageType coprarDISCH = EdiMessageType.create(EdiMessageClassEnum.DISCHLIST, "COPRAR_42230", "D", "95B", EdiMessageStandardEnum.EDIFACT,EdiMessageAgencyEnum.UN,LifeCycleStateEnum.ACTIVE);
        EdiMessageType coprarLL = EdiMessageType.create(EdiMessageClassEnum.LOADLIST, "COPRAR_42230", "D", "95B", EdiMessageStandardEnum.EDIFACT,EdiMessageAgencyEnum.UN,LifeCycleStateEnum.ACTIVE);
        //Explicitly delete the objects saved in DB
        _hibernateApi.delete(coprarDISCH);
        // These rows are deleted here because tearDown only removes the entities whose keys are
        // stored in the fields.
        _hibernateApi.delete(coprarLL);
        endHibernate();
    }

    /**
     * Test method for applyFilters
     */
    public void testApplyFilters() {
        startHibernateAtYard1111();

        String beforeFilter = "<testxml xmlns:edi=\"www.talbero.com\" edi:portId=\"USNEW\"/>";
        // The expected string puts the attribute before the namespace declaration, so the
        // assertion depends on the attribute order of the serializer as well as on the port value
        // changing from USNEW to USE.
        String afterFilter = "<testxml edi:portId=\"USE\" xmlns:edi=\"www.talbero.com\"/>";

        // Create the filter
        EdiFilter filter = EdiFilter.findOrCreate(BAPLIE_FILTER, EdiMessageDirectionEnum.R);
        // The entry maps portId from FROM_PORT to TO_PORT on the filter found or created by name.
        EdiFilterEntry.create(EdiFilterFieldIdEnum.portId, FROM_PORT, TO_PORT, filter);

        String output = _ediMgr.applyFilter(beforeFilter, filter);
        endHibernate();

        assertNotNull(output);
        assertEquals(afterFilter, output);
    }

    /**
     * Test method for applyFilters for elements
     */
    public void testApplyFiltersForElement() {
        String beforeFilter = "<testxml xmlns:edi=\"www.talbero.com\"><edi:BookingItem><edi:ISOCode>20GP</edi:ISOCode></edi:BookingItem></testxml>";
        String afterFilter = "<testxml xmlns:edi=\"www.talbero.com\"><edi:BookingItem><edi:ISOCode>2210</edi:ISOCode></edi:BookingItem></testxml>";

        // This overload takes the root element, an element name and the from and to values
        // directly, so no Hibernate session is opened.
        String output = _ediMgr.applyFilter(XmlUtil.getXmlRootElement(beforeFilter), "ISOCode", FROM_ISOCODE, TO_ISOCODE);

        assertNotNull(output);
        assertEquals(afterFilter, output);
    }
    @Override
    protected void tearDown()
        throws Exception
    {
        // The release map is deleted before the message type and flag type it was created with;
        // each key is reset to null after its delete.
        startHibernateAtYard1111();
        deleteByGkey(EdiReleaseMap.class, _mapGkey);
        _mapGkey = null;
        deleteByGkey(EdiMessageType.class, _msgTypeGkey);
        _msgTypeGkey = null;
        deleteByGkey(FlagType.class, _flagTypeGkey);
        _flagTypeGkey = null;
        endHibernate();
    }

    public EdiUtilSaTestSuite()
    {
        // No-argument constructor that names the test after the suite.
        super("EdiUtilSaTestSuite");
    }

    // main for manual start of text-mode TestRunner
    public static void main(String[] inArgs)
    {
        TestRunner.run(suite());
    }

    /**
     * JUnit 3 creates one instance per test method, so these fields are initialised again for each
     * test.
     */
    CrudBizDelegate _delegate = CrudDelegate.getBizDelegate();
    UserContext _user = null;
    /**
     * The EDI manager bean is looked up from Roastery when each instance is built and used by both
     * filter tests.
     */
    private EdiManager _ediMgr = (EdiManager) Roastery.getBean("EdiManager");

    private static final String MSG_ID = "BAPLIE";
    private static final String ANSI322 = "322";
    private static final String X_12_SEGMENT = "ST*322*00000014E~";
    private static final String EDIFACT_SEGMENT = "UNH+1+BAPLIE:D:95B:UN:SMDG20'";
    private static final Logger LOGGER = Logger.getLogger(EdiUtilSaTestSuite.class.getName());

    // Constants for Baplie Filter
    private static final String FROM_PORT = "USNEW";
    private static final String TO_PORT = "USE";

    /**
     * ISO code values passed to the element filter in testApplyFiltersForElement.
     */
    private static final String FROM_ISOCODE = "20GP";
    private static final String TO_ISOCODE = "2210";

    private static final String BAPLIE_FILTER = "BAPLIE_FILTER";

    /**
     * Keys of the entities created by testReleaseMapEntity; they stay null for the other tests.
     */
    private Serializable _flagTypeGkey;
    private Serializable _msgTypeGkey;
    private Serializable _mapGkey;

}
