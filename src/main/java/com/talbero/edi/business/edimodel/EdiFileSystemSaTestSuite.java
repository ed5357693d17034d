/*
 * Tests that archiving an inbox file moves it into an archive subfolder of the inbox's local
 * folder. setUp builds fixtures in order: a user context, removal of any leftover trading partner
 * and its mailboxes, a shipper business unit, the trading partner (created through the CRUD
 * delegate when absent), a file-system inbox for it, and the local IN directory under the build
 * folder. Database work is wrapped in startHibernateAtYard1111/endHibernate pairs, and tearDown
 * removes the whole test directory tree.
 */
package com.talbero.edi.business.edimodel;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.argo.business.model.Complex;
import com.talbero.argo.business.model.Facility;
import com.talbero.argo.business.model.Yard;
import com.talbero.argo.business.reference.MasterBizUnit;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.argo.business.reference.Shipper;
import com.talbero.argo.test.BaseArgoTestCase;
import com.talbero.argo.util.FileUtil;
import com.talbero.edi.EdiField;
import com.talbero.edi.business.api.EdiFinder;
import com.talbero.edi.business.atoms.EdiCommunicationTypeEnum;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.business.entity.EdiTradingPartner;
import com.talbero.edi.business.portal.communication.EdiFileSystem;
import com.talbero.edi.business.portal.communication.Inbox;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudBizDelegate;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.CarinaUtils;
import com.talbero.security.business.organization.Organization;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.hibernate.FlushMode;

/**
 *	Test ediFileSystem, Inbox, and Outbox class.
 */
@SuppressWarnings({"unchecked"})
public class EdiFileSystemSaTestSuite extends BaseArgoTestCase  {

    public EdiFileSystemSaTestSuite(String inS) {
        super(inS);
    }

	public EdiFileSystemSaTestSuite() {
		super("EdiModelSaTestSuite");
	}

    public static Test suite() {
        return new TestSuite(EdiFileSystemSaTestSuite.class);
    }

    protected void setUp() throws Exception {
        // create user
        createUser();
        //Clean up data
        deleteEdiTestData();
        // create bizunit and trading partner
        createBizUnit();
        createEdiTradingPartner();
        //create one inbox
        startHibernateAtYard1111();
        // The inbox's local folder is the same build-folder path that createDirectory makes below,
        // so the test file written there is the one archive sees; findOrCreate lets reruns reuse
        // an existing inbox.
        _inbox = Inbox.findOrCreateInbox(_partner, "APLtest", FileUtil.getBuildFolderPath() + "APLtest" + File.separator + "IN",
        		EdiMessageDirectionEnum.R, EdiCommunicationTypeEnum.FTP, "203.0.113.10", "root", "<password>", "/home/webdepot/test/APL/IN");
        endHibernate();

	    // mkdirs also creates the missing parent folder.
	    _filesIn = createDirectory("APLtest" + File.separator + "IN");
    }

	  public void testArchive () {
		   // change logging level for debugging
		  Logger.getLogger(EdiFileSystemSaTestSuite.class).setLevel(Level.DEBUG);

		   // create a file
		   File testEdiFile = new File(_filesIn + File.separator + TEST_EDI_FILE);
		   FileUtil.writeToFile("This is the test edi file", testEdiFile);

		   //archive the file
		   EdiFileSystem.archive(TEST_EDI_FILE, _inbox);

		   // see whether the original file was moved away
		   assertFalse(testEdiFile.exists());

		   //see whether we archived the file
		   File archivedFile = new File(_filesIn + File.separator + "archive" + File.separator + TEST_EDI_FILE);
		   // The expected location is the archive folder inside the inbox's local folder,
		   // IN/archive/testfile.edi.
		   assertTrue(archivedFile.exists());
	   }

	private void deleteEdiTestData() {
		// Switched off only for this cleanup; the finally block turns it back on even if a lookup
		// or delete throws.
		HibernateApi.getInstance().setObsoletableDeleteEnabled( false );
		try {
    		startHibernateAtYard1111();
			EdiTradingPartner partner = _ediFinder.findEdiTradingPartnerByName(EDI_PARTNER);
        	if (partner != null) {
				// Mailboxes are deleted before the partner they belong to.
				List mailboxes = _ediFinder.findEdiMailboxByTradingPartner(partner);
				for (Iterator it = mailboxes.iterator(); it.hasNext(); ) {
					deleteEntity(it.next());
				}
        	    deleteEntity(partner);
        	}
        	endHibernate();
		}
		finally {
			HibernateApi.getInstance().setObsoletableDeleteEnabled( true );
		}
    }

     private void deleteEntity(Object inObj) {
        // The null guard lets callers pass lookup results without checking them.
        if (inObj != null) {
            ArgoUtils.carefulDelete(inObj);
        }
    }

