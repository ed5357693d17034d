/*
 * Persists EDI message types identified by id, version, release number, class and an optional
 * association code, and supplies static helpers to look them up or create them. findOrCreate
 * queries on the four core fields and saves a new entity only when that query returns nothing.
 * resolveEdiMessageType goes through the EdiFinder bean instead and falls back to a mailbox-based
 * lookup. Before each insert or update the entity rebuilds its natural key from its own fields,
 * using the MSGTYPES short codes for the class part when the full class name would push the key
 * past 30 characters. Validation rejects duplicates across the five identifying fields and blocks
 * deletion while message maps still reference the type.
 */
package com.talbero.edi.business.entity;

import com.talbero.argo.business.api.ArgoEdiUtils;
import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.argo.business.atoms.ScopeEnum;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.api.EdiFinder;
import com.talbero.edi.business.atoms.EdiMessageAgencyEnum;
import com.talbero.edi.business.atoms.EdiMessageStandardEnum;
import com.talbero.edi.business.edimodel.EdiUtil;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.IObsoleteable;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.BizViolation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class EdiMessageType extends EdiMessageTypeHbr implements IObsoleteable {

    /**
     * Short code for each message class, read only by decodeEdiMsgIdVerRel to keep the natural key
     * within 30 characters; filled once in the static block below with 26 entries.
     */
    private static final Map<EdiMessageClassEnum, String> MSGTYPES;
    static {
        final String acknowledgement = "ACK";
        final String activity = "ACT";
        final String activityByCV = "ACTCV";
        final String activityByType = "ACTTYPE";
        final String appointment = "APPT";
        final String booking = "BKG";
        final String credit = "CDT";
        final String dischlist = "DISCH";
        final String hazard = "HAZ";
        final String inventory = "INVT";
        final String invoice = "INV";
        final String loadlist = "LL";
        final String manifest = "MFT";
        final String mcpvesselvisit = "MCPVV";
        final String performance = "PERF";
        final String preadvise = "PREADV";
        final String railconsist = "RC";
        final String railorder = "RO";
        final String railwaybill = "RAILBL";
        final String release = "REL";
        final String saudildp = "SLDP";
        final String saudimanifest = "SMFT";
        final String stowplan = "STW";
        final String unknown = "UKNW";
        final String vesselactivity = "VACT";
        final String vesselactivitybycv = "VACTCV";

        MSGTYPES = new HashMap<EdiMessageClassEnum, String>();
        MSGTYPES.put(EdiMessageClassEnum.ACKNOWLEDGEMENT, acknowledgement);
        MSGTYPES.put(EdiMessageClassEnum.ACTIVITY, activity);
        MSGTYPES.put(EdiMessageClassEnum.ACTIVITY_BY_CV, activityByCV);
        MSGTYPES.put(EdiMessageClassEnum.ACTIVITY_BY_TYPE, activityByType);
        MSGTYPES.put(EdiMessageClassEnum.APPOINTMENT, appointment);
        MSGTYPES.put(EdiMessageClassEnum.BOOKING, booking);
        MSGTYPES.put(EdiMessageClassEnum.CREDIT, credit);
        MSGTYPES.put(EdiMessageClassEnum.DISCHLIST, dischlist);
        MSGTYPES.put(EdiMessageClassEnum.HAZARD, hazard);
        MSGTYPES.put(EdiMessageClassEnum.INVENTORY, inventory);
        MSGTYPES.put(EdiMessageClassEnum.INVOICE, invoice);
        MSGTYPES.put(EdiMessageClassEnum.LOADLIST, loadlist);
        MSGTYPES.put(EdiMessageClassEnum.MANIFEST, manifest);
        MSGTYPES.put(EdiMessageClassEnum.MCPVESSELVISIT, mcpvesselvisit);
        MSGTYPES.put(EdiMessageClassEnum.PERFORMANCE, performance);
        MSGTYPES.put(EdiMessageClassEnum.PREADVISE, preadvise);
        MSGTYPES.put(EdiMessageClassEnum.RAILCONSIST, railconsist);
        MSGTYPES.put(EdiMessageClassEnum.RAILORDER, railorder);
        MSGTYPES.put(EdiMessageClassEnum.RAILWAYBILL, railwaybill);
        MSGTYPES.put(EdiMessageClassEnum.RELEASE, release);
        MSGTYPES.put(EdiMessageClassEnum.SAUDILDP, saudildp);
        MSGTYPES.put(EdiMessageClassEnum.SAUDIMANIFEST, saudimanifest);
        MSGTYPES.put(EdiMessageClassEnum.STOWPLAN, stowplan);
        MSGTYPES.put(EdiMessageClassEnum.UNKNOWN, unknown);
        MSGTYPES.put(EdiMessageClassEnum.VESSELACTIVITY, vesselactivity);
        MSGTYPES.put(EdiMessageClassEnum.VESSELACTIVITY_BY_CV, vesselactivitybycv);
    }


    /**
     * The lookup adds no association-code condition, so a type with any association code that
     * matches the four fields can be found. A new type is saved only when the lookup yields null,
     * and it gets a null association code and the given state.
     */
    public static EdiMessageType findOrCreate(EdiMessageClassEnum inMsgClass, String inMsgId, String inMsgVersion, String inMsgReleaseNbr,
                                              EdiMessageStandardEnum inStandard, EdiMessageAgencyEnum inAgency, LifeCycleStateEnum inState) {
        EdiMessageType msgType = find(inMsgId, inMsgVersion, inMsgReleaseNbr, inMsgClass);
        if (msgType == null) {
            msgType = create(inMsgClass, inMsgId, inMsgVersion, inMsgReleaseNbr, inStandard, inAgency, inState);
        }
        return msgType;

    }

    public static EdiMessageType find(String inMsgId, String inMsgVersion, String inMsgReleaseNbr, EdiMessageClassEnum inMsgClass) {
        return find(inMsgId, inMsgVersion, inMsgReleaseNbr, inMsgClass, null);
    }

    /**
     * Each argument is matched by equality. The association code is added as a fifth condition
     * only when it is non-null and not empty; otherwise types match whatever their code is.
     * Callers in this class treat a null result as not found.
     */
    public static EdiMessageType find(String inMsgId, String inMsgVersion, String inMsgReleaseNbr, EdiMessageClassEnum inMsgClass, @Nullable String inEdiAssnCode) {
      DomainQuery dq = QueryUtils.createDomainQuery("EdiMessageType")
            .addDqPredicate(PredicateFactory.eq(EdiField.EDIMSG_ID, inMsgId))
            .addDqPredicate(PredicateFactory.eq(EdiField.EDIMSG_VERSION, inMsgVersion))
            .addDqPredicate(PredicateFactory.eq(EdiField.EDIMSG_RELEASE_NBR, inMsgReleaseNbr))
            .addDqPredicate(PredicateFactory.eq(EdiField.EDIMSG_CLASS, inMsgClass));
        if(inEdiAssnCode != null && ArgoEdiUtils.isNotEmpty(inEdiAssnCode)){
            dq.addDqPredicate(PredicateFactory.eq(EdiField.EDIMSG_ASSN_CODE, inEdiAssnCode));
        }
        return (EdiMessageType) Roastery.getHibernateApi().getUniqueEntityByDomainQuery(dq);
    }

    public static EdiMessageType create(EdiMessageClassEnum inMsgClass, String inMsgId, String inMsgVersion, String inMsgReleaseNbr,
                                        EdiMessageStandardEnum inStandard, EdiMessageAgencyEnum inAgency, LifeCycleStateEnum inState) {
        return create(inMsgClass, inMsgId, inMsgVersion, inMsgReleaseNbr, inStandard, inAgency, inState, null);
    }

    /**
     * Builds and saves the entity in one step. The state passed in overrides the ACTIVE default
     * set by the constructor, and a null association code leaves the association part out of the
     * natural key built in preProcessInsertOrUpdate.
     */
    public static EdiMessageType create(EdiMessageClassEnum inMsgClass, String inMsgId, String inMsgVersion, String inMsgReleaseNbr,
                                        EdiMessageStandardEnum inStandard, EdiMessageAgencyEnum inAgency, LifeCycleStateEnum inState, @Nullable String inAssnCode) {
        EdiMessageType msgType = new EdiMessageType();
        msgType.setEdimsgClass(inMsgClass);
        msgType.setEdimsgId(inMsgId);
        msgType.setEdimsgVersion(inMsgVersion);
        msgType.setEdimsgReleaseNbr(inMsgReleaseNbr);
        msgType.setEdimsgStandard(inStandard);
        msgType.setEdimsgAgency(inAgency);
        msgType.setEdimsgAssnCode(inAssnCode);
        msgType.setEdimsgLifeCycleState(inState);
        Roastery.getHibernateApi().save(msgType);
        return msgType;
    }


    /**
     * New instances start ACTIVE; create() overwrites this with its own state argument.
     */
    public EdiMessageType() {
        super();
        //Entity default value
        setEdimsgLifeCycleState(LifeCycleStateEnum.ACTIVE);
    }

  /**
   * Get the message type map table key elements as an serialize-able object.
   *
   */
    public Object getEdiMsgTypeMapTableKey() {
        return getEdimsgGkey();
    }

    /**
     * Returns the same gkey as getEdiMsgTypeMapTableKey, so both map tables are keyed identically
     * by the entity's primary key.
     */
    public Object getEdiMsgTypeReleaseMapTableKey() {
        return getEdimsgGkey();
    }


  /**
   * Uniqueness is checked across id, version, release number, class and association code together,
   * so two types that differ only in association code may coexist. On a clash the result from the
   * superclass is discarded and only the non-unique violation is returned. Its arguments put the
   * association code, blank when null, before the class key.
   */
  public BizViolation validateChanges(FieldChanges inChanges) {

    BizViolation biv = super.validateChanges(inChanges);

    MetafieldIdList uniqFieldList = new MetafieldIdList();
    uniqFieldList.add(EdiField.EDIMSG_ID);
    uniqFieldList.add(EdiField.EDIMSG_VERSION);
    uniqFieldList.add(EdiField.EDIMSG_RELEASE_NBR);
    uniqFieldList.add(EdiField.EDIMSG_CLASS);
    uniqFieldList.add(EdiField.EDIMSG_ASSN_CODE);

    if (!isUniqueInClass(uniqFieldList)) {
      String msgId = getEdimsgId();
      String msgVersion = getEdimsgVersion();
      String msgReleaseNbr = getEdimsgReleaseNbr();
      String msgClass = getEdimsgClass().getKey();
      String assnCode = getEdimsgAssnCode() != null ? getEdimsgAssnCode() : "";
      biv = BizViolation.create(EdiPropertyKeys.NON_UNIQUE_MESSAGETYPE_ID, (Throwable) null, null, null,
            new Object[]{msgId, msgVersion, msgReleaseNbr, assnCode, msgClass});
    }
    return biv;
  }


  /**
   * Builds the id-version-release key from the id, version, release number, association code and class.
   */
  public void preProcessInsertOrUpdate(FieldChanges inOutMoreChanges) {
    // Pieces are joined with dashes in the order id, version, release number, association code,
    // class, and null pieces are skipped. For example id ABC, version 1, release 2 and no
    // association code give ABC-1-2 before the class part is added.
    super.preProcessInsertOrUpdate(inOutMoreChanges);
    StringBuilder sb = new StringBuilder();
    if (getEdimsgId() != null) {
      sb.append(getEdimsgId());
      sb.append("-");
    }
    if (getEdimsgVersion() != null) {
      sb.append(getEdimsgVersion());
      sb.append("-");
    }
    if (getEdimsgReleaseNbr() != null) {
      sb.append(getEdimsgReleaseNbr());
    }
    if (getEdimsgAssnCode() != null){
      sb.append("-");
      sb.append(getEdimsgAssnCode());
    }
    if (getEdimsgClass() != null) {
      sb = decodeEdiMsgIdVerRel(sb, getEdimsgClass());
    }
    // Written through setSelfAndFieldChange so the key lands both on the entity and in the change
    // set passed in; this is the field that getNaturalKeyField reports.
    setSelfAndFieldChange(EdiField.EDIMSG_ID_VER_REL, sb.toString(), inOutMoreChanges);
  }

  /**
   * Appends a dash, then measures the key as it would be with the full class name, and uses the
   * short code only when that total exceeds 30. For example the prefix ABCDEF-1-2345 is 13
   * characters, or 14 with its dash. A class name of 17 characters makes 31 and is swapped for its
   * MSGTYPES code, while one of 16 makes exactly 30 and is kept.
   */
  private StringBuilder decodeEdiMsgIdVerRel(StringBuilder inEdiMsgIdVerRel, EdiMessageClassEnum inMsgClass) {
    inEdiMsgIdVerRel.append("-");

    // use the short class code when the full class name would make the key longer than 30 characters
    StringBuilder tmpEdiMsgIdVerRel = new StringBuilder();
    // The temporary copy already includes the dash appended above, so the length comparison counts
    // it.
    tmpEdiMsgIdVerRel.append(inEdiMsgIdVerRel).append(inMsgClass.getName());
    if (tmpEdiMsgIdVerRel.length() > 30) {
      inEdiMsgIdVerRel.append(MSGTYPES.get(inMsgClass));
    } else {
      inEdiMsgIdVerRel.append(inMsgClass.getName());
    }
    return inEdiMsgIdVerRel;
  }

  @Override
  public BizViolation validateDeletion() {
    // Any EdiMessageMap whose message-type reference equals this gkey blocks deletion. That
    // violation then takes the place of whatever the superclass returned.
    BizViolation bv = super.validateDeletion();
    DomainQuery msgmapdq = QueryUtils.createDomainQuery("EdiMessageMap")
        .addDqPredicate(PredicateFactory.eq(EdiField.EDIMAP_EDI_MSG_TYPE, getEdimsgGkey()));

    if (HibernateApi.getInstance().existsByDomainQuery(msgmapdq)) {
      bv = BizViolation.createFieldViolation(EdiPropertyKeys.ERRKEY__TRYING_TO_DELETE_EDI_MESSAGE_TYPE_WITH_CHILDREN, null, null);

    }

    return bv;
  }


    /**
     * Resolve edi message type w/ version and release numbers.
     *
     * @param inMsgType     - the message type 'id'.
     * @param inMsgVersion  - the message type version.
     * @param inReleaseNbr  - the message type release number.
     * @param inMsgClass    - the message type class.
     * @param inSourceMlbx  - the mailbox associated to the message type.
     *
     * @return EdiMessageType - the edi message type.
     *
     * @throws BizViolation
     */
    public static EdiMessageType resolveEdiMessageType(String inMsgType, String inMsgVersion, String inReleaseNbr,
                                                       EdiMessageClassEnum inMsgClass, EdiMailbox inSourceMlbx)
            throws BizViolation {
        return resolveEdiMessageType(inMsgType, inMsgVersion, inReleaseNbr, inMsgClass,inSourceMlbx,null);
    }

    /**
     * Resolve edi message type w/ version and release numbers.
     *
     * @param inMsgType     - the message type 'id'.
     * @param inMsgVersion  - the message type version.
     * @param inReleaseNbr  - the message type release number.
     * @param inMsgClass    - the message type class.
     * @param inSourceMlbx  - the mailbox associated to the message type.
     * @param inEdiAssn     - the message type association code
     *
     * @return EdiMessageType - the edi message type.
     *
     * @throws BizViolation
     */
    public static EdiMessageType resolveEdiMessageType(String inMsgType, String inMsgVersion, String inReleaseNbr,
                                                       EdiMessageClassEnum inMsgClass, EdiMailbox inSourceMlbx,@Nullable String inEdiAssn)
            throws BizViolation {
        // Inputs that EdiUtil treats as empty become a single space and the others are trimmed,
        // and these normalised values are what both finders receive.
        String msgType = (EdiUtil.isEmpty(inMsgType)) ? " " : inMsgType.trim();
        String msgVersion = (EdiUtil.isEmpty(inMsgVersion)) ? " " : inMsgVersion.trim();
        String msgReleaseNbr = (EdiUtil.isEmpty(inReleaseNbr)) ? " " : inReleaseNbr.trim();
        // EdiMessageType is resolved from the edi message type finder with uniqueness
        List<EdiMessageType> types = getFndr().findEdiMessageTypeByUniqueness(msgType, msgVersion, msgReleaseNbr,inMsgClass,inEdiAssn);
        EdiMessageType ediMessageType;
        // Exactly one match from the uniqueness finder is used as is. Zero or several matches fall
        // through to the mailbox-based lookup, which receives neither the class nor the
        // association code.
        if (types != null && types.size() == 1) {
            ediMessageType = types.get(0);
        } else {
            ediMessageType = getFndr().findEdiMessageType(inSourceMlbx, msgType, msgVersion, msgReleaseNbr);

            if (ediMessageType == null) {
                // The violation reports the normalised type, version and release, not the raw
                // inputs.
                throw BizViolation.create(EdiPropertyKeys.NO_MESSAGE_TYPE,
                        (Throwable) null, null, null,
                        new Object[]{msgType, msgVersion, msgReleaseNbr});
            }
        }
        return ediMessageType;
    }

    /**
     * Returns four elements with the class name last; the class is read directly, so it must be
     * set.
     */
    public Object[] getEdiMsgTypeIdVersionReleaseNbr() {
        return new Object[]{getEdimsgId(), getEdimsgVersion(), getEdimsgReleaseNbr(), getEdimsgClass().getName()};
    }
    /**
     * Fetches the EdiFinder bean from Roastery on every call rather than holding it.
     */
    private static EdiFinder getFndr() {
        return (EdiFinder) Roastery.getBean("EdiFinder");
    }

    /**
     * Set the current life cycle state.
     *
     * @param inLifeCycleState The LifeCycleStateEnum to set.
     */
    public void setLifeCycleState(LifeCycleStateEnum inLifeCycleState) {
        setEdimsgLifeCycleState(inLifeCycleState);
    }

    /**
     * Get the current life cycle state.
     *
     * @return the LifeCycleStateEnum.
     */
    public LifeCycleStateEnum getLifeCycleState() {
        return getEdimsgLifeCycleState();
    }

    public MetafieldId getScopeFieldId() {
      return EdiField.EDIMSG_SCOPE;
  }

    /**
     * The natural key is the combined id-version-release field that preProcessInsertOrUpdate
     * rebuilds on each save.
     */
    public MetafieldId getNaturalKeyField() {
        return EdiField.EDIMSG_ID_VER_REL;
    }

    public ScopeEnum getMinimumScope() {
        return ScopeEnum.COMPLEX;
    }
}
