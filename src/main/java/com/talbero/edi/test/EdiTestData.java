/*
 * Builds and removes EDI fixture data for tests: message types, message maps loaded from map and
 * dictionary files on the system path, trading partners, sessions tied to inbound or outbound
 * mailboxes, stored sample documents, routing points and one carrier itinerary. Most builders are
 * find-or-create, so repeated runs reuse rows that already exist. Each message-map builder pairs
 * an EdiMessageType with a map file and a dictionary file and passes them to
 * EdiMessageMap.findOrCreate. The session builders create the partner, then the mailbox, then the
 * session, and link the session to the mailbox only when no link exists yet. Teardown deletes
 * child rows before their parents, ending with the partner, with obsoletable delete switched off
 * until a finally block turns it back on.
 */
package com.talbero.edi.test;

import com.talbero.argo.ArgoRefField;
import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.argo.business.reference.CarrierItinerary;
import com.talbero.argo.business.reference.LineOperator;
import com.talbero.argo.business.reference.RoutingPoint;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.argo.business.reference.UnLocCode;
import com.talbero.argo.util.FileUtil;
import com.talbero.edi.EdiField;
import com.talbero.edi.business.api.EdiFinder;
import com.talbero.edi.business.api.EdiManager;
import com.talbero.edi.business.atoms.EdiCommunicationTypeEnum;
import com.talbero.edi.business.atoms.EdiMessageAgencyEnum;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.business.atoms.EdiMessageStandardEnum;
import com.talbero.edi.business.atoms.EdiStatusEnum;
import com.talbero.edi.business.entity.EdiJobDefinition;
import com.talbero.edi.business.entity.EdiMailbox;
import com.talbero.edi.business.entity.EdiMessageMap;
import com.talbero.edi.business.entity.EdiMessageType;
import com.talbero.edi.business.entity.EdiReleaseMap;
import com.talbero.edi.business.entity.EdiSample;
import com.talbero.edi.business.entity.EdiSession;
import com.talbero.edi.business.entity.EdiSessionMailbox;
import com.talbero.edi.business.entity.EdiTradingPartner;
import com.talbero.edi.business.portal.communication.Inbox;
import com.talbero.edi.business.portal.communication.Outbox;
import com.talbero.extension.business.Extension;
import com.talbero.framework.ExtensionField;
import com.talbero.framework.SimpleSavedQueryField;
import com.talbero.framework.business.BaseSessionPea;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.business.atoms.PredicateParmEnum;
import com.talbero.framework.business.atoms.PredicateVerbEnum;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.ValueObject;
import com.talbero.services.business.rules.FlagType;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang.ObjectUtils;
import org.jetbrains.annotations.Nullable;

/**
 * Every member is static, so the class is used without an instance. All reads and writes go
 * through HibernateApi.getInstance(), so these helpers work inside whatever persistence context
 * the caller already has open.
 */
public class EdiTestData extends BaseSessionPea {

  /**
   * Builds an outbound partner, outbox and session for a line and returns the session. The partner
   * id is the line's business-unit id, and the outbox uses that id as its name. For a line with id
   * "ABC", the outbox directory is the build folder path followed by "ABC", the platform separator
   * and "OUT". The session direction is copied from the given map rather than fixed, so an inbound
   * map yields an inbound session here.
   */
  public static EdiSession createOutTestData(ScopedBizUnit inLine, String inSessionId, EdiMessageMap inMsgMap) {
    String partnerId = inLine.getBzuId();
    EdiTradingPartner partner = EdiTradingPartner.findOrCreate(partnerId, inLine);
    Outbox outbox = Outbox.findOrCreateOutbox(
        partner, partnerId, FileUtil.getBuildFolderPath() + partnerId + File.separator + "OUT",
        EdiMessageDirectionEnum.S, EdiCommunicationTypeEnum.NONE, "10.43.80.19", "root",
        "<password>", "/home/webdepot/test/APL/OUT");
    // The message map is passed to session creation, and its own direction is used as the session
    // direction.
    EdiSession codecoOutSess = EdiSession.findOrCreateEdiSession(inSessionId, partner,
        "Session for Outbound messages", inMsgMap.getEdimapDirection(), EdiStatusEnum.UNKNOWN,
        null, inMsgMap);

    // The finder and manager are fetched from the Roastery bean registry on each call instead of
    // being held in fields, because every method here is static.
    EdiFinder finder = (EdiFinder) Roastery.getBean("EdiFinder");
    // The session is linked to the outbox only when the finder reports no primary mailbox for it.
    // When a primary mailbox already exists, the link is left as it is, even if it points at a
    // different mailbox.
    if (finder.findPrimaryMailboxBySession(codecoOutSess) == null) {
      EdiManager ediMgr = (EdiManager) Roastery.getBean("EdiManager");
      ediMgr.addSessionToMailbox(codecoOutSess, outbox, Boolean.TRUE);
    }
    // Flushing writes the pending inserts now, so queries later in the same test see the partner,
    // mailbox and session.
    HibernateApi.getInstance().flush();
    return codecoOutSess;
  }

  /**
   * A variant for a LineOperator that also stamps a message class on the session. It differs from
   * the ScopedBizUnit version in three ways: the outbox name is prefixed, the direction is fixed
   * to S, and the session is saved again after the class is set.
   */
  public static EdiSession createOutTestData(LineOperator inLine, String inSessionId, EdiMessageMap inMsgMap,
                                             EdiMessageClassEnum inEdiMsgClassEnum) {
    String partnerId = inLine.getBzuId();
    EdiTradingPartner partner = EdiTradingPartner.findOrCreate(partnerId, inLine);
    // Prefixes the partner id to form the mailbox name; partner "ABC" gives "RC_OUT" followed by
    // "ABC", i.e. "RC_OUTABC". The outbox directory still uses the bare partner id.
    String mlbxName = "RC_OUT".concat(partnerId);
    Outbox outbox = Outbox.findOrCreateOutbox(
        partner, mlbxName, FileUtil.getBuildFolderPath() + partnerId + File.separator + "OUT",
        EdiMessageDirectionEnum.S, EdiCommunicationTypeEnum.NONE, "10.43.80.19", "root",
        "<password>", "/home/webdepot/test/APL/OUT");
    EdiSession session = EdiSession.findOrCreateEdiSession(inSessionId, partner,
        "Session for Inbound messages", EdiMessageDirectionEnum.S, EdiStatusEnum.UNKNOWN, null, inMsgMap);
    // The class is applied after find-or-create, so an existing session with a different class is
    // overwritten. saveOrUpdate then persists the change before the mailbox step and the flush.
    session.updateEdiMessageClassEnum(inEdiMsgClassEnum);
    HibernateApi.getInstance().saveOrUpdate(session);

    EdiFinder finder = (EdiFinder) Roastery.getBean("EdiFinder");
    // As in the other overload, the manager adds a mailbox link only when the session has no
    // primary mailbox.
    if (finder.findPrimaryMailboxBySession(session) == null) {
      EdiManager ediMgr = (EdiManager) Roastery.getBean("EdiManager");
      ediMgr.addSessionToMailbox(session, outbox, Boolean.TRUE);
    }
    HibernateApi.getInstance().flush();
    return session;
  }

  /**
   * The message-map builders below share one pattern. They find or create the message type from
   * the enum values and strings as given, read the map text and the dictionary text by file name
   * from the system path, and call EdiMessageMap.findOrCreate. The caller's string becomes the map
   * id. The name, direction and type come from the builder, and the map is returned without a
   * flush.
   */
  public static EdiMessageMap createTpfrepMap(String inMsgMap) {
    // The four strings after the class enum are passed to the type lookup exactly as written, and
    // together with the standard and agency they select or create the type row.
    EdiMessageType tpfrep = EdiMessageType.findOrCreate(EdiMessageClassEnum.PERFORMANCE, "TPFREP", "30", "00B",
        EdiMessageStandardEnum.EDIFACT, EdiMessageAgencyEnum.UN, LifeCycleStateEnum.ACTIVE);
    String mapAsString = FileUtil.getFileAsStringFromSystem("tpfrep_30_00B.mgt");
    String dicAsString = FileUtil.getFileAsStringFromSystem("tpfrep.dic");
    // Direction S marks this as an outbound map. The map and dictionary texts loaded just above go
    // into the map unchanged.
    EdiMessageMap tpfrepOutMap = EdiMessageMap.findOrCreate(inMsgMap, "TESTTPFREP_OUT",
        EdiMessageDirectionEnum.S, dicAsString, Boolean.TRUE, mapAsString, tpfrep);
    return tpfrepOutMap;
  }

  /**
   * Same pattern as createTpfrepMap, but with its own type id, version strings, map file,
   * dictionary file and map name, so both maps can exist side by side under different ids.
   */
  public static EdiMessageMap createTpfrep40Map(String inMsgMap) {
    EdiMessageType tpfrep = EdiMessageType.findOrCreate(EdiMessageClassEnum.PERFORMANCE, "TPFREP_4", "40", "11B",
        EdiMessageStandardEnum.EDIFACT, EdiMessageAgencyEnum.UN, LifeCycleStateEnum.ACTIVE);
    String mapAsString = FileUtil.getFileAsStringFromSystem("tpfrep_40_00B.mgt");
    String dicAsString = FileUtil.getFileAsStringFromSystem("tpfrep_4.dic");
    EdiMessageMap tpfrepOutMap = EdiMessageMap.findOrCreate(inMsgMap, "TESTTPFREP40_OUT",
        EdiMessageDirectionEnum.S, dicAsString, Boolean.TRUE, mapAsString, tpfrep);
    return tpfrepOutMap;
  }

  /**
   * Outbound map under an ACTIVITY-class type. createCodeco16Map looks up exactly the same type
   * strings, so both builders resolve to one shared message type.
   */
  public static EdiMessageMap createCodecoMap(String inMsgMap) {
    EdiMessageType codeco = EdiMessageType.findOrCreate(EdiMessageClassEnum.ACTIVITY, "CODECO", "D", "00B",
        EdiMessageStandardEnum.EDIFACT, EdiMessageAgencyEnum.UN, LifeCycleStateEnum.ACTIVE);
    String mapAsString = FileUtil.getFileAsStringFromSystem("codeco_D_95B.mgt");
    String dicAsString = FileUtil.getFileAsStringFromSystem("codeco.dic");
    EdiMessageMap codecoOutMap = EdiMessageMap.findOrCreate(inMsgMap, "TESTCODECO_OUT",
        EdiMessageDirectionEnum.S, dicAsString, Boolean.TRUE, mapAsString, codeco);
    return codecoOutMap;
  }

  /**
   * Uses the same message type arguments and the same map name, "TESTCODECO_OUT", as
   * createCodecoMap. Only the map and dictionary files differ, so the caller's map id is what
   * tells the two maps apart.
   */
  public static EdiMessageMap createCodeco16Map(String inMsgMap) {
    EdiMessageType codeco = EdiMessageType.findOrCreate(EdiMessageClassEnum.ACTIVITY, "CODECO", "D", "00B",
        EdiMessageStandardEnum.EDIFACT, EdiMessageAgencyEnum.UN, LifeCycleStateEnum.ACTIVE);
    String mapAsString = FileUtil.getFileAsStringFromSystem("codeco_16.mgt");
    String dicAsString = FileUtil.getFileAsStringFromSystem("codeco_16.dic");
    EdiMessageMap codecoOutMap = EdiMessageMap.findOrCreate(inMsgMap, "TESTCODECO_OUT",
        EdiMessageDirectionEnum.S, dicAsString, Boolean.TRUE, mapAsString, codeco);
    return codecoOutMap;
  }