     protected void tearDown() throws Exception {
		 // Database cleanup happens in setUp, but files from the run are removed only here.
		 super.tearDown();
		 // delete all directories
		 deleteDir(new File(FileUtil.getBuildFolderPath() + "APLtest"));
	 }

	  private File createDirectory(String inDirectory) {
		File file;
		file = new File(FileUtil.getBuildFolderPath() + inDirectory);
		file.mkdirs();
		return file;
	}

  	// Deletes depth-first, children before their directory, so each directory is empty when its
  	// own delete runs; any delete that fails is scheduled with deleteOnExit instead of failing the
  	// test.
  	private void deleteDir (File inFile){
	  if (inFile.isDirectory()) {
		 String[] children = inFile.list();
		 for (int i = 0; i < children.length; i++) {
			 deleteDir(new File(inFile, children[i]));
	     }
      }

	  // Delete a plain file
	  if ( inFile.isFile() ) {
            boolean success = inFile.delete();
            if (!success) {
                // Deletion failed maybe it's in use, let's cleanup later
                inFile.deleteOnExit();
            }
        }

    	// The directory is now empty so delete it
    	boolean success = inFile.delete();
    	if (!success) {
        // Deletion failed maybe it's in use, let's cleanup later
      		inFile.deleteOnExit();
   		}
	 }

  public void createBizUnit() {
      startHibernateAtYard1111();
      Organization org = getOrg1();
      // The master unit and the shipper share the id OPR1; the shipper's gkey becomes the
      // partner's business unit in createEdiTradingPartner, so this must run first.
      _masterBizUnit = MasterBizUnit.findOrCreateBizUnit(_bizunitId, BizRoleEnum.SHIPPER, org);
      _scopedBizUnit = Shipper.findOrCreateShipper(_bizunitId, null);
      endHibernate();
  }

  public void createEdiTradingPartner() {
      LOGGER.info("In testCreateEdiTradingPartner: create Edi TradingPartner");
      try {
          startHibernateAtYard1111();

          // The complex comes from the thread yard set by startHibernateAtYard1111 and is read
          // before the session ends; only its gkey is used later.
          Yard yard = ContextHelper.getThreadYard();
          Facility facility = yard.getYrdFacility();
          Complex complex = facility.getFcyComplex();
          // Does edi trading partner exist
          _partner = _ediFinder.findEdiTradingPartnerByName(EDI_PARTNER);
          endHibernate();
          // Creation goes through the CRUD delegate outside a Hibernate session; the new partner
          // is then loaded by the returned gkey in a fresh session.
          if (_partner == null) {
              //create edi trading partner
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
          // Failures are logged with their root cause and not rethrown, so setUp continues and
          // _partner can remain null.
          LOGGER.info("Failed to create Edi Trading Partner becasue of: " + getRootCauseAftCleanUp(e));
      }
  }

  private String getRootCauseAftCleanUp(Exception inEx) {
      // The open session is ended without flushing before the cause is read.
      cleanUp();
      return getRootCause(inEx);
  }

  private void cleanUp() {
      // Force rollback - since we had an error.
      // Do not flush anything - It might push back the changes to database.
      _hibernateApi.setFlushMode(FlushMode.NEVER);
      // Ends the session only after flushing is disabled; in the reverse order pending changes
      // could be written on close.
      endHibernate();
  }

  private String getRootCause(Exception inEx) {
      Throwable t = CarinaUtils.unwrap(inEx);
      // Exact class comparison: subclasses of BizViolation or BizFailure fall through to
      // getMessage, while these two classes report their resource key.
      if (BizViolation.class == t.getClass()) {
          return ((BizViolation) t).getResourceKey();
      }
      if (BizFailure.class == t.getClass()) {
          return ((BizFailure) t).getResourceKey();
      }
      return t.getMessage();
  }

  public static void main(String[] inArgs) {
        // Runs the suite with the JUnit text runner when started as a plain program.
        TestRunner.run(suite());
    }

   private void createUser() {
          //fetch test user at yard 1111
       _user = getTestUserContextAtYrd1111();
    }

    // Finder and delegate are fetched once per test instance, when it is constructed.
    private EdiFinder _ediFinder = (EdiFinder) Roastery.getBean("EdiFinder");
    private CrudBizDelegate _delegate = CrudDelegate.getBizDelegate();
    private UserContext _user;
    private String   _bizunitId = "OPR1";
    private MasterBizUnit _masterBizUnit;
    private ScopedBizUnit _scopedBizUnit;
    private EdiTradingPartner _partner;
    private Inbox _inbox;
	private File _filesIn;

    private static final String EDI_PARTNER = "APLtest";
	private static final String TEST_EDI_FILE = "testfile.edi";

    private static final Logger LOGGER = Logger.getLogger(EdiFileSystemSaTestSuite.class);
}
