package com.talbero.edi;

import com.talbero.edi.business.EdiEntityQuerySaTestSuite;
import com.talbero.edi.business.EdiInboundFlatFileBatchProcessorSaTestSuite;
import com.talbero.edi.business.edimodel.EdiFileSystemSaTestSuite;
import com.talbero.edi.business.edimodel.EdiPatternSaTestSuite;
import com.talbero.edi.business.edimodel.EdiRejectStaleTransactionSaTestSuite;
import com.talbero.edi.business.entity.SnxEdiFilterSaTestSuite;
import com.talbero.edi.business.entity.SnxEdiJobDefinitionSaTestSuite;
import com.talbero.edi.business.entity.SnxEdiSessionSaTestSuite;
import com.talbero.edi.business.entity.SnxEdiTradingPartnerSaTestSuite;
import com.talbero.edi.persistence.EdiHibernateConfigSaTestSuite;
import junit.framework.Test;
import junit.framework.TestSuite;
import org.junit.runner.RunWith;
import org.junit.runners.AllTests;

/**
 * The first commit's own suites (JUnit 3, in src/main/java) as far as the host stand-in carries
 * their fixtures: whole suites, and single tests of suites whose other tests need data files, the
 * translator licence or a network peer that the build does not have.
 */
@RunWith(AllTests.class)
public class SaTestSuitesTest {

    /**
     * The AllTests runner calls this static suite(), so the JUnit 3 suites run under JUnit 4.
     */
    public static Test suite() {
        TestSuite suite = new TestSuite("First-commit suites");
        // These two suites are not imported; they resolve from this class's own package.
        suite.addTest(EdiCheckForPrimitivesSaTestSuite.suite());
        suite.addTest(EdiEntityGetterSetterSaTestSuite.suite());
        suite.addTest(EdiHibernateConfigSaTestSuite.suite());
        suite.addTest(EdiInboundFlatFileBatchProcessorSaTestSuite.suite());
        // Built from the class by reflection, so every public test method of it runs.
        suite.addTest(new TestSuite(EdiRejectStaleTransactionSaTestSuite.class));
        suite.addTest(EdiFileSystemSaTestSuite.suite());
        // Only the named tests are added, each by its method name.
        add(suite, EdiPatternSaTestSuite.class, "testFilterEntryPatternBean");
        add(suite, EdiEntityQuerySaTestSuite.class, "testFilterDelete", "testResolvePartnerFromEdiFilter",
                "testValidateDuplicateMessageMap", "testValidateMessageMap", "testEdiMessageType", "testEdimessageMapDeletion");
        add(suite, SnxEdiFilterSaTestSuite.class, "testSnxEdiFilterWithMinProperties", "testSnxEdiFilterWithAllProperties");
        add(suite, SnxEdiSessionSaTestSuite.class, "testSnxEdiSessionWithMinProperties");
        add(suite, SnxEdiTradingPartnerSaTestSuite.class, "testSnxEdiTradingPartnerWithMinProperties");
        suite.addTest(SnxEdiJobDefinitionSaTestSuite.suite());
        return suite;
    }

    /**
     * createTest does not check names at build time. A misspelled name becomes a test that fails
     * with "method not found" when run.
     */
    private static void add(TestSuite inSuite, Class inSuiteClass, String... inTestNames) {
        for (String name : inTestNames) {
            inSuite.addTest(TestSuite.createTest(inSuiteClass, name));
        }
    }
}