  /**
   * The release string differs from the other CODECO builders, so the type lookup yields a
   * separate message type row for this map.
   */
  public static EdiMessageMap createCodecoUnaMap(String inMsgMap) {
    EdiMessageType codeco = EdiMessageType.findOrCreate(EdiMessageClassEnum.ACTIVITY, "CODECO", "D", "00A",
        EdiMessageStandardEnum.EDIFACT, EdiMessageAgencyEnum.UN, LifeCycleStateEnum.ACTIVE);
    String mapAsString = FileUtil.getFileAsStringFromSystem("codeco_una.mgt");
    String dicAsString = FileUtil.getFileAsStringFromSystem("codeco_una.dic");
    EdiMessageMap codecoOutMap = EdiMessageMap.findOrCreate(inMsgMap, "UNACODECO_OUT",
        EdiMessageDirectionEnum.S, dicAsString, Boolean.TRUE, mapAsString, codeco);
    return codecoOutMap;
  }

  /**
   * Registers a FLATFILE-standard type and loads a fixed-width definition file as the dictionary.
   * The boolean passed to findOrCreate is FALSE here, where the EDIFACT and X12 builders pass
   * TRUE.
   */
  public static EdiMessageMap createFlatFileMap(String inMsgMap) {
    EdiMessageType codeco = EdiMessageType.findOrCreate(EdiMessageClassEnum.ACTIVITY, "pia", "D", "00B",
        EdiMessageStandardEnum.FLATFILE, EdiMessageAgencyEnum.UN, LifeCycleStateEnum.ACTIVE);
    String mapAsString = FileUtil.getFileAsStringFromSystem("flatFile.mgt");
    String dicAsString = FileUtil.getFileAsStringFromSystem("pia_with_newline.fxd");
    EdiMessageMap codecoOutMap = EdiMessageMap.findOrCreate(inMsgMap, "XML_TO_FLAT_MAP",
        EdiMessageDirectionEnum.S, dicAsString, Boolean.FALSE, mapAsString, codeco);
    return codecoOutMap;
  }

  /**
   * An inbound (direction R) flat-file map under an SNX-class type with agency NONE. Like the
   * other flat-file builder, it passes FALSE for the boolean argument.
   */
  public static EdiMessageMap createFlatFileMapDic(String inMsgMap) {
    EdiMessageType messageType = EdiMessageType.findOrCreate(EdiMessageClassEnum.SNX, "FLEET_SNX", "0", "1",
            EdiMessageStandardEnum.FLATFILE, EdiMessageAgencyEnum.NONE, LifeCycleStateEnum.ACTIVE);
    String mapAsString = FileUtil.getFileAsStringFromSystem("FLAT_MGT.mgt");
    String dicAsString = FileUtil.getFileAsStringFromSystem("FLAT_DIC.dic");
    EdiMessageMap flatfileInMap = EdiMessageMap.findOrCreate(inMsgMap, "FLAT_TEST",
            EdiMessageDirectionEnum.R, dicAsString, Boolean.FALSE, mapAsString, messageType);
    return flatfileInMap;
  }


  /**
   * Outbound COARRI map under the ACTIVITY class, read from its own map file and the shared coarri
   * dictionary.
   */
  public static EdiMessageMap createCoarriMap(String inMsgMap) {
    EdiMessageType coarri = EdiMessageType.findOrCreate(EdiMessageClassEnum.ACTIVITY, "COARRI", "D", "95B",
        EdiMessageStandardEnum.EDIFACT, EdiMessageAgencyEnum.UN, LifeCycleStateEnum.ACTIVE);
    String mapAsString = FileUtil.getFileAsStringFromSystem("coarri_D_95B.mgt");
    String dicAsString = FileUtil.getFileAsStringFromSystem("coarri.dic");
    EdiMessageMap coarriOutMap = EdiMessageMap.findOrCreate(inMsgMap, "TESTCOARRI_OUT",
        EdiMessageDirectionEnum.S, dicAsString, Boolean.TRUE, mapAsString, coarri);
    return coarriOutMap;
  }

  /**
   * Same type strings as createCoarriMap but under the ACTIVITY_BY_TYPE class, so the lookup gives
   * a different message type. This map reuses the coarri dictionary with its own map file and map
   * name.
   */
  public static EdiMessageMap createCoarriByTypeMap(String inMsgMap) {
    EdiMessageType coarri = EdiMessageType.findOrCreate(EdiMessageClassEnum.ACTIVITY_BY_TYPE, "COARRI", "D", "95B",
        EdiMessageStandardEnum.EDIFACT, EdiMessageAgencyEnum.UN, LifeCycleStateEnum.ACTIVE);
    String mapAsString = FileUtil.getFileAsStringFromSystem("coarri_by_type_D_95B.mgt");
    String dicAsString = FileUtil.getFileAsStringFromSystem("coarri.dic");
    EdiMessageMap coarriOutMap = EdiMessageMap.findOrCreate(inMsgMap, "ABT_COARRI_OUT",
        EdiMessageDirectionEnum.S, dicAsString, Boolean.TRUE, mapAsString, coarri);
    return coarriOutMap;
  }

  /**
   * Shares the map name "TESTCOARRI_OUT" with createCoarriMap but uses a different version string
   * and different files, so callers tell the two maps apart by map id.
   */
  public static EdiMessageMap createCoarri16Map(String inMsgMap) {
    EdiMessageType coarri = EdiMessageType.findOrCreate(EdiMessageClassEnum.ACTIVITY, "COARRI", "16D", "95B",
        EdiMessageStandardEnum.EDIFACT, EdiMessageAgencyEnum.UN, LifeCycleStateEnum.ACTIVE);
    String mapAsString = FileUtil.getFileAsStringFromSystem("coarri_16.mgt");
    String dicAsString = FileUtil.getFileAsStringFromSystem("coarri_16.dic");
    EdiMessageMap coarriOutMap = EdiMessageMap.findOrCreate(inMsgMap, "TESTCOARRI_OUT",
        EdiMessageDirectionEnum.S, dicAsString, Boolean.TRUE, mapAsString, coarri);
    return coarriOutMap;
  }


  /**
   * X12 outbound map for the 322 type. The type is found or created under the release string
   * written in the call, independent of the map file name.
   */
  public static EdiMessageMap createAnsi322Map(String inMsgMap) {
    EdiMessageType ansi322MstType = EdiMessageType.findOrCreate(
            EdiMessageClassEnum.ACTIVITY, "322", "00", "4020",
        EdiMessageStandardEnum.X12, EdiMessageAgencyEnum.UN, LifeCycleStateEnum.ACTIVE);
    String mapAsString = FileUtil.getFileAsStringFromSystem("ansi322_00_4010.mgt");
    String dicAsString = FileUtil.getFileAsStringFromSystem("322.dic");
    EdiMessageMap ansi322OutMap = EdiMessageMap.findOrCreate(inMsgMap,
            "TESTANSI322_OUT", EdiMessageDirectionEnum.S, dicAsString, Boolean.TRUE, mapAsString, ansi322MstType);
    return ansi322OutMap;
  }

  /**
   * Uses the same map and dictionary files as createAnsi322Map. It is registered under its own
   * release string and map name, so the two produce separate message types and maps.
   */
  public static EdiMessageMap createAnsi3224010Map(String inMsgMap) {
    EdiMessageType ansi322MstType = EdiMessageType.findOrCreate(
            EdiMessageClassEnum.ACTIVITY, "322", "00", "4010",
            EdiMessageStandardEnum.X12, EdiMessageAgencyEnum.UN, LifeCycleStateEnum.ACTIVE);
    String mapAsString = FileUtil.getFileAsStringFromSystem("ansi322_00_4010.mgt");
    String dicAsString = FileUtil.getFileAsStringFromSystem("322.dic");
    EdiMessageMap ansi322OutMap = EdiMessageMap.findOrCreate(inMsgMap,
            "TESTANSI3224010_OUT", EdiMessageDirectionEnum.S, dicAsString, Boolean.TRUE, mapAsString, ansi322MstType);
    return ansi322OutMap;
  }
  /**
   * Same as the 4010 variant except for the release string, the map file and the map name; the 322
   * dictionary is shared.
   */
  public static EdiMessageMap createAnsi3224020Map(String inMsgMap) {
    EdiMessageType ansi322MstType = EdiMessageType.findOrCreate(
            EdiMessageClassEnum.ACTIVITY, "322", "00", "4020",
            EdiMessageStandardEnum.X12, EdiMessageAgencyEnum.UN, LifeCycleStateEnum.ACTIVE);
    String mapAsString = FileUtil.getFileAsStringFromSystem("ansi322_00_4020.mgt");
    String dicAsString = FileUtil.getFileAsStringFromSystem("322.dic");
    EdiMessageMap ansi322OutMap = EdiMessageMap.findOrCreate(inMsgMap,
            "TESTANSI3224020_OUT", EdiMessageDirectionEnum.S, dicAsString, Boolean.TRUE, mapAsString, ansi322MstType);
    return ansi322OutMap;
  }
    /**
     * Inbound (direction R) 322 map that resolves to the same message type as createAnsi322Map,
     * because the type arguments are identical.
     */
    public static EdiMessageMap createAnsi322InboundMap(String inMsgMap) {
        EdiMessageType ansi322MstType = EdiMessageType.findOrCreate(
                EdiMessageClassEnum.ACTIVITY, "322", "00", "4020",
                EdiMessageStandardEnum.X12, EdiMessageAgencyEnum.UN, LifeCycleStateEnum.ACTIVE);
        String mapAsString = FileUtil.getFileAsStringFromSystem("ansi322_Inbound.mgt");
        String dicAsString = FileUtil.getFileAsStringFromSystem("322.dic");
        EdiMessageMap ansi322InMap = EdiMessageMap.findOrCreate(inMsgMap,
                "322 activity inbound", EdiMessageDirectionEnum.R,
                dicAsString, Boolean.TRUE, mapAsString, ansi322MstType);
        return ansi322InMap;
    }

  /**
   * Inbound BAPLIE map. After findOrCreate, the message type is set again and the map updated, so
   * a map that already existed under this id ends up pointing at this type whatever type it had
   * before.
   */
  public static EdiMessageMap createBaplieInMap(String inMsgMap) {
    EdiMessageType baplie =
            EdiMessageType.findOrCreate(EdiMessageClassEnum.STOWPLAN, "BAPLIE", "D", "95B",
                    EdiMessageStandardEnum.EDIFACT, EdiMessageAgencyEnum.UN, LifeCycleStateEnum.ACTIVE);
    String mapAsString = FileUtil.getFileAsStringFromSystem("baplie_20_95B.mgt");
    String dicAsString = FileUtil.getFileAsStringFromSystem("baplie.dic");
    EdiMessageMap baplieInMap = EdiMessageMap.findOrCreate(inMsgMap, "TESTBAPLIE_IN",
            EdiMessageDirectionEnum.R, dicAsString, Boolean.TRUE, mapAsString, baplie);
    // Reassigning the type covers the case where findOrCreate returned an existing map without
    // touching its fields. update then persists the change.
    baplieInMap.setFieldValue(EdiField.EDIMAP_EDI_MSG_TYPE, baplie);
    HibernateApi.getInstance().update(baplieInMap);
    return baplieInMap;
  }

