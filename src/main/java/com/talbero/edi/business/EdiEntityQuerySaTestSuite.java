/*
 * Integration tests for EDI entities, run against the persistence layer at a test yard. They cover
 * deleting a batch's transactions, refusing to delete filters, message types and message maps that
 * are still referenced, rejecting duplicate interchange-sender filter entries, resolving a trading
 * partner through a filter entry, and rejecting a duplicate message-map id. Setup runs either
 * between startHibernateAtYard1111 and endHibernate calls or inside callbacks passed to a
 * PersistenceTemplate or sessionForYard1111().invoke. Those invocations return a MessageCollector,
 * and validation failures are asserted on it by property key. Private static helpers look up
 * manager and finder beans from Roastery and find interchange-sender filter entries by their
 * from-value.
 */
package com.talbero.edi.business;

import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.argo.test.ArgoTestUtil;
import com.talbero.argo.test.BaseArgoTestCase;
import com.talbero.argo.util.FileUtil;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.api.EdiFinder;
import com.talbero.edi.business.api.EdiManager;
import com.talbero.edi.business.atoms.EdiFilterFieldIdEnum;
import com.talbero.edi.business.atoms.EdiMessageAgencyEnum;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.business.atoms.EdiMessageStandardEnum;
import com.talbero.edi.business.atoms.EdiStatusEnum;
import com.talbero.edi.business.edimodel.EdiClassifier;
import com.talbero.edi.business.edimodel.EdiInboundDao;
import com.talbero.edi.business.edimodel.EdiInboundManagerPea;
import com.talbero.edi.business.entity.EdiBatch;
import com.talbero.edi.business.entity.EdiFilter;
import com.talbero.edi.business.entity.EdiFilterEntry;
import com.talbero.edi.business.entity.EdiMailbox;
import com.talbero.edi.business.entity.EdiMessageMap;
import com.talbero.edi.business.entity.EdiMessageType;
import com.talbero.edi.business.entity.EdiSession;
import com.talbero.edi.business.entity.EdiSessionFilter;
import com.talbero.edi.business.entity.EdiTradingPartner;
import com.talbero.edi.business.portal.communication.Inbox;
import com.talbero.edi.test.EdiTestData;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.internationalization.UserMessage;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageLevel;

import java.io.Serializable;
import java.util.List;

import junit.framework.TestCase;

import org.jetbrains.annotations.Nullable;

/**
 * JUnit 3 style suite: every public void method whose name starts with test is run as a separate
 * test, and each one builds the data it needs.
 */
public class EdiEntityQuerySaTestSuite extends BaseArgoTestCase {
  /**
   * The test method name is handed to the base class, which is how the JUnit 3 runner picks the
   * method to invoke.
   */
  public EdiEntityQuerySaTestSuite(String inS) {
    super(inS);
  }

