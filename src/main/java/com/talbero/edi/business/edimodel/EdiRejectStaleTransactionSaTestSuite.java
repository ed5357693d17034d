/*
 * Integration test for inbound EDI posting within one session. It sets up a line operator and a
 * preadvise session, then posts three XML files in turn through the inbound manager. The second
 * file must be rejected with the stale-transaction error, while the first and third must post
 * without severe messages. Hibernate sessions are ended and restarted around each posting step.
 * The finally block deletes the session's test data and the folder tree created for the line.
 */
package com.talbero.edi.business.edimodel;

import com.talbero.argo.ArgoRefField;
import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.MasterBizUnit;
import com.talbero.argo.test.BaseArgoTestCase;
import com.talbero.argo.util.FileUtil;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.api.EdiFinder;
import com.talbero.edi.business.entity.EdiBatch;
import com.talbero.edi.business.entity.EdiSession;
import com.talbero.edi.business.entity.EdiTransaction;
import com.talbero.edi.test.EdiTestData;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageLevel;
import com.talbero.security.business.organization.Organization;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import junit.framework.Test;
import junit.framework.TestSuite;

import org.apache.log4j.Logger;

public class EdiRejectStaleTransactionSaTestSuite extends BaseArgoTestCase {

    public EdiRejectStaleTransactionSaTestSuite(String inS) {
        super(inS);
    }

    public EdiRejectStaleTransactionSaTestSuite() {
        super("EdiRejectStaleSaTestSuite");
    }

    /**
     * JUnit 3 builds this suite by reflection and runs only public no-arg methods whose names
     * begin with test, so donottestEdiRejectStale is not picked up and only testDummy runs.
     */
    public static Test suite() {
        return new TestSuite(EdiRejectStaleTransactionSaTestSuite.class);
    }

    @Override
    protected void setUp() throws Exception {
        super.setUp();
    }

    /**
     * Placeholder test method.
     */
    public void testDummy() {
    }