  /**
   * Unlike the fixed-file builders, the map file name comes from the caller as inMapId. This lets
   * one helper load several map variants under the same type and dictionary.
   */
  public static EdiMessageMap createBaplie2095BInMap(String inMsgMap, String inMapId) {
    EdiMessageType baplie =
            EdiMessageType.findOrCreate(EdiMessageClassEnum.STOWPLAN, "BAPLIE", "20", "95B",
                    EdiMessageStandardEnum.EDIFACT, EdiMessageAgencyEnum.UN, LifeCycleStateEnum.ACTIVE);
    String mapAsString = FileUtil.getFileAsStringFromSystem(inMapId);
    String dicAsString = FileUtil.getFileAsStringFromSystem("baplie.dic");
    // The map name "TESTBAPLIE_IN" is shared with the other inbound BAPLIE builders, so only the
    // map id distinguishes them.
    EdiMessageMap baplieInMap = EdiMessageMap.findOrCreate(inMsgMap, "TESTBAPLIE_IN",
            EdiMessageDirectionEnum.R, dicAsString, Boolean.TRUE, mapAsString, baplie);
    baplieInMap.setFieldValue(EdiField.EDIMAP_EDI_MSG_TYPE, baplie);
    HibernateApi.getInstance().update(baplieInMap);
    return baplieInMap;
  }
  /**
   * Same as the 20/95B variant but with version string "15". The caller names the map file, and
   * the type is reassigned and the map updated after find-or-create.
   */
  public static EdiMessageMap createBaplie1595BInMap(String inMsgMap,String inMapId) {
    EdiMessageType baplie =
        EdiMessageType.findOrCreate(EdiMessageClassEnum.STOWPLAN, "BAPLIE", "15", "95B",
                EdiMessageStandardEnum.EDIFACT, EdiMessageAgencyEnum.UN, LifeCycleStateEnum.ACTIVE);
    String mapAsString = FileUtil.getFileAsStringFromSystem(inMapId);
    String dicAsString = FileUtil.getFileAsStringFromSystem("baplie.dic");
    EdiMessageMap baplieInMap = EdiMessageMap.findOrCreate(inMsgMap, "TESTBAPLIE_IN",
            EdiMessageDirectionEnum.R, dicAsString, Boolean.TRUE, mapAsString, baplie);
    baplieInMap.setFieldValue(EdiField.EDIMAP_EDI_MSG_TYPE, baplie);
    HibernateApi.getInstance().update(baplieInMap);
    return baplieInMap;
  }
  /**
   * Version "22" variant of the inbound BAPLIE builder. It follows the same reassign-and-update
   * step, so a reused map id switches to this type.
   */
  public static EdiMessageMap createBaplie2295BInMap(String inMsgMap,String inMapId) {
    EdiMessageType baplie =
        EdiMessageType.findOrCreate(EdiMessageClassEnum.STOWPLAN, "BAPLIE", "22", "95B",
                EdiMessageStandardEnum.EDIFACT, EdiMessageAgencyEnum.UN, LifeCycleStateEnum.ACTIVE);
    String mapAsString = FileUtil.getFileAsStringFromSystem(inMapId);
    String dicAsString = FileUtil.getFileAsStringFromSystem("baplie.dic");
    EdiMessageMap baplieInMap = EdiMessageMap.findOrCreate(inMsgMap, "TESTBAPLIE_IN",
            EdiMessageDirectionEnum.R, dicAsString, Boolean.TRUE, mapAsString, baplie);
    baplieInMap.setFieldValue(EdiField.EDIMAP_EDI_MSG_TYPE, baplie);
    HibernateApi.getInstance().update(baplieInMap);
    return baplieInMap;
  }

    /**
     * Outbound BAPLIE map using the separate baplie_3_1 dictionary and a caller-supplied map file.
     * Although the local variable is named like an inbound map, the direction passed is S.
     */
    public static EdiMessageMap createBaplie3113BOutMap(String inMsgMap,String inMapId) {
        EdiMessageType baplie =
                EdiMessageType.findOrCreate(EdiMessageClassEnum.STOWPLAN, "BAPLIE", "D", "13B",
                        EdiMessageStandardEnum.EDIFACT, EdiMessageAgencyEnum.UN, LifeCycleStateEnum.ACTIVE);
        String mapAsString = FileUtil.getFileAsStringFromSystem(inMapId);
        String dicAsString = FileUtil.getFileAsStringFromSystem("baplie_3_1.dic");
        EdiMessageMap baplieInMap = EdiMessageMap.findOrCreate(inMsgMap, "BAPLIE_31_13B_OUT",
                EdiMessageDirectionEnum.S, dicAsString, Boolean.TRUE, mapAsString, baplie);
        baplieInMap.setFieldValue(EdiField.EDIMAP_EDI_MSG_TYPE, baplie);
        HibernateApi.getInstance().update(baplieInMap);
        return baplieInMap;
    }
  /**
   * Inbound counterpart of createBaplie3113BOutMap. Both use the same type arguments and
   * dictionary, so they share one message type and differ only in direction and name.
   */
  public static EdiMessageMap createBaplie3113BInMap(String inMsgMap,String inMapId) {
    EdiMessageType baplie =
      EdiMessageType.findOrCreate(EdiMessageClassEnum.STOWPLAN, "BAPLIE", "D", "13B",
        EdiMessageStandardEnum.EDIFACT, EdiMessageAgencyEnum.UN, LifeCycleStateEnum.ACTIVE);
    String mapAsString = FileUtil.getFileAsStringFromSystem(inMapId);
    String dicAsString = FileUtil.getFileAsStringFromSystem("baplie_3_1.dic");
    EdiMessageMap baplieInMap = EdiMessageMap.findOrCreate(inMsgMap, "BAPLIE_31_13B_IN",
      EdiMessageDirectionEnum.R, dicAsString, Boolean.TRUE, mapAsString, baplie);
    baplieInMap.setFieldValue(EdiField.EDIMAP_EDI_MSG_TYPE, baplie);
    HibernateApi.getInstance().update(baplieInMap);
    return baplieInMap;
  }
  /**
   * Inbound COHAOR map under the INVENTORYUPDATES class. The caller names the map file, and the
   * message type is reassigned and persisted after find-or-create, as in the BAPLIE builders.
   */
  public static EdiMessageMap createCohaor04BInMap(String inMsgMap,String inMapId) {
    EdiMessageType cohaor =
      EdiMessageType.findOrCreate(EdiMessageClassEnum.INVENTORYUPDATES, "COHAOR", "D", "04B",
        EdiMessageStandardEnum.EDIFACT, EdiMessageAgencyEnum.UN, LifeCycleStateEnum.ACTIVE);
    String mapAsString = FileUtil.getFileAsStringFromSystem(inMapId);
    String dicAsString = FileUtil.getFileAsStringFromSystem("cohaor.dic");
    EdiMessageMap cohaorTestMap = EdiMessageMap.findOrCreate(inMsgMap, "Cohaor test map",
      EdiMessageDirectionEnum.R, dicAsString, Boolean.TRUE, mapAsString, cohaor);
    cohaorTestMap.setFieldValue(EdiField.EDIMAP_EDI_MSG_TYPE, cohaor);
    HibernateApi.getInstance().update(cohaorTestMap);
    return cohaorTestMap;
  }
  /**
   * Inbound BAPLIE with release "911" and a caller-supplied map file; the type is reassigned after
   * find-or-create.
   */
  public static EdiMessageMap createBaplie15911InMap(String inMsgMap, String inMapId) {
    EdiMessageType baplie =
      EdiMessageType.findOrCreate(EdiMessageClassEnum.STOWPLAN, "BAPLIE", "15", "911",
        EdiMessageStandardEnum.EDIFACT, EdiMessageAgencyEnum.UN, LifeCycleStateEnum.ACTIVE);
    String mapAsString = FileUtil.getFileAsStringFromSystem(inMapId);
    String dicAsString = FileUtil.getFileAsStringFromSystem("baplie.dic");
    EdiMessageMap baplieInMap = EdiMessageMap.findOrCreate(inMsgMap, "TESTBAPLIE_IN",
      EdiMessageDirectionEnum.R, dicAsString, Boolean.TRUE, mapAsString, baplie);
    baplieInMap.setFieldValue(EdiField.EDIMAP_EDI_MSG_TYPE, baplie);
    HibernateApi.getInstance().update(baplieInMap);
    return baplieInMap;
  }

  /**
   * Unlike the findOrCreate builders, this one looks the map up by id itself. When the map is
   * found, its map text and message type are overwritten with the freshly read file and type. That
   * way an existing map always matches the current map file.
   */
  public static EdiMessageMap createVermasBuiltInMap(String inMsgMapId) {
    EdiMessageType vermasMt =
      EdiMessageType.findOrCreate(EdiMessageClassEnum.VERMAS, "VERMAS", "D", "16A",
        EdiMessageStandardEnum.EDIFACT, EdiMessageAgencyEnum.UN, LifeCycleStateEnum.ACTIVE);
    String mapAsString = FileUtil.getFileAsStringFromSystem("vermas_D_16A.mgt");
    String dicAsString = FileUtil.getFileAsStringFromSystem("vermas.dic");

    // try to find edi message map by Id
    EdiMessageMap vermasMap = EdiMessageMap.find(inMsgMapId);
    if (vermasMap == null) {
      // Creation path: a new map gets the fixed name "VERMAS_16A_IN", direction R, the dictionary
      // text and the map text.
      vermasMap = EdiMessageMap.create(inMsgMapId, "VERMAS_16A_IN",
        EdiMessageDirectionEnum.R, dicAsString, Boolean.TRUE, mapAsString, vermasMt);
    } else {
      // Update path: only the map file and the message type are replaced. The existing name,
      // direction and dictionary stay as stored.
      vermasMap.setFieldValue(EdiField.EDIMAP_FILE, mapAsString);
      vermasMap.setFieldValue(EdiField.EDIMAP_EDI_MSG_TYPE, vermasMt);
      HibernateApi.getInstance().update(vermasMap);
    }
    return vermasMap;
  }

  /**
   * Same find-then-create-or-update logic as createVermasBuiltInMap, but for the VESSELSCHEDULE
   * type. The local variable keeps the vermas name even though it holds a different message type.
   */
  public static EdiMessageMap createVesselScheduleBuiltInMap(String inMsgMapId) {
    EdiMessageType vermasMt =
        EdiMessageType.findOrCreate(EdiMessageClassEnum.VESSELSCHEDULE, "IFTSAI", "D", "00B",
                EdiMessageStandardEnum.EDIFACT, EdiMessageAgencyEnum.UN, LifeCycleStateEnum.ACTIVE);
    String mapAsString = FileUtil.getFileAsStringFromSystem("iftsai_D_00_B.mgt");
    String dicAsString = FileUtil.getFileAsStringFromSystem("iftsai.dic");

    // try to find edi message map by Id
    EdiMessageMap vslSchMap = EdiMessageMap.find(inMsgMapId);
    if (vslSchMap == null) {
      vslSchMap = EdiMessageMap.create(inMsgMapId,
          "VSL_SCH_D_00B_IN",
          EdiMessageDirectionEnum.R,
          dicAsString,
          Boolean.TRUE,
          mapAsString,
          vermasMt);
    } else {
      // A found map has its map text and message type refreshed, then update persists them. The
      // dictionary of an existing map is not rewritten.
      vslSchMap.setFieldValue(EdiField.EDIMAP_FILE, mapAsString);
      vslSchMap.setFieldValue(EdiField.EDIMAP_EDI_MSG_TYPE, vermasMt);
      HibernateApi.getInstance().update(vslSchMap);
    }
    return vslSchMap;
  }

  /**
   * Inbound X12 map under the BOOKING class.
   */
  public static EdiMessageMap createAnsi301Map(String inMsgMap) {
    EdiMessageType ansi301 = EdiMessageType.findOrCreate(EdiMessageClassEnum.BOOKING, "301", "00", "4020",
        EdiMessageStandardEnum.X12, EdiMessageAgencyEnum.UN, LifeCycleStateEnum.ACTIVE);
    String mapAsString = FileUtil.getFileAsStringFromSystem("ansi301_00_4020.mgt");
    String dicAsString = FileUtil.getFileAsStringFromSystem("301.dic");
    EdiMessageMap ansi301Map = EdiMessageMap.findOrCreate(inMsgMap, "TESTANSI301_IN",
        EdiMessageDirectionEnum.R, dicAsString, Boolean.TRUE, mapAsString, ansi301);
    return ansi301Map;
  }

  /**
   * Inbound EDIFACT booking map with its own map and dictionary files.
   */
  public static EdiMessageMap createIftmcsInMap(String inMsgMap) {
    EdiMessageType iftmcs = EdiMessageType.findOrCreate(EdiMessageClassEnum.BOOKING, "IFTMCS", "D", "95B",
        EdiMessageStandardEnum.EDIFACT, EdiMessageAgencyEnum.UN, LifeCycleStateEnum.ACTIVE);
    String mapAsString = FileUtil.getFileAsStringFromSystem("iftmcs_D_95B.mgt");
    String dicAsString = FileUtil.getFileAsStringFromSystem("iftmcs.dic");
    EdiMessageMap iftmcsInMap = EdiMessageMap.findOrCreate(inMsgMap, "TESTIFTMCS_IN",
        EdiMessageDirectionEnum.R, dicAsString, Boolean.TRUE, mapAsString, iftmcs);
    return iftmcsInMap;
  }

