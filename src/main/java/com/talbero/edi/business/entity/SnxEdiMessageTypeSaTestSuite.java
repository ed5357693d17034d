/*
 * Checks that importing an EDI message type with a release map through SNX fails while the
 * referenced flag type is missing, and succeeds once the flag type exists. The test first removes
 * any release map, message type and flag type left in yard 1111 by earlier runs. It then imports
 * the XML resource and expects a referenced-entity error. Next it recreates the flag type, imports
 * the same document again and looks up all three entities.
 */
package com.talbero.edi.business.entity;

import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.api.IFlagType;
import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.argo.business.atoms.LogicalEntityEnum;
import com.talbero.argo.test.BaseArgoTestCase;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.services.business.rules.FlagType;
import com.talbero.services.business.rules.ServiceTestUtils;

import junit.framework.Test;
import junit.framework.TestSuite;

import org.jdom.Document;

public class SnxEdiMessageTypeSaTestSuite extends BaseArgoTestCase
{

   public SnxEdiMessageTypeSaTestSuite(String name)
   {
      super(name);
   }

   public SnxEdiMessageTypeSaTestSuite()
   {
      super("SnxEdiMessageTypeSaTestSuite");
   }

   public static Test suite()
   {
      return new TestSuite(SnxEdiMessageTypeSaTestSuite.class);
   }

   protected void setUp() throws Exception
   {
      super.setUp();
   }

   protected void tearDown() throws Exception
   {
      super.tearDown();
   }

   public void testEdiMessageTypeWithReleaseMaps()
   {
      // These five values identify the message type and release map that the XML resource is
      // expected to create; the cleanup lookups and the final checks both use them.
      final String messageTypeId = "CUSRES_US";
      final String messageVersion = "B";
      final String messageReleaseNbr = "C";
      final EdiMessageClassEnum messageClassEnum = EdiMessageClassEnum.RELEASE;
      final String ediCode = "1A_CU_HOLD";

      //clean data
      sessionForYard1111().invoke(new CarinaPersistenceCallback()
      {
         protected void doInTransaction()
         {
            // Finding or creating the flag type here gives the release map lookup a flag type to
            // match against; purgeFlagType removes it again right after this transaction.
            IFlagType flagType = ServiceTestUtils.findOrCreateFlagType(ediCode, "test US customs disposition codes", true, true, LogicalEntityEnum.BL);
            EdiMessageType messageType = EdiMessageType.find(messageTypeId, messageVersion, messageReleaseNbr, messageClassEnum);
            EdiReleaseMap releaseMap = EdiReleaseMap.find(messageType, ediCode, flagType);

            // The release map is deleted before the message type it was found through.
            ArgoUtils.carefulDelete(releaseMap);
            ArgoUtils.carefulDelete(messageType);
         }
      });
      purgeFlagType(ediCode);
      Document doc = loadDocumentFromClasspath("snxTestEdiMessageTypeWithReleaseMap.xml");
      MessageCollector mc = importSnxElement(doc, getTestUserContextAtYrd1111());
      // With the flag type purged, the import must be rejected with the
      // referenced-entity-not-found key rather than succeed.
      assertResponseFailed(mc, ArgoPropertyKeys.REFERENCED_ENTITY_NOT_FOUND);

      sessionForYard1111().invoke(new CarinaPersistenceCallback()
      {
         protected void doInTransaction()
         {
            ServiceTestUtils.findOrCreateFlagType(ediCode, "test US customs disposition codes", true, true, LogicalEntityEnum.BL);
         }
      });

      // The already parsed document is imported a second time, now that the flag type exists
      // again.
      mc = importSnxElement(doc, getTestUserContextAtYrd1111());
      assertTrueResponseSuccess(mc);

      startHibernateAtYard1111();
      IFlagType flagType = ServiceTestUtils.findOrCreateFlagType(ediCode, "test US customs disposition codes", true, true, LogicalEntityEnum.BL);
      assertNotNull("Flag Type is null", flagType);
      // Finding the message type, and then the release map for it and the flag type, is what shows
      // the second import took effect.
      EdiMessageType messageType = EdiMessageType.find(messageTypeId, messageVersion, messageReleaseNbr, messageClassEnum);
      assertNotNull("Edi Message Type is null", messageType);
      EdiReleaseMap releaseMap = EdiReleaseMap.find(messageType, ediCode, flagType);
      assertNotNull("Edi Release Map is null", releaseMap);
      endHibernate();
   }

   private void purgeFlagType(String inFlagTypeId)
   {
      try
      {
         // Obsoletable deletion is switched off in a complex-level session before the yard-level
         // delete. The finally block switches it back on even if the delete throws.
         startHibernateAtCpx11();
         _hibernateApi.setObsoletableDeleteEnabled(false);
         endHibernate();

         startHibernateAtYard1111();
         FlagType ft = FlagType.findFlagType(inFlagTypeId);
         if (ft != null)
         {
            ArgoUtils.carefulDelete(ft);
         }
         endHibernate();
      }
      finally
      {
         startHibernateAtCpx11();
         _hibernateApi.setObsoletableDeleteEnabled(true);
         endHibernate();
      }
   }
}