    /**
     * Test that a stale EDI transaction is rejected.
     */
    public void donottestEdiRejectStale() {

        // The entity setup below runs between this call and the endHibernate in the try block;
        // each later block of database work is bracketed the same way.
        startHibernateAtYard1111();


        UserContext context = ContextHelper.getThreadUserContext();

        Organization testOrg = Organization.findOrCreateOrganization("TESTLINE", "Test Organization", "LINE");

        //Create a MasterBizUnit with  Default LINE_OPERATOR Role
        MasterBizUnit.findOrCreateBizUnit("TESTLINE", BizRoleEnum.LINEOP, testOrg);

        //Creates a new line operator record with the given BizUnitId
        LineOperator line = LineOperator.findOrCreateLineOperator("TESTLINE");

        //Sets the BIC code
        line.setFieldValue(ArgoRefField.BZU_BIC, "MSC");

        // The BIC change is saved explicitly so it is stored before the session data is created
        // and the files are posted.
        HibernateApi.getInstance().saveOrUpdate(line);


        //Create EdiSession
        EdiSession session = EdiTestData.createInTestData(line, "TestSession", null, EdiMessageClassEnum.PREADVISE);
        // Only the key is kept. The posting calls, the batch query and the cleanup in finally use
        // it to find this session again after Hibernate sessions are ended and restarted.
        Serializable sessionGkey = session.getEdisessGkey();

        try {

            // The folder is the build folder path plus the BZU id and IN; for example, an id of
            // TESTLINE with a / separator gives build path + TESTLINE/IN. The finally block
            // deletes build path + BZU id, which removes this tree.
            createDirectory(line.getBzuId() + File.separator + "IN");
            // The test's Hibernate session is ended before posting, so loadClassifyMapAndPost runs
            // outside it.
            endHibernate();

            // First posting into the session; the other arguments are identical for all three
            // postings, and only the file changes.
            MessageCollector msg = _ediInMgr.loadClassifyMapAndPost(null, context, FileUtil.getFile("AUCKLAND25.xml").getAbsolutePath(), null, sessionGkey, true, false);

            assertFalse(msg.containsMessageLevel(MessageLevel.SEVERE));

            // A fresh session is opened so the query sees what the posting stored.
            startHibernateAtYard1111();


            DomainQuery dq = QueryUtils.createDomainQuery("EdiBatch");
            // Exactly one batch is expected for the session after the first file.
            dq.addDqPredicate(PredicateFactory.eq(EdiField.EDIBATCH_SESSION, sessionGkey));
            List batches = _hibernateApi.findEntitiesByDomainQuery(dq);
            assertNotNull(batches);
            assertTrue(batches.size() == 1);
            EdiBatch batch = (EdiBatch) batches.get(0);
            assertNotNull(batch);
            assertNotNull(batch.getEdiBatchProcessSet());


            // The first transaction of that batch must carry the unique message id msgunique1
            // produced by posting the first file.
            List transactions = _ediFndr.findTxnForBatch(batch);
            assertNotNull(transactions);
            assertTrue(transactions.size() > 0);
            EdiTransaction transaction = (EdiTransaction) transactions.get(0);
            assertNotNull(transaction.getEditranMsgUniqueId());
            assertEquals(transaction.getEditranMsgUniqueId(), "msgunique1");


            // The second file goes into the same session while the first transaction exists; it
            // must come back SEVERE and carry the EDI_STALE_TRANSACTION_ERROR key.
            msg = _ediInMgr.loadClassifyMapAndPost(null, context, FileUtil.getFile("AUCKLAND26.xml").getAbsolutePath(), null, sessionGkey, true, false);


            assertTrue(msg.containsMessageLevel(MessageLevel.SEVERE));

            assertTrue(msg.containsMessage(EdiPropertyKeys.EDI_STALE_TRANSACTION_ERROR));


            // A third file in the same session must post cleanly, showing that the rejection
            // applies to the second file and not to every later file.
            msg = _ediInMgr.loadClassifyMapAndPost(null, context, FileUtil.getFile("AUCKLAND27.xml").getAbsolutePath(), null, sessionGkey, true, false);

            assertFalse(msg.containsMessageLevel(MessageLevel.SEVERE));

        } catch (Exception e) {
            // Assertion failures are Errors, not Exceptions, so they pass through this catch; only
            // exceptions from setup, posting or queries are logged and turned into a fail.
            LOGGER.error("testLoadClassifyMapAndPost() is failed due to : " + e);
            fail("Test case failed due to :" + e);
        } finally {
            // The try can exit with a session still open, so it is ended here and a fresh one is
            // started for the cleanup.
            endHibernate();
            startHibernateAtYard1111();
            // The session entity is reloaded by key inside the new Hibernate session before
            // deleteTestData removes it.
            EdiTestData.deleteTestData((EdiSession) HibernateApi.getInstance().get(EdiSession.class, sessionGkey));

            //Deletes the Directory along with its files
            deleteDir(new File(FileUtil.getBuildFolderPath() + line.getBzuId()));
            endHibernate();
        }
    }

    // Directory Creation
    private File createDirectory(String inDirectory) {
        // mkdirs creates any missing parent folders; its boolean result is ignored, so an already
        // existing folder does not matter.
        File file = new File(FileUtil.getBuildFolderPath() + inDirectory);
        file.mkdirs();
        return file;
    }

    //Deletes the folders with in the folder also
    private void deleteDir(File inFile) {

        // Children are deleted first, depth first, so each folder is empty before its own delete
        // at the end.
        if (inFile.isDirectory()) {
            String[] children = inFile.list();
            for (int i = 0; i < children.length; i++) {
                deleteDir(new File(inFile, children[i]));
            }
        }

        if (inFile.isFile()) {
            boolean success = inFile.delete();
            if (!success) {
                // Deletion failed
                inFile.deleteOnExit();
            }
        }

        // This final delete is what removes folders once their children are gone; when any delete
        // fails, the path is registered with deleteOnExit so the JVM retries on shutdown.
        boolean success = inFile.delete();
        if (!success) {
            // Deletion failed
            inFile.deleteOnExit();
        }

    }

    /**
     * Both beans are looked up when the test instance is constructed; JUnit 3 creates one instance
     * per test method, so each test repeats the lookup.
     */
    private EdiFinder _ediFndr = (EdiFinder) Roastery.getBean("EdiFinder");
    /**
     * The bean named EdiInboundManagerTarget is cast to EdiInboundManagerPea; a bean of another
     * type would fail with ClassCastException during construction.
     */
    private EdiInboundManagerPea _ediInMgr = (EdiInboundManagerPea) Roastery.getBean("EdiInboundManagerTarget");
    private static final Logger LOGGER = Logger.getLogger(EdiRejectStaleTransactionSaTestSuite.class);
}