  /**
   * Inbound COPRAR map under the LOADLIST class. The parentheses in the map file name are part of
   * the name passed to FileUtil.
   */
  public static EdiMessageMap createCoprarInMap(String inMsgMap) {
    EdiMessageType coprar = EdiMessageType.findOrCreate(EdiMessageClassEnum.LOADLIST, "COPRAR", "D", "95B",
        EdiMessageStandardEnum.EDIFACT, EdiMessageAgencyEnum.UN, LifeCycleStateEnum.ACTIVE);
    String mapAsString = FileUtil.getFileAsStringFromSystem("coprar(load)_D_95B.mgt");
    String dicAsString = FileUtil.getFileAsStringFromSystem("coprar.dic");
    EdiMessageMap coprarInMap = EdiMessageMap.findOrCreate(inMsgMap, "TESTCOPRAR_IN",
        EdiMessageDirectionEnum.R, dicAsString, Boolean.TRUE, mapAsString, coprar);
    return coprarInMap;
  }

  /**
   * Second LOADLIST COPRAR map that uses the same type id under a different release string, so it
   * gets its own message type.
   */
  public static EdiMessageMap createCoprar21InMap(String inMsgMap) {
    EdiMessageType coprar = EdiMessageType.findOrCreate(EdiMessageClassEnum.LOADLIST, "COPRAR", "D", "00B",
        EdiMessageStandardEnum.EDIFACT, EdiMessageAgencyEnum.UN, LifeCycleStateEnum.ACTIVE);
    String mapAsString = FileUtil.getFileAsStringFromSystem("coprar(load)_D_00B.mgt");
    String dicAsString = FileUtil.getFileAsStringFromSystem("coprar_21.dic");
    EdiMessageMap coprarInMap = EdiMessageMap.findOrCreate(inMsgMap, "COPRAR_21_LL",
        EdiMessageDirectionEnum.R, dicAsString, Boolean.TRUE, mapAsString, coprar);
    return coprarInMap;
  }

  /**
   * Outbound BAPLIE with fixed map and dictionary files. The type arguments match
   * createBaplie2095BInMap, so the two share one message type.
   */
  public static EdiMessageMap createBaplieOutMap(String inMsgMap) {
    EdiMessageType baplie = EdiMessageType.findOrCreate(EdiMessageClassEnum.STOWPLAN, "BAPLIE", "20", "95B",
        EdiMessageStandardEnum.EDIFACT, EdiMessageAgencyEnum.UN, LifeCycleStateEnum.ACTIVE);
    String mapAsString = FileUtil.getFileAsStringFromSystem("baplieout_20_95B.mgt");
    String dicAsString = FileUtil.getFileAsStringFromSystem("baplie.dic");
    EdiMessageMap baplieOutMap = EdiMessageMap.findOrCreate(inMsgMap, "TESTBAPLIE_OUT",
        EdiMessageDirectionEnum.S, dicAsString, Boolean.TRUE, mapAsString, baplie);
    return baplieOutMap;
  }

  /**
   * The single parameter serves as both the map id and the name of the map file read from the
   * system path. Passing "x.mgt" therefore loads x.mgt and stores it under map id "x.mgt".
   */
  public static EdiMessageMap createBaplie1595BOutMap(String inMsgMap) {
    EdiMessageType baplie = EdiMessageType.findOrCreate(EdiMessageClassEnum.STOWPLAN, "BAPLIE", "15", "95B",
        EdiMessageStandardEnum.EDIFACT, EdiMessageAgencyEnum.UN, LifeCycleStateEnum.ACTIVE);
    String mapAsString = FileUtil.getFileAsStringFromSystem(inMsgMap);
    String dicAsString = FileUtil.getFileAsStringFromSystem("baplie.dic");
    EdiMessageMap baplieOutMap = EdiMessageMap.findOrCreate(inMsgMap, "TESTBAPLIE_OUT",
        EdiMessageDirectionEnum.S, dicAsString, Boolean.TRUE, mapAsString, baplie);
    return baplieOutMap;
  }
  /**
   * Same id-doubles-as-file-name rule as createBaplie1595BOutMap, but with the "911" release
   * string.
   */
  public static EdiMessageMap createBaplie15911OutMap(String inMsgMap) {
    EdiMessageType baplie = EdiMessageType.findOrCreate(EdiMessageClassEnum.STOWPLAN, "BAPLIE", "15", "911",
        EdiMessageStandardEnum.EDIFACT, EdiMessageAgencyEnum.UN, LifeCycleStateEnum.ACTIVE);
    String mapAsString = FileUtil.getFileAsStringFromSystem(inMsgMap);
    String dicAsString = FileUtil.getFileAsStringFromSystem("baplie.dic");
    EdiMessageMap baplieOutMap = EdiMessageMap.findOrCreate(inMsgMap, "TESTBAPLIE_OUT",
        EdiMessageDirectionEnum.S, dicAsString, Boolean.TRUE, mapAsString, baplie);
    return baplieOutMap;
  }

  /**
   * Version "22" outbound BAPLIE; the parameter again names both the map id and the map file.
   */
  public static EdiMessageMap createBaplie2295BOutMap(String inMsgMap) {
    EdiMessageType baplie = EdiMessageType.findOrCreate(EdiMessageClassEnum.STOWPLAN, "BAPLIE", "22", "95B",
        EdiMessageStandardEnum.EDIFACT, EdiMessageAgencyEnum.UN, LifeCycleStateEnum.ACTIVE);
    String mapAsString = FileUtil.getFileAsStringFromSystem(inMsgMap);
    String dicAsString = FileUtil.getFileAsStringFromSystem("baplie.dic");
    EdiMessageMap baplieOutMap = EdiMessageMap.findOrCreate(inMsgMap, "TESTBAPLIE_OUT",
      EdiMessageDirectionEnum.S, dicAsString, Boolean.TRUE, mapAsString, baplie);
    return baplieOutMap;
  }
  /**
   * Registers the map under a BAPLIE stowplan type with standard OTHER and loads an XSD as the
   * dictionary. The result is an inbound XML-to-XML map.
   */
  public static EdiMessageMap createReleaseXmlToStowplanXmlMap(String inMsgMap) {
    EdiMessageType baplie = EdiMessageType.findOrCreate(EdiMessageClassEnum.STOWPLAN, "BAPLIE", "20", "95B",
        EdiMessageStandardEnum.OTHER, EdiMessageAgencyEnum.UN, LifeCycleStateEnum.ACTIVE);
    String mapAsString = FileUtil.getFileAsStringFromSystem("RELEASE_XML_To_STOWPLAN_XML.mgt");
    String dicAsString = FileUtil.getFileAsStringFromSystem("release.xsd");
    EdiMessageMap releaseXmlToStowplanXmlMap = EdiMessageMap.findOrCreate(inMsgMap, "XML_TO_XML",
        EdiMessageDirectionEnum.R, dicAsString, Boolean.TRUE, mapAsString, baplie);
    return releaseXmlToStowplanXmlMap;
  }

  /**
   * Convenience overload that also removes the trading partner and its other sessions.
   */
  public static void deleteTestData(EdiSession inSession) {
    deleteTestData(inSession, true);
  }

  /**
   * Deletes everything hanging off a session in dependency order. First come the partner's
   * interchanges and the session's batches, then a flush, then the session with its own children,
   * then every mailbox of the partner together with its session links. When inDeletePartner is
   * true, it finally removes the partner's remaining sessions and the partner itself. A null
   * session does nothing.
   */
  public static void deleteTestData(EdiSession inSession, boolean inDeletePartner) {
    // Obsoletable delete is switched off for the whole teardown and switched back on in the
    // finally block. This happens even when a delete throws or the session is null.
    HibernateApi.getInstance().setObsoletableDeleteEnabled(false);
    try {
      EdiFinder ediFinder = (EdiFinder) Roastery.getBean("EdiFinder");
      if (inSession != null) {

        EdiTradingPartner partner = inSession.getEdisessTradingPartner();
        if (partner != null) {
          // Interchanges are found by partner and batches by session. Both are deleted before the
          // session because they point at it or at its partner.
          purgeInterchanges(partner);
          purgeBatches(inSession);

          // The flush sends the interchange and batch deletes to the database before the session
          // rows they reference are removed.
          HibernateApi.getInstance().flush();
          deleteSessionAndChildEntities(inSession);
        }
        List mailboxes = ediFinder.findEdiMailboxByTradingPartner(partner);
        for(Object mailbox : mailboxes){
          // Each mailbox's session links are deleted first, so no link still references the
          // mailbox when it is removed.
          List<EdiSessionMailbox> ediSessionMailboxList = findEdiSessionMailboxByMailBox((EdiMailbox) mailbox);
          for(EdiSessionMailbox ediSessionMailbox : ediSessionMailboxList) {
            deleteEntity(ediSessionMailbox);
          }
          deleteEntity(mailbox);
        }

        if (inDeletePartner) {
          // The other sessions of the partner are fetched excluding this session's gkey, because
          // this session is already gone. Each one is removed with inDeletePartner false, so the
          // recursion stops after one level and the partner is deleted only once, here. For
          // example, with sessions S1, S2 and S3 and a call on S1, the query returns S2 and S3,
          // and then the partner goes.
          List<EdiSession> ediSessions = findSessionsForTradingPartner(partner.getEdiptnrGkey(), inSession.getEdisessGkey());
          for (EdiSession ediSession : ediSessions) {
            deleteTestData(ediSession, false);
          }

          deleteEntity(partner);
        }
      }
    } finally {
      HibernateApi.getInstance().setObsoletableDeleteEnabled(true);
    }
  }


  /**
   * Returns the sessions whose trading partner matches the given gkey and whose own gkey differs
   * from the one passed in. An empty list means the excluded session was the only one.
   */
  private static List<EdiSession> findSessionsForTradingPartner(Serializable inTradingPartnerGkey, Serializable inSessionGkey) {
    DomainQuery query = QueryUtils.createDomainQuery("EdiSession")
            .addDqPredicate(PredicateFactory.ne(EdiField.EDISESS_GKEY, inSessionGkey))
            .addDqPredicate(PredicateFactory.eq(EdiField.EDISESS_TRADING_PARTNER, inTradingPartnerGkey));
    return HibernateApi.getInstance().findEntitiesByDomainQuery(query);
  }

  /**
   * Deletes extensions with the given name whose type is either of the two interceptor types.
   * Turning scoping off means the query is not restricted to the current scope, so matching
   * extensions anywhere are removed. An unknown name simply finds nothing.
   */
  public static void purgeEdiExtensions(String inExtnName) {
    String[] extTypes = {"EDI_POST_INTERCEPTOR", "EDI_LOAD_INTERCEPTOR"};
    DomainQuery dq = QueryUtils.createDomainQuery("Extension")
            .addDqPredicate(PredicateFactory.in(ExtensionField.EXT_TYPE, extTypes))
            .addDqPredicate(PredicateFactory.eq(ExtensionField.EXT_NAME, inExtnName));
    dq.setScopingEnabled(false);
    List<Extension> extnList = HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
    for (Extension extn : extnList) {
      deleteEntity(extn);
    }
  }