  //Test delete from the inbox
  public void testDeleteTransactionAndErrors() {

    // Mailbox, inbox and batch setup happens inside this session. It is closed at the endHibernate
    // below, before the file is loaded and the batch is processed.
    startHibernateAtYard1111();

    // Final so the anonymous callback further down can read the primary batch gkey from it.
    final EdiInboundDao ediInboundDao = new EdiInboundDao();
    LineOperator line = LineOperator.findOrCreateLineOperator("USP");
    EdiSession session = EdiTestData.createInTestData(line, "UspCoparn", EdiTestData.createCoparnMap("USP_COPARN"), EdiMessageClassEnum.BOOKING);
    EdiTradingPartner.findOrCreate("USP", line);
    // The primary mailbox of the session just created decides which inbox the DAO uses.
    EdiMailbox mailbox = getFndr().findPrimaryMailboxBySession(session);
    Inbox inbox = Inbox.resolveInboxFromEdiMailbox(mailbox);
    ediInboundDao.setPrimaryEdiSession(session);
    ediInboundDao.setInbox(inbox);
    // Runs only after the session and inbox are set on the DAO. The batch gkey it leaves there is
    // used for loading, classifying, deleting and the final reload.
    ediInboundDao.reloadPrimaryBatch();
    endHibernate();

    // The session has ended by now, so the user context is attached to the DAO directly instead of
    // coming from an open session.
    ediInboundDao.setEdiUserContext(getTestUserContextAtYrd1111());
    getIbMngr().loadEdiFileIntoInterchange(FileUtil.getFile("COPARN.edi").getAbsolutePath(), null, ediInboundDao);

    // Classification, mapping and posting work from the batch gkey rather than a live entity, so
    // this call needs no open session.
    getIbMngr().classifyMapAndPost(null, getTestUserContextAtYrd1111(), ediInboundDao.getPrimaryEdiBatchGkey(), Boolean.TRUE);

    // The delete runs in its own transaction. Any failure lands in the returned collector, which
    // is not checked; the emptiness assertion below is the real check.
    new PersistenceTemplate(getTestUserContextAtYrd1111()).invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {
        getMngr().deleteEdiTransactionsForBatch(ediInboundDao.getPrimaryEdiBatchGkey());
      }
    });

    // A fresh session reloads the batch by gkey, so the assertion sees the state after the delete
    // transaction rather than an instance cached earlier.
    startHibernateAtYard1111();
    EdiBatch batch1 = (EdiBatch) HibernateApi.getInstance().load(EdiBatch.class, ediInboundDao.getPrimaryEdiBatchGkey());
    assertTrue(batch1.getEdiTransactionSet().isEmpty());
    endHibernate();
  }

  public void testFilterDelete() {
    startHibernateAtYard1111();
    final String fltrName = ArgoTestUtil.getUniqueId("TFDFLT", 4);
    // The gkey is captured as final so the callback can reload the filter in its own transaction;
    // an entity from the ended session is not reused.
    final Serializable fltrGkey = EdiFilter.findOrCreate(fltrName, EdiMessageDirectionEnum.R).getPrimaryKey();
    endHibernate();
    MessageCollector mc = new PersistenceTemplate(getTestUserContextAtYrd1111()).invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {
        EdiFilter filterToDelete = (EdiFilter) HibernateApi.getInstance().load(EdiFilter.class, fltrGkey);
        HibernateApi.getInstance().delete(filterToDelete);
      }
    });
    // First case: a filter no session uses can be deleted without errors.
    assertTrueResponseSuccess(mc);
    startHibernateAtYard1111();
    EdiTradingPartner.findOrCreate("TFD", getTestLineOp1());
    LineOperator line = LineOperator.findOrCreateLineOperator("TFD");
    EdiSession session1 = EdiTestData.createInTestData(line, "TfdCoparn", EdiTestData.createCoparnMap("TFD_COPARN"), EdiMessageClassEnum.BOOKING);
    // Reuses the name of the filter deleted above. Linking it to session1 through an
    // EdiSessionFilter is what makes the next delete fail.
    final EdiFilter filter = EdiFilter.findOrCreate(fltrName, EdiMessageDirectionEnum.R);
    EdiSessionFilter.findOrCreate(session1, filter);
    endHibernate();
    mc = new PersistenceTemplate(getTestUserContextAtYrd1111()).invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {
        // The filter is reloaded by its key inside the new transaction because the instance above
        // belongs to the closed session.
        EdiFilter filterToDelete = (EdiFilter) HibernateApi.getInstance().load(EdiFilter.class, filter.getPrimaryKey());
        HibernateApi.getInstance().delete(filterToDelete);
      }
    });
    assertTrue(mc.hasError());
    // Deleting a filter still referenced by a session must be refused with the filter-in-use key.
    assertResponseFailed(mc, EdiPropertyKeys.ERRKEY__FILTER_IN_USE_CANNOT_DELETE);
    // The first severe message is expected to name the blocking session.
    UserMessage um = (UserMessage) mc.getMessages(MessageLevel.SEVERE).get(0);
    assertNotNull(um.getParms());
    assertTrue(um.getParms().length > 0);
    // The first parameter is the session id passed to createInTestData above, "TfdCoparn".
    assertEquals("TfdCoparn", (Object) um.getParms()[0]);
  }

  /**
   * Test that the interchange filtering required to route transactions
   * are properly applied to EdiSession{s}. This includes preventing
   * inappropriate duplicate entries to an interchange filter.
   */
  public void testEdiFilterEntry() {
    // Each value gets a prefix from getUniqueId. Sender entries that match the alias are still
    // removed first, so earlier data cannot affect the duplicate checks.
    final String lineId = ArgoTestUtil.getUniqueId("EXLNT", 4);
    final String lineAlias = ArgoTestUtil.getUniqueId("Excellent", 4);
    final String fltrName = ArgoTestUtil.getUniqueId("SenderIdOne", 4);
    // Cleanup: findByFromValue returns only an InterchangeSender entry, or null, and that result
    // goes straight to carefulDelete.
    sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {
        EdiFilterEntry ediFilterEntry = findByFromValue(lineAlias);
        ArgoUtils.carefulDelete(ediFilterEntry);
      }
    });

    startHibernateAtYard1111();

    EdiFilter filter = EdiFilter.findOrCreate(fltrName, EdiMessageDirectionEnum.R);
    // A recipient entry for the alias is set up first. The next sender entry with the same alias
    // must still be accepted, which shows the check is per field id.
    EdiFilterEntry.create(EdiFilterFieldIdEnum.InterchangeReceipient, lineAlias, lineId, filter);
    endHibernate();
    startHibernateAtYard1111();
    filter = EdiFilter.findOrCreate(fltrName, EdiMessageDirectionEnum.R);
    final String toValue = ArgoTestUtil.getUniqueId("AWSOME", 4);
    // First sender entry for the alias (alias to toValue). This is the entry that every later
    // duplicate collides with.
    EdiFilterEntry.create(EdiFilterFieldIdEnum.InterchangeSender, lineAlias, toValue, filter);
    endHibernate();
    final String otherToValue = ArgoTestUtil.getUniqueId("AWS", 4);
    // A second sender entry with the same alias but another to-value must fail, so a from-value is
    // unique among sender entries whatever their to-value.
    MessageCollector mc = sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {
        EdiFilter fltr = EdiFilter.findOrCreate(fltrName, EdiMessageDirectionEnum.R);
        EdiFilterEntry.create(EdiFilterFieldIdEnum.InterchangeSender, lineAlias, otherToValue, fltr);
      }
    });
    assertResponseFailed(mc, EdiPropertyKeys.FROM_VALUE_ALREADY_EXIST_FOR_INTERCHANGE_SENDER);

    startHibernateAtYard1111();
    // Run a query to load the object.
    filter = EdiFilter.findOrCreate(fltrName, EdiMessageDirectionEnum.R);
    // A one-element array holds the entry so the callback below can reload it and store the result
    // back, since captured locals must be final.
    final EdiFilterEntry[] filterEntryReceipient = {EdiFilterEntry.create(EdiFilterFieldIdEnum.InterchangeReceipient, lineAlias, toValue, filter)};
    endHibernate();
    mc = sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {
        filterEntryReceipient[0] = (EdiFilterEntry) HibernateApi.getInstance().load(EdiFilterEntry.class, filterEntryReceipient[0].getEdifltrenGkey());
        // Changing a recipient entry into a sender entry with the same alias is a duplicate too,
        // so the check also runs on update, not only on create.
        filterEntryReceipient[0].setFieldValue(EdiField.EDIFLTREN_FIELD_ID, EdiFilterFieldIdEnum.InterchangeSender);
      }
    });
    assertResponseFailed(mc, EdiPropertyKeys.FROM_VALUE_ALREADY_EXIST_FOR_INTERCHANGE_SENDER);

    // Holder shared by the next two callbacks: the first creates the entry, the second reloads it
    // by gkey.
    final EdiFilterEntry[] filterEntryWithOtherAliasLine = new EdiFilterEntry[1];

    // A sender entry with a fresh alias but the same toValue is created. The collector is
    // overwritten without being checked, so only the next step's result is asserted.
    mc = sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {
        EdiFilter fltr = EdiFilter.findOrCreate(fltrName, EdiMessageDirectionEnum.R);
        String lineAliasOther = ArgoTestUtil.getUniqueId("SMANDADI", 4);
        filterEntryWithOtherAliasLine[0] = EdiFilterEntry.create(EdiFilterFieldIdEnum.InterchangeSender, lineAliasOther, toValue, fltr);
      }
    });
    mc = sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {
        filterEntryWithOtherAliasLine[0] = (EdiFilterEntry) HibernateApi.getInstance().load(EdiFilterEntry.class, filterEntryWithOtherAliasLine[0].getEdifltrenGkey());
        // Renaming its from-value to the taken alias must fail with the same key. For example,
        // with alias "Excellent…" already mapped to "AWSOME…", a second sender entry cannot take
        // the alias "Excellent…" either.
        filterEntryWithOtherAliasLine[0].setFieldValue(EdiField.EDIFLTREN_FROM_VALUE, lineAlias);
      }
    });
    assertResponseFailed(mc, EdiPropertyKeys.FROM_VALUE_ALREADY_EXIST_FOR_INTERCHANGE_SENDER);

  }

  /**
   * Verifies that we can resolve the EdiTradingPartner from the provided EdiFilter entry for a given
   * interchange source.
   */
  public void testResolvePartnerFromEdiFilter() {

    final String lineId = ArgoTestUtil.getUniqueId("MAND", 4);
    final String lineFromValue = ArgoTestUtil.getUniqueId("SHR", 4);
    final String lineToValue = ArgoTestUtil.getUniqueId("SHRA", 4);
    final String fltrName = ArgoTestUtil.getUniqueId("SenderIdTwo", 4);
    // Removes any leftover sender entry with this from-value before the test creates its own.
    sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {
        EdiFilterEntry ediFilterEntry = findByFromValue(lineFromValue);
        ArgoUtils.carefulDelete(ediFilterEntry);
      }
    });

    startHibernateAtYard1111();

    final ScopedBizUnit lineOperator = LineOperator.findOrCreateLineOperator(lineId);
    final EdiFilter filter = EdiFilter.findOrCreate(fltrName, EdiMessageDirectionEnum.R);
    // The partner id is the filter entry's to-value, which links the filter entry to the partner.
    final EdiTradingPartner ediTradingPartner = EdiTradingPartner.findOrCreate(lineToValue, lineOperator);
    // Maps the interchange sender value lineFromValue ("SHR…") to lineToValue ("SHRA…").
    // Resolution must follow this entry to the partner with id "SHRA…".
    EdiFilterEntry.create(EdiFilterFieldIdEnum.InterchangeSender, lineFromValue, lineToValue, filter);
    endHibernate();

    startHibernateAtYard1111();
    // Resolution takes only the raw sender value, so it has to go through the filter entry to find
    // the partner.
    EdiTradingPartner resolvedPartner = EdiClassifier.resolvePartnerFromEdiFilter(lineFromValue);
    assertEquals(ediTradingPartner, resolvedPartner);
    endHibernate();
  }

  public void testEdiMessageType() {
    // The type gkey is kept across sessions because the type is reloaded by key in each later
    // session.
    final Long[] msgTypeGkey = new Long[1];
    String msgId = ArgoTestUtil.getUniqueId("MSRD", 4);
    startHibernateAtYard1111();
    EdiMessageType msgType = EdiMessageType.findOrCreate(EdiMessageClassEnum.BOOKING, msgId, "D", "95B",
            EdiMessageStandardEnum.EDIFACT, EdiMessageAgencyEnum.UN, LifeCycleStateEnum.ACTIVE);
    msgTypeGkey[0] = msgType.getEdimsgGkey();
    String mapAsString = FileUtil.getFileAsStringFromSystem("coparn_D_95B.mgt");
    String dicAsString = FileUtil.getFileAsStringFromSystem("coparn.dic");
    // The map references msgType, so the type cannot be deleted in the first block below.
    EdiMessageMap msgMap = EdiMessageMap.findOrCreate("FILE_CREATION", "Test the file creation in WEB-INF",EdiMessageDirectionEnum.R,
            dicAsString, Boolean.FALSE, mapAsString, msgType);
    endHibernate();

    try {
      startHibernateAtYard1111();
      EdiMessageType msg = (EdiMessageType)_hibernateApi.load(EdiMessageType.class, msgTypeGkey[0]);
      // Switched off for these deletes and switched back on in finally, so later code runs with it
      // on whether or not the delete throws.
      _hibernateApi.setObsoletableDeleteEnabled(false);
      _hibernateApi.delete(msg);
      // AssertionFailedError is an Error, not an Exception, so this failure is not swallowed by
      // the catch below.
      TestCase.fail("allows to delete message type associated to a message map");
    } catch (Exception e) {
      // The delete must fail with the key for a message type that still has children.
      assertException(e, EdiPropertyKeys.ERRKEY__TRYING_TO_DELETE_EDI_MESSAGE_TYPE_WITH_CHILDREN);
    } finally {
      endHibernate();
      _hibernateApi.setObsoletableDeleteEnabled(true);
    }

    try {
      startHibernateAtYard1111();
      msgMap = (EdiMessageMap)_hibernateApi.load(EdiMessageMap.class, msgMap.getEdimapGkey());
      _hibernateApi.setObsoletableDeleteEnabled(false);
      // The map is deleted first. The flush sends that delete to the database before the type is
      // deleted, so the type no longer has a child.
      _hibernateApi.delete(msgMap);
      _hibernateApi.flush();
      EdiMessageType msg = (EdiMessageType)_hibernateApi.load(EdiMessageType.class, msgTypeGkey[0]);
      // No catch block here: any exception from this delete fails the test.
      _hibernateApi.delete(msg);
    } finally {
      endHibernate();
      _hibernateApi.setObsoletableDeleteEnabled(true);
    }
  }

  public void testEdimessageMapDeletion() {
    final String msgTypeid = ArgoTestUtil.getUniqueId("SDFG", 4);
    final String msgMapId1 = ArgoTestUtil.getUniqueId("WERT", 4);
    final String ediSessionId = ArgoTestUtil.getUniqueId("OPQR", 4);

    startHibernateAtYard1111();

    EdiMessageType msgType = EdiMessageType.findOrCreate(EdiMessageClassEnum.BOOKING, msgTypeid, "D", "95B",
            EdiMessageStandardEnum.EDIFACT, EdiMessageAgencyEnum.UN, LifeCycleStateEnum.ACTIVE);
    String mapAsString = FileUtil.getFileAsStringFromSystem("coparn_D_95B.mgt");
    String dicAsString = FileUtil.getFileAsStringFromSystem("coparn.dic");
    EdiMessageMap messageMap = EdiMessageMap.findOrCreate(msgMapId1, "Test the file creation in WEB-INF", EdiMessageDirectionEnum.R,
            dicAsString, Boolean.FALSE, mapAsString, msgType);

    EdiTradingPartner tradingPartner = EdiTradingPartner.findOrCreate("TFD", getTestLineOp1());

    // The session references messageMap, which makes the map undeletable until the session is
    // removed.
    EdiSession ediSession = EdiSession.findOrCreateEdiSession(ediSessionId, tradingPartner, null,
            EdiMessageDirectionEnum.R, EdiStatusEnum.UNKNOWN, null, messageMap);

    endHibernate();

    try {
      startHibernateAtYard1111();
      messageMap = (EdiMessageMap)_hibernateApi.load(EdiMessageMap.class, messageMap.getEdimapGkey());
      _hibernateApi.setObsoletableDeleteEnabled(false);
      _hibernateApi.delete(messageMap);
      _hibernateApi.flush();
      EdiMessageType msg = (EdiMessageType)_hibernateApi.load(EdiMessageType.class, messageMap.getEdimapGkey());
      _hibernateApi.delete(msg);
    } catch (Exception e) {
      // An exception is accepted only if it carries the key for a message map with children.
      assertException(e, EdiPropertyKeys.ERRKEY__TRYING_TO_DELETE_EDI_MESSAGE_MAP_WITH_CHILDREN);
    } finally {
      endHibernate();
      _hibernateApi.setObsoletableDeleteEnabled(true);
    }

    try {
      startHibernateAtYard1111();
      ediSession = (EdiSession) _hibernateApi.load(EdiSession.class, ediSession.getEdisessGkey());
      _hibernateApi.setObsoletableDeleteEnabled(false);
      // Removing the referencing session, with a flush, clears the way for deleting the map in the
      // next block.
      _hibernateApi.delete(ediSession);
      _hibernateApi.flush();
    } finally {
      endHibernate();
      _hibernateApi.setObsoletableDeleteEnabled(true);
    }

    try {
      startHibernateAtYard1111();
      messageMap = (EdiMessageMap)_hibernateApi.load(EdiMessageMap.class, messageMap.getEdimapGkey());
      _hibernateApi.setObsoletableDeleteEnabled(false);
      // With its only referencing session gone, the map delete must succeed. Any exception
      // propagates and fails the test.
      _hibernateApi.delete(messageMap);
      _hibernateApi.flush();
    } finally {
      endHibernate();
      _hibernateApi.setObsoletableDeleteEnabled(true);
    }
  }

  public void testValidateDuplicateMessageMap() {
    // One-element arrays let the separate transaction callbacks pass values to each other, since
    // captured locals must be final.
    final Serializable[] sessionGkey = new Serializable[1];
    final EdiMessageMap[] stowplanInboundMap = new EdiMessageMap[1];
    final EdiMessageType[] stowplanMessageType = new EdiMessageType[1];
    final EdiTradingPartner[] ediTradingPatner = new EdiTradingPartner[1];
    final EdiMessageType[] coparnMessageType = new EdiMessageType[1];
    final String[] dicAsString = new String[1];
    final String[] mapAsString = new String[1];

    sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {
        stowplanMessageType[0] = EdiMessageType.findOrCreate(EdiMessageClassEnum.STOWPLAN, "TYPE1", "15", "911",
                EdiMessageStandardEnum.EDIFACT, EdiMessageAgencyEnum.UN, LifeCycleStateEnum.ACTIVE);

        dicAsString[0] = FileUtil.getFileAsStringFromSystem("BPL15911_DCT_I.dic");
        mapAsString[0] = FileUtil.getFileAsStringFromSystem("BPL15911_DCT_I.mgt");
        // First map with id "MAP2". Its id is the one duplicated further down.
        stowplanInboundMap[0] = EdiMessageMap.findOrCreate("MAP2", "TEST", EdiMessageDirectionEnum.R,
                dicAsString[0], Boolean.TRUE, mapAsString[0], stowplanMessageType[0]);
        TestCase.assertNotNull("MessageType not found", EdiMessageType.find("TYPE1", "15", "911", EdiMessageClassEnum.STOWPLAN));
        TestCase.assertNotNull("MessageMap not found", EdiMessageMap.find("MAP2"));
      }
    });

    final EdiMessageMap finalStowplanInboundMap = stowplanInboundMap[0];

    sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {
        LineOperator lineOp = LineOperator.findOrCreateLineOperator("CUT");
        ediTradingPatner[0] = EdiTradingPartner.findOrCreate("CUT", lineOp);
        ediTradingPatner[0].getEdiptnrGkey();
      }
    });

    sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {
        // A session references the map, and the map is then made obsolete in the same transaction.
        EdiSession session1 = EdiSession.findOrCreateEdiSession("STOW_SES", ediTradingPatner[0], "Stowplan Session",
                EdiMessageDirectionEnum.R, EdiStatusEnum.UNKNOWN, null, finalStowplanInboundMap);
        sessionGkey[0] = session1.getEdisessGkey();
        finalStowplanInboundMap.setLifeCycleState(LifeCycleStateEnum.OBSOLETE);
        TestCase.assertEquals(finalStowplanInboundMap.getLifeCycleState(), LifeCycleStateEnum.OBSOLETE);
      }
    });

    MessageCollector collector = sessionForYard1111().invoke(new CarinaPersistenceCallback() {
      protected void doInTransaction() {
        coparnMessageType[0] = EdiMessageType.findOrCreate(EdiMessageClassEnum.BOOKING, "TYPE2", "15", "911",
                EdiMessageStandardEnum.EDIFACT, EdiMessageAgencyEnum.UN, LifeCycleStateEnum.ACTIVE);
        String mapId = "MAP2";
        String mapDescription = "TEST";
        // The create reuses "MAP2" under a different message type ("TYPE2"). The id must still be
        // rejected, even though the existing map is obsolete and the type differs.
        EdiMessageMap.create(mapId, mapDescription, EdiMessageDirectionEnum.R, dicAsString[0],
                Boolean.TRUE, mapAsString[0], coparnMessageType[0]);
      }
    });
    // The check reads the collector rather than expecting an exception, because the callback's
    // failure is reported through the returned messages.
    assertTrue("allows to create a message map with a duplicate id",
            collector.containsMessage(EdiPropertyKeys.NON_UNIQUE_MESSAGEMAP_ID));
  }

  public void testValidateMessageMap() {
    Serializable sessionGkey = null;
    EdiMessageMap stowplanInboundMap = null;
    EdiMessageType stowplanMessageType = null;
    EdiMessageMap coparnInboundMap = null;
    EdiMessageType coparnMessageType = null;
    startHibernateAtYard1111();
    stowplanMessageType = EdiMessageType.findOrCreate(EdiMessageClassEnum.STOWPLAN, "TYPE21", "15", "911",
            EdiMessageStandardEnum.EDIFACT, EdiMessageAgencyEnum.UN, LifeCycleStateEnum.ACTIVE);
    String dicAsString = FileUtil.getFileAsStringFromSystem("BPL15911_DCT_I.dic");
    String mapAsString = FileUtil.getFileAsStringFromSystem("BPL15911_DCT_I.mgt");
    stowplanInboundMap = EdiMessageMap.findOrCreate("MAP21", "TEST", EdiMessageDirectionEnum.R,
            dicAsString, Boolean.TRUE, mapAsString, stowplanMessageType);
    assertNotNull("MessageType not found", EdiMessageType.find("TYPE21", "15", "911", EdiMessageClassEnum.STOWPLAN));
    assertNotNull("MessageMap not found", EdiMessageMap.find("MAP21"));
    endHibernate();
    // The lifecycle change is made on the instance left over from the ended session, between the
    // two sessions.
    stowplanInboundMap.setLifeCycleState(LifeCycleStateEnum.OBSOLETE);
    assertEquals(stowplanInboundMap.getLifeCycleState(), LifeCycleStateEnum.OBSOLETE);
    startHibernateAtYard1111();
    coparnMessageType = EdiMessageType.findOrCreate(EdiMessageClassEnum.BOOKING, "TYPE22", "15", "911",
            EdiMessageStandardEnum.EDIFACT, EdiMessageAgencyEnum.UN, LifeCycleStateEnum.ACTIVE);
    assertNotNull("Message Type is not created", coparnMessageType);
    String mapId = "MAP22";
    String mapDescription = "TEST";
    try {
      // "MAP22" has not been used yet, so this create is expected to succeed and link the map to
      // coparnMessageType.
      coparnInboundMap = EdiMessageMap.create(mapId, mapDescription, EdiMessageDirectionEnum.R, dicAsString,
              Boolean.TRUE, mapAsString, coparnMessageType);
    } catch (Exception inEx) {
        assertNull(inEx.getMessage().contains("NON_UNIQUE_MESSAGEMAP_ID"));
    }
    // The map and the type are compared by message type id, confirming the new map points at the
    // type it was created with.
    assertEquals("Map not attached to message type", coparnInboundMap.getEdimapEdiMsgType().getEdimsgId(), coparnMessageType.getEdimsgId());
    endHibernate();
  }

  @Nullable
  private static EdiFilterEntry findByFromValue(String inFromValue) {
    // The query matches on from-value and also restricts to InterchangeSender entries, so
    // recipient entries with the same value are never returned.
    DomainQuery dq = QueryUtils.createDomainQuery("EdiFilterEntry")
            .addDqPredicate(PredicateFactory.eq(EdiField.EDIFLTREN_FROM_VALUE, inFromValue))
            .addDqPredicate(PredicateFactory.eq(EdiField.EDIFLTREN_FIELD_ID, EdiFilterFieldIdEnum.InterchangeSender));
    List<EdiFilterEntry> filterEntryList = Roastery.getHibernateApi().findEntitiesByDomainQuery(dq);
    // Returns the first match, or null when the query returns null or an empty list. Callers pass
    // the result straight to carefulDelete.
    if (filterEntryList != null && !filterEntryList.isEmpty()) {
      return filterEntryList.get(0);
    }
    return null;
  }

  private static EdiInboundManagerPea getIbMngr() {
    // Looked up by bean name on each call and cast to the concrete inbound manager type, which is
    // what provides loadEdiFileIntoInterchange and classifyMapAndPost.
    return (EdiInboundManagerPea) Roastery.getBean("EdiInboundManagerTarget");
  }

  private static EdiFinder getFndr() {
    return (EdiFinder) Roastery.getBean("EdiFinder");
  }

  private static EdiManager getMngr() {
    return (EdiManager) Roastery.getBean("EdiManager");
  }

}