  /**
   * Removes all EDI data of a partner found by id: every session with its interchanges, batches
   * and children, then the partner's mailboxes, then the partner. An unknown id returns at once,
   * and the finally block still restores obsoletable delete.
   */
  public static void deleteTestDataByPartner(String inPartnerId) {
    HibernateApi.getInstance().setObsoletableDeleteEnabled(false);
    try {
      EdiTradingPartner partner = EdiTradingPartner.find(inPartnerId);
      if (partner == null) {
        return;
      }

      // Sessions are selected by the partner's gkey, so every session of the partner is covered,
      // unlike deleteTestData, which starts from one known session.
      DomainQuery dq = QueryUtils.createDomainQuery("EdiSession");
      dq.addDqPredicate(PredicateFactory.eq(EdiField.EDISESS_TRADING_PARTNER, partner.getEdiptnrGkey()));
      List<EdiSession> sessionList = HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
      EdiFinder ediFinder = (EdiFinder) Roastery.getBean("EdiFinder");
      for (EdiSession session : sessionList) {
        if (session != null && partner != null) {
          // Interchanges are purged by partner inside the loop. The first pass deletes them all
          // and later passes find none, while batches are purged per session.
          purgeInterchanges(partner);
          purgeBatches(session);

          HibernateApi.getInstance().flush();
          // Each session's mailbox links are deleted inside deleteSessionAndChildEntities, which
          // is why the mailbox loop below can delete mailboxes without unlinking them first.
          deleteSessionAndChildEntities(session);
        }
      }
      List mailboxes = ediFinder.findEdiMailboxByTradingPartner(partner);
      for(Object mailbox : mailboxes){
        deleteEntity(mailbox);
      }
      // The partner goes last, after every session and mailbox that refers to it.
      deleteEntity(partner);
    } finally {
      HibernateApi.getInstance().setObsoletableDeleteEnabled(true);
    }
  }

  /**
   * Deletes a session's children and then the session: job definitions first, then session-mailbox
   * links, session filters and settings. A null session is ignored, and null result lists from the
   * finder are skipped.
   */
  private static void deleteSessionAndChildEntities(EdiSession inSession) {
    EdiFinder ediFinder = (EdiFinder) Roastery.getBean("EdiFinder");
    if (inSession != null) {
      deleteEdiJob(inSession);
      List list = ediFinder.findEdiSessionMailboxBySession(inSession);
      if (list != null) {
        for (Object aList : list) {
          deleteEntity(aList);
        }
      }

      List sessFilters = ediFinder.findEdiSessionFilterBySession(inSession);
      if (sessFilters != null) {
        for (Object sessFilter : sessFilters) {
          deleteEntity(sessFilter);
        }
      }

      // Settings are looked up by the session's primary key. They are deleted before the session
      // so that no setting is left referring to it.
      DomainQuery dq = QueryUtils.createDomainQuery("EdiSetting")
        .addDqPredicate(PredicateFactory.eq(EdiField.EDISTNG_SESSION, inSession.getPrimaryKey()));
      List sessSettings = HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
      if (sessSettings != null) {
        for (Object sessSetting : sessSettings) {
          deleteEntity(sessSetting);
        }
      }

      // The session row is removed only after every child above, which keeps references to it from
      // outliving it.
      deleteEntity(inSession);
    }
  }

  /**
   * Deletes every job definition whose session field matches the session's gkey. No matching jobs
   * means nothing is deleted.
   */
  private static void deleteEdiJob(EdiSession inSession) {
    DomainQuery dq = QueryUtils.createDomainQuery("EdiJobDefinition")
        .addDqPredicate(PredicateFactory.eq(EdiField.EDIJOB_SESSION, inSession.getEdisessGkey()));
    List<EdiJobDefinition> jobs = HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
    for (EdiJobDefinition job : jobs) {
      deleteEntity(job);
    }
  }

  /**
   * Deletes all interchanges of the partner across every session, selected by the partner's gkey.
   */
  private static void purgeInterchanges(EdiTradingPartner inPartner) {
    DomainQuery dq = QueryUtils.createDomainQuery("EdiInterchange")
        .addDqPredicate(PredicateFactory.eq(EdiField.EDIINT_TRADING_PARTNER, inPartner.getEdiptnrGkey()));
    List interchanges = HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
    for (Object interchange : interchanges) {
      deleteEntity(interchange);
    }
  }

  /**
   * Deletes every batch tied to the session's gkey.
   */
  private static void purgeBatches(EdiSession inSession) {
    DomainQuery dq = QueryUtils.createDomainQuery("EdiBatch")
        .addDqPredicate(PredicateFactory.eq(EdiField.EDIBATCH_SESSION, inSession.getEdisessGkey()));
    List batches = HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
    for (Object batch : batches) {
      deleteEntity(batch);
    }
  }

  /**
   * Null-safe wrapper used by all teardown paths: null is skipped, and anything else is passed to
   * ArgoUtils.carefulDelete.
   */
  public static void deleteEntity(Object inObj) {
    if (inObj != null) {
      ArgoUtils.carefulDelete(inObj);
    }
  }

  /**
   * Builds an inbound, auto-posted session for a line, with an FTP inbox. An existing partner in
   * OBSOLETE state is wiped first, so findOrCreate then builds a fresh partner rather than reusing
   * the obsolete one.
   */
  public static EdiSession createInTestData(LineOperator inLine, String inSessionId, EdiMessageMap inMsgMap, EdiMessageClassEnum inEdiMsgClassEnum) {
    String partnerId = inLine.getBzuId();
    EdiTradingPartner partner = EdiTradingPartner.find(partnerId);
    if (partner != null && LifeCycleStateEnum.OBSOLETE.equals(partner.getLifeCycleState())) {
      deleteTestDataByPartner(partnerId);
    }

    partner = EdiTradingPartner.findOrCreate(partnerId, inLine);
    EdiSession session = EdiSession.findOrCreateEdiSession(inSessionId, partner,
            "Session for Inbound messages", EdiMessageDirectionEnum.R, EdiStatusEnum.UNKNOWN, null, inMsgMap);
    // Auto-post and the message map are set explicitly even on a session that already existed,
    // because find-or-create may return a session created earlier with a different map.
    session.setFieldValue(EdiField.EDISESS_IS_AUTO_POSTED, Boolean.TRUE);
    session.setFieldValue(EdiField.EDISESS_MSG_MAP, inMsgMap);
    // The message class is applied and saved before the mailbox check, so the persisted session
    // carries it whether or not a new inbox is created.
    session.updateEdiMessageClassEnum(inEdiMsgClassEnum);
    HibernateApi.getInstance().saveOrUpdate(session);

    // An inbox is created and linked only when the session has no primary mailbox. The partner's
    // IN directory is created first so the inbox directory exists. The inbox is named by the
    // session id, not the partner id.
    if (session.getEdisessPrimaryMailbox() == null) {
      EdiTestUtil.createDirectory(partnerId + File.separator + "IN");
      Inbox inbox = Inbox.findOrCreateInbox(
              partner,
              inSessionId,
              FileUtil.getBuildFolderPath() + partnerId + File.separator + "IN",
              EdiMessageDirectionEnum.R, EdiCommunicationTypeEnum.FTP, "10.43.80.19", "root",
              "<password>", "/home/webdepot/test/TST/IN");
      EdiManager ediMgr = (EdiManager) Roastery.getBean("EdiManager");
      ediMgr.addSessionToMailbox(session, inbox, Boolean.TRUE);
    }
    HibernateApi.getInstance().flush();
    return session;
  }

  /**
   * Inbound session like createInTestData, with three differences: there is no obsolete-partner
   * cleanup, the inbox is named by the partner id, and the inbox uses communication type NONE with
   * no host or credential values.
   */
  public static EdiSession createInTestDataNonFTP(LineOperator inLine, String inSessionId, EdiMessageMap inMsgMap, EdiMessageClassEnum inEdiMsgClassEnum) {
    String partnerId = inLine.getBzuId();
    EdiTradingPartner partner = EdiTradingPartner.findOrCreate(partnerId, inLine);
    EdiSession session = EdiSession.findOrCreateEdiSession(inSessionId, partner,
            "Session for Inbound messages", EdiMessageDirectionEnum.R, EdiStatusEnum.UNKNOWN, null, inMsgMap);
    session.setFieldValue(EdiField.EDISESS_IS_AUTO_POSTED, Boolean.TRUE);
    session.setFieldValue(EdiField.EDISESS_MSG_MAP, inMsgMap);
    session.updateEdiMessageClassEnum(inEdiMsgClassEnum);
    HibernateApi.getInstance().saveOrUpdate(session);

    // The directory is created and the inbox linked only when the session has no primary mailbox,
    // so a second call with the same ids leaves the existing inbox in place.
    if (session.getEdisessPrimaryMailbox() == null) {
      EdiTestUtil.createDirectory(partnerId + File.separator + "IN");
      Inbox inbox = Inbox.findOrCreateInbox(partner, partnerId,
          FileUtil.getBuildFolderPath() + partnerId + File.separator + "IN",
          EdiMessageDirectionEnum.R, EdiCommunicationTypeEnum.NONE, null, null, null, null);
      EdiManager ediMgr = (EdiManager) Roastery.getBean("EdiManager");
      ediMgr.addSessionToMailbox(session, inbox, Boolean.TRUE);
    }
    HibernateApi.getInstance().flush();
    return session;
  }


  /**
   * Loads 32 stored sample documents, each with its message class. Only AUCKLAND1 is checked as a
   * marker: when it exists, nothing is loaded, so a partly loaded set is not completed by a later
   * call.
   */
  public static void loadEdiSampleData() {
    // load samples - if not already loaded
    EdiSample sample1 = findSampleFile("AUCKLAND1");
    if (sample1 == null) {
      loadSampleFile("AUCKLAND1", EdiMessageClassEnum.STOWPLAN);
      loadSampleFile("AUCKLAND2", EdiMessageClassEnum.STOWPLAN);
      loadSampleFile("AUCKLAND3", EdiMessageClassEnum.STOWPLAN);
      loadSampleFile("AUCKLAND4", EdiMessageClassEnum.STOWPLAN);
      loadSampleFile("AUCKLAND5", EdiMessageClassEnum.STOWPLAN);
      loadSampleFile("AUCKLAND6", EdiMessageClassEnum.STOWPLAN);
      loadSampleFile("AUCKLAND7", EdiMessageClassEnum.STOWPLAN);
      loadSampleFile("AUCKLAND8", EdiMessageClassEnum.STOWPLAN);
      loadSampleFile("AUCKLAND9", EdiMessageClassEnum.STOWPLAN);
      loadSampleFile("AUCKLAND10", EdiMessageClassEnum.STOWPLAN);
      loadSampleFile("AUCKLAND11", EdiMessageClassEnum.STOWPLAN);
      loadSampleFile("AUCKLAND12", EdiMessageClassEnum.STOWPLAN);
      loadSampleFile("AUCKLAND13", EdiMessageClassEnum.STOWPLAN);
      loadSampleFile("AUCKLAND14", EdiMessageClassEnum.STOWPLAN);
      loadSampleFile("AUCKLAND15", EdiMessageClassEnum.STOWPLAN);
      // AUCKLAND28 is listed among the stowplan samples ahead of AUCKLAND16. The order of these
      // calls matters only for the order of inserts, not for the classes given.
      loadSampleFile("AUCKLAND28", EdiMessageClassEnum.STOWPLAN);
      loadSampleFile("AUCKLAND16", EdiMessageClassEnum.RELEASE);
      loadSampleFile("AUCKLAND17", EdiMessageClassEnum.ACTIVITY);
      loadSampleFile("AUCKLAND18", EdiMessageClassEnum.BOOKING);
      loadSampleFile("AUCKLAND19", EdiMessageClassEnum.BOOKING);
      loadSampleFile("AUCKLAND20", EdiMessageClassEnum.BOOKING);
      loadSampleFile("AUCKLAND21", EdiMessageClassEnum.MANIFEST);
      loadSampleFile("AUCKLAND22", EdiMessageClassEnum.MANIFEST);
      loadSampleFile("AUCKLAND23", EdiMessageClassEnum.PREADVISE);
      loadSampleFile("AUCKLAND24", EdiMessageClassEnum.PREADVISE);
      loadSampleFile("LOADLIST1", EdiMessageClassEnum.LOADLIST);
      loadSampleFile("BOOKING1", EdiMessageClassEnum.BOOKING);
      loadSampleFile("ACK1", EdiMessageClassEnum.ACKNOWLEDGEMENT);
      loadSampleFile("RAILCONSIST1", EdiMessageClassEnum.RAILCONSIST);
      loadSampleFile("RAILORDER1", EdiMessageClassEnum.RAILORDER);
      loadSampleFile("EDOPOSTING", EdiMessageClassEnum.BOOKING);
      loadSampleFile("EROPOSTING", EdiMessageClassEnum.BOOKING);

    }
  }

  /**
   * Reads "<base name>.xml" from the system path, so "AUCKLAND1" loads AUCKLAND1.xml. It stores
   * the file text and message class in a new sample with that id. It uses save rather than
   * saveOrUpdate, so callers check for an existing sample first, as loadEdiSampleData does.
   */
  private static void loadSampleFile(String inEdiFileBaseName, EdiMessageClassEnum inMessageClass) {
    String ediDocument = FileUtil.getFileAsStringFromSystem(inEdiFileBaseName + ".xml");
    EdiSample ediSample = new EdiSample(inEdiFileBaseName);
    ediSample.setFieldValue(EdiField.EDISMPL_MSG_CLASS, inMessageClass);
    ediSample.setFieldValue(EdiField.EDISMPL_XML, ediDocument);
    HibernateApi.getInstance().save(ediSample);
  }

  /**
   * Returns the sample whose id matches, or null when none exists. The unique-entity lookup
   * expects at most one sample per id.
   */
  @Nullable
  private static EdiSample findSampleFile(String inFileId) {
    DomainQuery dq = QueryUtils.createDomainQuery("EdiSample")
            .addDqPredicate(PredicateFactory.eq(EdiField.EDISMPL_ID, inFileId));

    EdiSample sample = (EdiSample) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
    return sample;
  }

  /**
   * Outbound APERAK map under the ACKNOWLEDGEMENT class. The parameter is used as the map id.
   */
  public static EdiMessageMap createAperakOutMap(String inAperakMap) {
    EdiMessageType aperak = EdiMessageType.findOrCreate(EdiMessageClassEnum.ACKNOWLEDGEMENT, "APERAK", "10", "96B",
        EdiMessageStandardEnum.EDIFACT, EdiMessageAgencyEnum.UN, LifeCycleStateEnum.ACTIVE);
    String mapAsString = FileUtil.getFileAsStringFromSystem("aperakout_10_96B.mgt");
    String dicAsString = FileUtil.getFileAsStringFromSystem("aperak.dic");
    EdiMessageMap aperakOutMap = EdiMessageMap.findOrCreate(inAperakMap, "TESTAPERAK_OUT",
        EdiMessageDirectionEnum.S, dicAsString, Boolean.TRUE, mapAsString, aperak);
    return aperakOutMap;
  }

  /**
   * Inbound COPINO map under the APPOINTMENT class.
   */
  public static EdiMessageMap createCopinoAppointmentMap(String inAppointmentMap) {

    EdiMessageType appointmentMsgType = EdiMessageType.findOrCreate(EdiMessageClassEnum.APPOINTMENT, "COPINO", "D", "95A",
        EdiMessageStandardEnum.EDIFACT, EdiMessageAgencyEnum.UN, LifeCycleStateEnum.ACTIVE);
    String mapAsString = FileUtil.getFileAsStringFromSystem("copino_D_95A.mgt");
    String dicAsString = FileUtil.getFileAsStringFromSystem("copino.dic");
    EdiMessageMap appointmentMap = EdiMessageMap.findOrCreate(inAppointmentMap, "TESTCOPINO_APPOINTMENT",
        EdiMessageDirectionEnum.R, dicAsString, Boolean.TRUE, mapAsString, appointmentMsgType);
    return appointmentMap;
  }

  /**
   * Inbound COPRAR discharge-list map. It shares the coprar_21 dictionary with createCoprar21InMap
   * but resolves to a DISCHLIST-class type.
   */
  public static EdiMessageMap createCoprarDischListD00BMap(String inCoprarMap) {

    EdiMessageType coprarMsgType =
      EdiMessageType.findOrCreate(EdiMessageClassEnum.DISCHLIST, "COPRAR", "D", "00B",
        EdiMessageStandardEnum.EDIFACT, EdiMessageAgencyEnum.UN, LifeCycleStateEnum.ACTIVE);
    String mapAsString = FileUtil.getFileAsStringFromSystem("coprar(discharge)_D_00B.mgt");
    String dicAsString = FileUtil.getFileAsStringFromSystem("coprar_21.dic");
    EdiMessageMap coprarDischMap = EdiMessageMap.findOrCreate(inCoprarMap, "COPRAR_21_DL",
      EdiMessageDirectionEnum.R, dicAsString, Boolean.TRUE, mapAsString, coprarMsgType);
    return coprarDischMap;
  }

  /**
   * The 95A and 95B discharge builders both use the map name "TESTCOPRAR" and the coprar
   * dictionary. They are kept apart by release string, map file and the caller's map id.
   */
  public static EdiMessageMap createCoprarDischListD95AMap(String inCoprarMap) {

    EdiMessageType coprarMsgType =
        EdiMessageType.findOrCreate(EdiMessageClassEnum.DISCHLIST, "COPRAR", "D", "95A",
            EdiMessageStandardEnum.EDIFACT, EdiMessageAgencyEnum.UN, LifeCycleStateEnum.ACTIVE);
    String mapAsString = FileUtil.getFileAsStringFromSystem("coprar(discharge)_D_95A.mgt");
    String dicAsString = FileUtil.getFileAsStringFromSystem("coprar.dic");
    EdiMessageMap coprarDischMap = EdiMessageMap.findOrCreate(inCoprarMap, "TESTCOPRAR",
        EdiMessageDirectionEnum.R, dicAsString, Boolean.TRUE, mapAsString, coprarMsgType);
    return coprarDischMap;
  }

  public static EdiMessageMap createCoprarDischListD95BMap(String inCoprarMap) {

    EdiMessageType coprarMsgType =
        EdiMessageType.findOrCreate(EdiMessageClassEnum.DISCHLIST, "COPRAR", "D", "95B",
            EdiMessageStandardEnum.EDIFACT, EdiMessageAgencyEnum.UN, LifeCycleStateEnum.ACTIVE);
    String mapAsString = FileUtil.getFileAsStringFromSystem("coprar(discharge)_D_95B.mgt");
    String dicAsString = FileUtil.getFileAsStringFromSystem("coprar.dic");
    EdiMessageMap coprarDischMap = EdiMessageMap.findOrCreate(inCoprarMap, "TESTCOPRAR",
        EdiMessageDirectionEnum.R, dicAsString, Boolean.TRUE, mapAsString, coprarMsgType);
    return coprarDischMap;
  }

  /**
   * Like createCoprarDischListD95BMap, but the caller chooses the message type id. The same map
   * file and map name can then be registered under another type id.
   */
  public static EdiMessageMap createCoprarDischListD95BMapWithDiffID(String inCoprarMap, String inCoprarId) {

    EdiMessageType coprarMsgType =
      EdiMessageType.findOrCreate(EdiMessageClassEnum.DISCHLIST, inCoprarId, "D", "95B",
        EdiMessageStandardEnum.EDIFACT, EdiMessageAgencyEnum.UN, LifeCycleStateEnum.ACTIVE);
    String mapAsString = FileUtil.getFileAsStringFromSystem("coprar(discharge)_D_95B.mgt");
    String dicAsString = FileUtil.getFileAsStringFromSystem("coprar.dic");
    EdiMessageMap coprarDischMap = EdiMessageMap.findOrCreate(inCoprarMap, "TESTCOPRAR",
      EdiMessageDirectionEnum.R, dicAsString, Boolean.TRUE, mapAsString, coprarMsgType);
    return coprarDischMap;
  }

  /**
   * Inbound booking map for IFTMBC with its own map and dictionary.
   */
  public static EdiMessageMap createIftmbcInMap(String inMsgMap) {
    EdiMessageType iftmbc = EdiMessageType.findOrCreate(EdiMessageClassEnum.BOOKING, "IFTMBC", "D", "98B",
        EdiMessageStandardEnum.EDIFACT, EdiMessageAgencyEnum.UN, LifeCycleStateEnum.ACTIVE);
    String mapAsString = FileUtil.getFileAsStringFromSystem("iftmbc_D_98B.mgt");
    String dicAsString = FileUtil.getFileAsStringFromSystem("iftmbc.dic");
    EdiMessageMap iftmbcInMap = EdiMessageMap.findOrCreate(inMsgMap, "TESTIFTMBC_IN",
        EdiMessageDirectionEnum.R, dicAsString, Boolean.TRUE, mapAsString, iftmbc);
    return iftmbcInMap;
  }

  /**
   * Inbound COPARN booking map for release 00B.
   */
  public static EdiMessageMap createCoparnMap(String inMsgMap) {
    EdiMessageType coparn = EdiMessageType.findOrCreate(EdiMessageClassEnum.BOOKING, "COPARN", "D", "00B",
        EdiMessageStandardEnum.EDIFACT, EdiMessageAgencyEnum.UN, LifeCycleStateEnum.ACTIVE);
    String mapAsString = FileUtil.getFileAsStringFromSystem("coparn_D_00B.mgt");
    String dicAsString = FileUtil.getFileAsStringFromSystem("coparn.dic");
    EdiMessageMap coparnMap = EdiMessageMap.findOrCreate(inMsgMap, "TESTCOPARN_IN",
        EdiMessageDirectionEnum.R, dicAsString, Boolean.TRUE, mapAsString, coparn);
    return coparnMap;
  }

  /**
   * Separate COPARN booking type, with id "COPARN_21", its own map and dictionary files, and a map
   * name containing spaces.
   */
  public static EdiMessageMap createCoparnMap21(String inMsgMap) {
    EdiMessageType coparn = EdiMessageType.findOrCreate(EdiMessageClassEnum.BOOKING, "COPARN_21", "D", "00B",
            EdiMessageStandardEnum.EDIFACT, EdiMessageAgencyEnum.UN, LifeCycleStateEnum.ACTIVE);
    String mapAsString = FileUtil.getFileAsStringFromSystem("coparn_D_00B_21.mgt");
    String dicAsString = FileUtil.getFileAsStringFromSystem("coparn_21.dic");
    EdiMessageMap coparnMap = EdiMessageMap.findOrCreate(inMsgMap, "COPARN 2.1.1 BOOKING",
            EdiMessageDirectionEnum.R, dicAsString, Boolean.TRUE, mapAsString, coparn);
    return coparnMap;
  }

  /**
   * COPARN booking map for release 95B. It shares the coparn dictionary with createCoparnMap but
   * resolves to its own type because the release string differs.
   */
  public static EdiMessageMap createCoparnD95BMap(String inMsgMap) {
    EdiMessageType coparn = EdiMessageType.findOrCreate(EdiMessageClassEnum.BOOKING, "COPARN", "D", "95B",
            EdiMessageStandardEnum.EDIFACT, EdiMessageAgencyEnum.UN, LifeCycleStateEnum.ACTIVE);
    String mapAsString = FileUtil.getFileAsStringFromSystem("coparn_D_95B.mgt");
    String dicAsString = FileUtil.getFileAsStringFromSystem("coparn.dic");
    EdiMessageMap coparnMap = EdiMessageMap.findOrCreate(inMsgMap, "TESTCOPARN95B_IN",
        EdiMessageDirectionEnum.R, dicAsString, Boolean.TRUE, mapAsString, coparn);
    return coparnMap;
  }

  /**
   * Outbound X12 rail-consist map with agency ANSI. createAnsi418InboundMap uses identical type
   * arguments, so both resolve to the same message type.
   */
  public static EdiMessageMap createAnsi418OutboundMap(String inMsgMap) {
    EdiMessageType ansi418 = EdiMessageType.findOrCreate(EdiMessageClassEnum.RAILCONSIST, "418", "00", "4020",
        EdiMessageStandardEnum.X12, EdiMessageAgencyEnum.ANSI, LifeCycleStateEnum.ACTIVE);
    String mapAsString = FileUtil.getFileAsStringFromSystem("ansi418out_00_4020.mgt");
    String dicAsString = FileUtil.getFileAsStringFromSystem("418.dic");
    EdiMessageMap ansi418Map = EdiMessageMap.findOrCreate(inMsgMap, "TEST_418_OUT",
        EdiMessageDirectionEnum.S, dicAsString, Boolean.TRUE, mapAsString, ansi418);
    return ansi418Map;
  }

  /**
   * Inbound 418 map. It shares the 418 dictionary and message type with the outbound builder and
   * differs in map file, name and direction.
   */
  public static EdiMessageMap createAnsi418InboundMap(String inMsgMap) {
    EdiMessageType  ansi418 = EdiMessageType.findOrCreate(
        EdiMessageClassEnum.RAILCONSIST, "418", "00", "4020",
        EdiMessageStandardEnum.X12, EdiMessageAgencyEnum.ANSI, LifeCycleStateEnum.ACTIVE);
    String mapAsString = FileUtil.getFileAsStringFromSystem("ansi418_00_4020.mgt");
    String dicAsString = FileUtil.getFileAsStringFromSystem("418.dic");
    EdiMessageMap ansi418Map = EdiMessageMap.findOrCreate(inMsgMap, "TEST_418_IN",
        EdiMessageDirectionEnum.R, dicAsString, Boolean.TRUE, mapAsString, ansi418);
    return ansi418Map;
  }

  /**
   * Inbound X12 417 rail-consist map with its own map and dictionary files.
   */
  public static EdiMessageMap createAnsi417InboundMap(String inMsgMap) {
    EdiMessageType  ansi417 = EdiMessageType.findOrCreate(
        EdiMessageClassEnum.RAILCONSIST, "417", "00", "4020",
        EdiMessageStandardEnum.X12, EdiMessageAgencyEnum.ANSI, LifeCycleStateEnum.ACTIVE);
    String mapAsString = FileUtil.getFileAsStringFromSystem("ansi417_00_4020.mgt");
    String dicAsString = FileUtil.getFileAsStringFromSystem("417.dic");
    EdiMessageMap ansi417Map = EdiMessageMap.findOrCreate(inMsgMap, "TEST_417_IN",
        EdiMessageDirectionEnum.R, dicAsString, Boolean.TRUE, mapAsString, ansi417);
    return ansi417Map;
  }
  /**
   * Inbound 322 map under the PREADVISE class with agency ANSI. This gives a different message
   * type from the ACTIVITY-class 322 builders, though it uses the same dictionary.
   */
  public static EdiMessageMap createAnsi322PreadviseInboundMap(String inMsgMap) {
    EdiMessageType  ansi322 = EdiMessageType.findOrCreate(
            EdiMessageClassEnum.PREADVISE, "322", "00", "4010",
        EdiMessageStandardEnum.X12, EdiMessageAgencyEnum.ANSI, LifeCycleStateEnum.ACTIVE);
    String mapAsString = FileUtil.getFileAsStringFromSystem("322_preadvise.mgt");
    String dicAsString = FileUtil.getFileAsStringFromSystem("322.dic");
    EdiMessageMap ansi322Map = EdiMessageMap.findOrCreate(inMsgMap, "PREADVISE_322_IN",
        EdiMessageDirectionEnum.R, dicAsString, Boolean.TRUE, mapAsString, ansi322);
    return ansi322Map;
  }

  /**
   * Inbound flat-file manifest map with agency NONE and a fixed-width definition as dictionary. It
   * passes FALSE as the boolean, like the other flat-file builders.
   */
  public static EdiMessageMap createSaudiManifestInMap(String inMsgMapId) {
    EdiMessageType saudiMnft = EdiMessageType.findOrCreate(EdiMessageClassEnum.SAUDIMANIFEST, "SAUDIMANIFEST", "30", "0001",
        EdiMessageStandardEnum.FLATFILE, EdiMessageAgencyEnum.NONE, LifeCycleStateEnum.ACTIVE);
    String mapAsString = FileUtil.getFileAsStringFromSystem("saudiManifest_30.mgt");
    String dicAsString = FileUtil.getFileAsStringFromSystem("saudimanifest.fxd");
    EdiMessageMap saudiMnftMap = EdiMessageMap.findOrCreate(inMsgMapId, "saudi manifest",
        EdiMessageDirectionEnum.R, dicAsString, Boolean.FALSE, mapAsString, saudiMnft);
    return saudiMnftMap;
  }

  /**
   * Same pattern as createSaudiManifestInMap, with its own type, map file and definition file. It
   * uses the same map name "saudi manifest", so the two are distinguished by map id.
   */
  public static EdiMessageMap createSaudiLdpInMap(String inMsgMapId) {
    EdiMessageType saudiMnft = EdiMessageType.findOrCreate(EdiMessageClassEnum.SAUDILDP, "SAUDILDP", "30", "0001",
            EdiMessageStandardEnum.FLATFILE, EdiMessageAgencyEnum.NONE, LifeCycleStateEnum.ACTIVE);
    String mapAsString = FileUtil.getFileAsStringFromSystem("saudildp_30.mgt");
    String dicAsString = FileUtil.getFileAsStringFromSystem("saudildp.fxd");
    EdiMessageMap saudiMnftMap = EdiMessageMap.findOrCreate(inMsgMapId, "saudi manifest",
            EdiMessageDirectionEnum.R, dicAsString, Boolean.FALSE, mapAsString, saudiMnft);
    return saudiMnftMap;
  }

  /**
   * Outbound X12 323 map under the VESSELACTIVITY class.
   */
  public static EdiMessageMap createAnsi323OutboundMap(String inMapId) {
    EdiMessageType ansi323 = EdiMessageType.findOrCreate(EdiMessageClassEnum.VESSELACTIVITY, "323", "00", "4020",
        EdiMessageStandardEnum.X12, EdiMessageAgencyEnum.ANSI, LifeCycleStateEnum.ACTIVE);
    String mapAsString = FileUtil.getFileAsStringFromSystem("ansi323_00_4020.mgt");
    String dicAsString = FileUtil.getFileAsStringFromSystem("323.dic");
    EdiMessageMap ansi323Map = EdiMessageMap.findOrCreate(
        inMapId, "TEST323_OUT", EdiMessageDirectionEnum.S, dicAsString, Boolean.TRUE, mapAsString, ansi323);
    return ansi323Map;
  }

  /**
   * Returns the release map for the message type, EDI code and flag type, creating it only when
   * the lookup finds none. inByCarrier and inHold are used only on creation, so an existing
   * release map comes back unchanged. The flag type is looked up by id and passed to both calls as
   * returned.
   */
  public static EdiReleaseMap createEdiReleaseMap(EdiMessageType inMsgType,
                                                 String inEdiCode,
                                                 String inFlagTypeId,
                                                 Boolean inByCarrier,
                                                 Boolean inHold) {
    FlagType flagType = FlagType.findFlagType(inFlagTypeId);

    EdiReleaseMap releaseMap = EdiReleaseMap.find(inMsgType, inEdiCode, flagType);
    if (releaseMap == null) {
      releaseMap = EdiReleaseMap.create(inMsgType, inEdiCode, flagType, inByCarrier, inHold);
    }
    return releaseMap;
  }

  /**
   * Inbound X12 310 manifest map with agency ANSI.
   */
  public static EdiMessageMap createAnsi310Map(String inMsgMap) {
    EdiMessageType ansi310 = EdiMessageType.findOrCreate(EdiMessageClassEnum.MANIFEST, "310", "00", "4020",
        EdiMessageStandardEnum.X12, EdiMessageAgencyEnum.ANSI, LifeCycleStateEnum.ACTIVE);
    String mapAsString = FileUtil.getFileAsStringFromSystem("ansi310_00_4020.mgt");
    String dicAsString = FileUtil.getFileAsStringFromSystem("310.dic");
    EdiMessageMap ansi310Map = EdiMessageMap.findOrCreate(inMsgMap, "TESTANSI310_IN",
        EdiMessageDirectionEnum.R, dicAsString, Boolean.TRUE, mapAsString, ansi310);
    return ansi310Map;
  }

  /**
   * Inbound CUSRES map under the RELEASE class.
   */
  public static EdiMessageMap createCusresMap(String inMsgMapId) {
    EdiMessageType cusres = EdiMessageType.findOrCreate(EdiMessageClassEnum.RELEASE, "CUSRES", "D", "96B",
        EdiMessageStandardEnum.EDIFACT, EdiMessageAgencyEnum.UN, LifeCycleStateEnum.ACTIVE);
    String mapAsString = FileUtil.getFileAsStringFromSystem("cusres_D_96B.mgt");
    String dicAsString = FileUtil.getFileAsStringFromSystem("cusres.dic");
    EdiMessageMap cusresMap = EdiMessageMap.findOrCreate(inMsgMapId, "TESTCUSRES_IN",
        EdiMessageDirectionEnum.R, dicAsString, Boolean.TRUE, mapAsString, cusres);
    return cusresMap;
  }

  /**
   * Inbound COREOR map under the RELEASE class, with its own map and dictionary files.
   */
  public static EdiMessageMap createCoreorMap(String inMsgMapId) {
    EdiMessageType coreor = EdiMessageType.findOrCreate(EdiMessageClassEnum.RELEASE, "COREOR", "D", "95B",
        EdiMessageStandardEnum.EDIFACT, EdiMessageAgencyEnum.UN, LifeCycleStateEnum.ACTIVE);
    String mapAsString = FileUtil.getFileAsStringFromSystem("coreor_D_95B.mgt");
    String dicAsString = FileUtil.getFileAsStringFromSystem("coreor.dic");
    EdiMessageMap coreorMap = EdiMessageMap.findOrCreate(inMsgMapId, "TESTCOREOR_IN",
        EdiMessageDirectionEnum.R, dicAsString, Boolean.TRUE, mapAsString, coreor);
    return coreorMap;
  }

  /**
   * Inbound CUSCAR map under the MANIFEST class.
   */
  public static EdiMessageMap createCuscarMap(String inMsgMapId) {
    EdiMessageType cuscar = EdiMessageType.findOrCreate(EdiMessageClassEnum.MANIFEST, "CUSCAR", "D", "95B",
        EdiMessageStandardEnum.EDIFACT, EdiMessageAgencyEnum.UN, LifeCycleStateEnum.ACTIVE);
    String mapAsString = FileUtil.getFileAsStringFromSystem("cuscar_D_95B.mgt");
    String dicAsString = FileUtil.getFileAsStringFromSystem("cuscar.dic");
    EdiMessageMap cuscarMap = EdiMessageMap.findOrCreate(inMsgMapId, "TESTCUSCAR_IN",
        EdiMessageDirectionEnum.R, dicAsString, Boolean.TRUE, mapAsString, cuscar);
    return cuscarMap;
  }

  /**
   * Inbound X12 350 release map. After find-or-create, the message type is set again and the map
   * updated, so a map reused under this id is pointed at the 350 type.
   */
  public static EdiMessageMap findOrCreateAnsi350Map(String inMsgMapId) {
    EdiMessageType ansi350 = EdiMessageType.findOrCreate(
            EdiMessageClassEnum.RELEASE, "350", "00", "4010",
            EdiMessageStandardEnum.X12, EdiMessageAgencyEnum.ANSI, LifeCycleStateEnum.ACTIVE);
    String mapAsString = FileUtil.getFileAsStringFromSystem("ansi350_00_4010.mgt");
    String dicAsString = FileUtil.getFileAsStringFromSystem("350.dic");
    EdiMessageMap ansi350Map = EdiMessageMap.findOrCreate(inMsgMapId, "TESTANSI350_IN",
            EdiMessageDirectionEnum.R, dicAsString, Boolean.TRUE, mapAsString, ansi350);
    ansi350Map.setFieldValue(EdiField.EDIMAP_EDI_MSG_TYPE, ansi350);
    HibernateApi.getInstance().update(ansi350Map);
    return ansi350Map;
  }

  /**
   * Uses the caller's string as both the map id and the map name; "M309" gives a map with id and
   * name "M309".
   */
  public static EdiMessageMap findOrCreateAnsi309Map(String inMsgMap) {
    EdiMessageType ansi309 = EdiMessageType.findOrCreate(EdiMessageClassEnum.MANIFEST, "309", "00", "4020",
        EdiMessageStandardEnum.X12, EdiMessageAgencyEnum.ANSI, LifeCycleStateEnum.ACTIVE);
    String mapAsString = FileUtil.getFileAsStringFromSystem("ansi309_00_4020.mgt");
    String dicAsString = FileUtil.getFileAsStringFromSystem("309.dic");
    EdiMessageMap ansi309Map = EdiMessageMap.findOrCreate(inMsgMap, inMsgMap,
        EdiMessageDirectionEnum.R, dicAsString, Boolean.TRUE, mapAsString, ansi309);
    return ansi309Map;
  }

  /**
   * Builds an in-memory SavedPredicate value object and does not persist it. The metafield, verb,
   * value and order come from the caller. The UI value is always null, the predicate is never
   * negated, and the parameter type is always NO_PARM.
   */
  public static ValueObject createSavedPredicateVao(long inOrder, MetafieldId inMetafieldId,
                                                    PredicateVerbEnum inVerbEnum, Object inValue) {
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



  /**
   * Finds or creates the routing point and then makes sure its UN location matches inUnLocCode,
   * finding or creating that location too. It writes only when the two differ, comparing with the
   * null-safe ObjectUtils.equals. A null point is returned as is, without touching the location.
   */
  @Nullable
  public static RoutingPoint findOrCreateTestRoutingPoint(String inPointId, String inUnLocCode) {
    RoutingPoint point = RoutingPoint.findOrCreateRoutingPoint(inPointId, inUnLocCode);
    if (point != null) {
      UnLocCode un = UnLocCode.findOrCreateUnLocCode(inUnLocCode);
      if (!ObjectUtils.equals(un, point.getPointUnLoc())) {
        point.setFieldValue(ArgoRefField.POINT_UN_LOC, un);
        HibernateApi.getInstance().update(point);
      }
    }
    return point;
  }

  /**
   * Adds a SPLC code on top of the two-argument overload. The code is written and the point
   * updated on every call with a non-null point, even when the value is unchanged.
   */
  @Nullable
  public static RoutingPoint findOrCreateTestRoutingPoint(String inPointId, String inUnLocCode, String inSplcCode) {
    RoutingPoint point = findOrCreateTestRoutingPoint(inPointId, inUnLocCode);
    if (point != null) {
      point.updatePointSplcCode(inSplcCode);
      HibernateApi.getInstance().update(point);
    }
    return point;
  }

  /**
   * Returns the itinerary with the given id. When none exists, it creates one and adds ten carrier
   * calls in a fixed order, then saves it. An existing itinerary is returned without adding calls,
   * so its calls stay as they were.
   */
  public static CarrierItinerary getCarrierItinerary(String inId) {
    CarrierItinerary itinerary = CarrierItinerary.findCarrierItinerary(inId);
    if(itinerary == null) {
      itinerary = CarrierItinerary.createCarrierItinerary(inId, null);

      // Each stop finds or creates a routing point with its UN location and SPLC code. It then
      // adds a call with the point id, the strings "1" and "0", and an array holding the point id
      // twice. A point that comes back null is skipped, and the later stops still follow in order.
      RoutingPoint p = findOrCreateTestRoutingPoint("LAX", "USLAX", "123450");
      if(p != null) {
        itinerary.addCarrierCall(p.getPointId(), "1", "0", new String[]{p.getPointId(), p.getPointId()});
      }
      p = findOrCreateTestRoutingPoint("OAK", "USOAK", "224466");
      if(p != null) {
        itinerary.addCarrierCall(p.getPointId(), "1", "0", new String[]{p.getPointId(), p.getPointId()});
      }
      p = findOrCreateTestRoutingPoint("DUR", "ZADUR", "23456");
      if(p != null) {
        itinerary.addCarrierCall(p.getPointId(), "1", "0", new String[]{p.getPointId(), p.getPointId()});
      }
      p = findOrCreateTestRoutingPoint("SIN", "SGSIN", "23457");
      if(p != null) {
        itinerary.addCarrierCall(p.getPointId(), "1", "0", new String[]{p.getPointId(), p.getPointId()});
      }
      p = findOrCreateTestRoutingPoint("HKG", "HKHKG", "123458");
      if(p != null) {
        itinerary.addCarrierCall(p.getPointId(), "1", "0", new String[]{p.getPointId(), p.getPointId()});
      }
      p = findOrCreateTestRoutingPoint("ACR", "AUACR", "23459");
      if(p != null) {
        itinerary.addCarrierCall(p.getPointId(), "1", "0", new String[]{p.getPointId(), p.getPointId()});
      }
      // The point id need not match the location code: "NDY" is stored with UN location "AUMEL",
      // and both strings are passed as written.
      p = findOrCreateTestRoutingPoint("NDY", "AUMEL", "23450");
      if(p != null) {
        itinerary.addCarrierCall(p.getPointId(), "1", "0", new String[]{p.getPointId(), p.getPointId()});
      }
      p = findOrCreateTestRoutingPoint("AKL", "NZAKL", "232323");
      if(p != null) {
        itinerary.addCarrierCall(p.getPointId(), "1", "0", new String[]{p.getPointId(), p.getPointId()});
      }
      p = findOrCreateTestRoutingPoint("LYT", "NZLYT", "323232");
      if(p != null) {
        itinerary.addCarrierCall(p.getPointId(), "1", "0", new String[]{p.getPointId(), p.getPointId()});
      }
      p = findOrCreateTestRoutingPoint("CHU", "XXXXX", "434343");
      if(p != null) {
        itinerary.addCarrierCall(p.getPointId(), "1", "0", new String[]{p.getPointId(), p.getPointId()});
      }
      // One saveOrUpdate after all the calls persists the new itinerary with its call list. There
      // is no flush here.
      HibernateApi.getInstance().saveOrUpdate(itinerary);
    }
    return itinerary;
  }

  /**
   * Returns every session-mailbox link whose mailbox field matches the mailbox's gkey.
   * deleteTestData uses it to unlink sessions before deleting the mailbox.
   */
  private static List<EdiSessionMailbox> findEdiSessionMailboxByMailBox(EdiMailbox inMailbox) {
    DomainQuery dq = QueryUtils.createDomainQuery("EdiSessionMailbox")
            .addDqPredicate(PredicateFactory.eq(EdiField.EDISESSMLBX_MAILBOX, inMailbox.getEdimlbxGkey()));
    return HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
  }

  /**
   * Builds an outbound BAPLIE setup and returns the session's gkey rather than the entity. The
   * steps are: an SFTP outbox named by the partner id, the outbox's sender and receiver ids set to
   * that same partner id, a map with both id and name "BAPLIE_OUT", and a session whose direction
   * comes from that map. Unlike createOutTestData, this method does not flush.
   */
  public static Serializable createBaplieOutTestData(String inSessionId, String inPartnerId, ScopedBizUnit inLine) {
    EdiTradingPartner partner = EdiTradingPartner.findOrCreate(inPartnerId, inLine);
    Outbox outbox = Outbox.findOrCreateOutbox(
        partner,
        inPartnerId,
        FileUtil.getBuildFolderPath() + inPartnerId + File.separator + "OUT",
        EdiMessageDirectionEnum.S,
        EdiCommunicationTypeEnum.SFTP,
        "10.43.80.19",
        "root",
        "<password>",
        "/home/webdepot/test/APL/OUT");

    // Sender and receiver are overwritten on every call, including for an outbox that already
    // existed, and saveOrUpdate persists them before the session is built.
    outbox.setFieldValue(EdiField.EDIMLBX_SENDER_ID, inPartnerId);
    outbox.setFieldValue(EdiField.EDIMLBX_RECEIVER_ID, inPartnerId);
    HibernateApi.getInstance().saveOrUpdate(outbox);

    EdiMessageType baplie = EdiMessageType.findOrCreate(EdiMessageClassEnum.STOWPLAN, "BAPLIE", "20", "95B",
        EdiMessageStandardEnum.EDIFACT, EdiMessageAgencyEnum.UN, LifeCycleStateEnum.ACTIVE);
    String mapAsString = FileUtil.getFileAsStringFromSystem("baplieout_20_95B.mgt");
    String dicAsString = FileUtil.getFileAsStringFromSystem("baplie.dic");
    // The map id and name are fixed, so every call shares one map. A map that already exists under
    // "BAPLIE_OUT" is returned by findOrCreate instead of being built again.
    EdiMessageMap baplieOutMap = EdiMessageMap.findOrCreate("BAPLIE_OUT", "BAPLIE_OUT",
        EdiMessageDirectionEnum.S, dicAsString, Boolean.TRUE, mapAsString, baplie);

    EdiSession baplieOutSess = EdiSession.findOrCreateEdiSession(inSessionId, partner,
        "Session for Outbound messages", baplieOutMap.getEdimapDirection(), EdiStatusEnum.UNKNOWN, null, baplieOutMap);

    // The link check is for an active link between this session and this outbox, with null as the
    // third argument. This is narrower than the primary-mailbox check in createOutTestData: a
    // session linked to some other mailbox still gets linked here.
    if (EdiSessionMailbox.findActiveSessionMailbox(baplieOutSess, outbox, null) == null) {
      EdiManager ediMgr = (EdiManager) Roastery.getBean("EdiManager");
      ediMgr.addSessionToMailbox(baplieOutSess, outbox, Boolean.TRUE);
    }
    return baplieOutSess.getEdisessGkey();
  }

  /**
   * Same steps as createBaplieOutTestData, with a separate fixed map "BAPLIE_22_OUT" loaded from
   * its own map file. Its message type uses version "D" with release 95B, so it does not share the
   * version-20 type.
   */
  public static Serializable createBaplie22OutTestData(String inSessionId, String inPartnerId, ScopedBizUnit inLine) {
    EdiTradingPartner partner = EdiTradingPartner.findOrCreate(inPartnerId, inLine);
    Outbox outbox = Outbox.findOrCreateOutbox(
        partner,
        inPartnerId,
        FileUtil.getBuildFolderPath() + inPartnerId + File.separator + "OUT",
        EdiMessageDirectionEnum.S,
        EdiCommunicationTypeEnum.SFTP,
        "10.43.80.19",
        "root",
        "<password>",
        "/home/webdepot/test/APL/OUT");

    outbox.setFieldValue(EdiField.EDIMLBX_SENDER_ID, inPartnerId);
    outbox.setFieldValue(EdiField.EDIMLBX_RECEIVER_ID, inPartnerId);
    HibernateApi.getInstance().saveOrUpdate(outbox);

    EdiMessageType baplie = EdiMessageType.findOrCreate(EdiMessageClassEnum.STOWPLAN, "BAPLIE", "D", "95B",
        EdiMessageStandardEnum.EDIFACT, EdiMessageAgencyEnum.UN, LifeCycleStateEnum.ACTIVE);
    String mapAsString = FileUtil.getFileAsStringFromSystem("baplieout_22_95B.mgt");
    String dicAsString = FileUtil.getFileAsStringFromSystem("baplie.dic");
    EdiMessageMap baplieOutMap = EdiMessageMap.findOrCreate("BAPLIE_22_OUT", "BAPLIE_22_OUT",
        EdiMessageDirectionEnum.S, dicAsString, Boolean.TRUE, mapAsString, baplie);

    EdiSession baplieOutSess = EdiSession.findOrCreateEdiSession(inSessionId, partner,
        "Session for Outbound messages", baplieOutMap.getEdimapDirection(), EdiStatusEnum.UNKNOWN, null, baplieOutMap);

    // The outbox is linked only when no active link between this session and this outbox exists
    // yet, so repeated calls with the same ids do not add links.
    if (EdiSessionMailbox.findActiveSessionMailbox(baplieOutSess, outbox, null) == null) {
      EdiManager ediMgr = (EdiManager) Roastery.getBean("EdiManager");
      ediMgr.addSessionToMailbox(baplieOutSess, outbox, Boolean.TRUE);
    }
    return baplieOutSess.getEdisessGkey();
  }
}
