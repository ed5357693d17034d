package com.talbero.edi.business.entity;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.argo.business.model.Complex;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.business.atoms.EdiStatusEnum;
import com.talbero.extension.business.Extension;
import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.configuration.AbstractConfig;
import com.talbero.framework.configuration.provider.IConfigValueProvider;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.persistence.IObsoleteable;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.query.business.SavedPredicate;
import com.talbero.framework.util.BizViolation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * An EDI session: how the messages of one trading partner and message class are received and
 * posted, or extracted and sent, through the session's mailboxes. Settings of the session
 * (EdiSetting rows) override the configuration for its runs.
 */
public class EdiSession extends HibernatingEntity implements Serializable, IObsoleteable, IConfigValueProvider {

    /**
     * Hibernate constructor; a new session starts ACTIVE.
     */
    public EdiSession() {
        // Both constructors pass through here. A session loaded from the database then gets its
        // stored state in place of ACTIVE.
        setEdisessLifeCycleState(LifeCycleStateEnum.ACTIVE);
    }

    /**
     * A new session of the thread's complex. The message class is taken from the map's message
     * type when there is one.
     */
    public EdiSession(String inName, EdiTradingPartner inPartner, String inDesc, EdiMessageDirectionEnum inDirection,
                      EdiStatusEnum inLastRunStatus, String inFileExt, EdiMessageMap inMsgMap) {
        // Runs first, so the session is ACTIVE before the other fields are set.
        this();
        setEdisessName(inName);
        setEdisessTradingPartner(inPartner);
        setEdisessDesc(inDesc);
        setEdisessDirection(inDirection);
        setEdisessLastRunStatus(inLastRunStatus);
        setEdisessFileExt(inFileExt);
        setEdisessMsgMap(inMsgMap);
        // With no map, or a map without a message type, the class stays null until
        // updateEdiMessageClassEnum sets it.
        if (inMsgMap != null && inMsgMap.getEdimapEdiMsgType() != null) {
            setEdisessMessageClass(inMsgMap.getEdimapEdiMsgType().getEdimsgClass());
        }
        // Taken from the thread at construction. preProcessInsertOrUpdate fills it only if it is
        // still null at save.
        setEdisessComplex(ContextHelper.getThreadComplex());
    }

    /**
     * Returns the session with the given name, creating and saving a new one if none exists. An
     * existing session is returned as it is.
     */
    public static EdiSession findOrCreateEdiSession(String inName, EdiTradingPartner inPartner, String inDesc,
                                                    EdiMessageDirectionEnum inDirection, EdiStatusEnum inLastRunStatus,
                                                    String inFileExt, EdiMessageMap inMsgMap) {
        // The other arguments are used only to create a session. An existing one keeps its
        // partner, map and direction even when they differ from these.
        EdiSession session = findEdiSession(inName);
        if (session == null) {
            session = new EdiSession(inName, inPartner, inDesc, inDirection, inLastRunStatus, inFileExt, inMsgMap);
            HibernateApi.getInstance().save(session);
        }
        return session;
    }

    /**
     * The session with this name, or null.
     */
    @Nullable
    public static EdiSession findEdiSession(String inName) {
        DomainQuery dq = QueryUtils.createDomainQuery("EdiSession")
                .addDqPredicate(PredicateFactory.eq(EdiField.EDISESS_NAME, inName));
        // A unique result is expected because validateChanges refuses a second session with the
        // same name.
        return (EdiSession) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
    }

    public static EdiSession hydrate(Serializable inPrimaryKey) {
        return (EdiSession) HibernateApi.getInstance().load(EdiSession.class, inPrimaryKey);
    }

    /**
     * The active receiving session of the partner for the message class. With a mailbox, only a
     * session whose primary mailbox it is counts. Null if there is none; the first by gkey if
     * there are several.
     */
    @Nullable
    public static EdiSession findActiveEdiSessionForInboundXml(EdiMessageClassEnum inMsgClass, EdiTradingPartner inPartner,
                                                               @Nullable EdiMailbox inMailbox) {
        // inPartner must not be null, since its gkey is read to build the query.
        DomainQuery dq = QueryUtils.createDomainQuery("EdiSession")
                .addDqPredicate(PredicateFactory.eq(EdiField.EDISESS_MESSAGE_CLASS, inMsgClass))
                .addDqPredicate(PredicateFactory.eq(EdiField.EDISESS_TRADING_PARTNER, inPartner.getEdiptnrGkey()))
                .addDqPredicate(PredicateFactory.eq(EdiField.EDISESS_DIRECTION, EdiMessageDirectionEnum.R))
                .addDqPredicate(PredicateFactory.eq(EdiField.EDISESS_LIFE_CYCLE_STATE, LifeCycleStateEnum.ACTIVE))
                .addDqOrdering(Ordering.asc(EdiField.EDISESS_GKEY));
        List<EdiSession> sessions = HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
        // Filtering keeps the gkey order of the query, so get(0) is still the lowest gkey among
        // the sessions that are left.
        if (inMailbox != null) {
            sessions = filterByPrimaryMailbox(sessions, inMailbox);
        }
        return sessions.isEmpty() ? null : sessions.get(0);
    }

    /**
     * The receiving session of the partner for the message class (the first by gkey), or null.
     */
    @Nullable
    public static EdiSession findReceiveEdiSessionByPartnerAndClass(EdiMessageClassEnum inMsgClass, EdiTradingPartner inPartner) {
        // Unlike findActiveEdiSessionForInboundXml there is no life cycle predicate, so an
        // obsolete session can be returned.
        DomainQuery dq = QueryUtils.createDomainQuery("EdiSession")
                .addDqPredicate(PredicateFactory.eq(EdiField.EDISESS_MESSAGE_CLASS, inMsgClass))
                .addDqPredicate(PredicateFactory.eq(EdiField.EDISESS_TRADING_PARTNER, inPartner.getEdiptnrGkey()))
                .addDqPredicate(PredicateFactory.eq(EdiField.EDISESS_DIRECTION, EdiMessageDirectionEnum.R))
                .addDqOrdering(Ordering.asc(EdiField.EDISESS_GKEY));
        List<EdiSession> sessions = HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
        return sessions.isEmpty() ? null : sessions.get(0);
    }

    /**
     * Among the active sessions of the partner, direction and message type, the one whose primary
     * mailbox is the given mailbox; null unless exactly one matches.
     */
    @Nullable
    public static EdiSession findUniqueSessionByMailboxAndMsgType(EdiMessageType inMsgType, EdiTradingPartner inPartner,
                                                                  EdiMessageDirectionEnum inDirection, EdiMailbox inMailbox) {
        // Goes through the session's map to the map's message type. A session without a map never
        // matches.
        MetafieldId sessionMsgType = MetafieldIdFactory.getCompoundMetafieldId(EdiField.EDISESS_MSG_MAP, EdiField.EDIMAP_EDI_MSG_TYPE);
        DomainQuery dq = QueryUtils.createDomainQuery("EdiSession")
                .addDqPredicate(PredicateFactory.eq(sessionMsgType, inMsgType.getEdimsgGkey()))
                .addDqPredicate(PredicateFactory.eq(EdiField.EDISESS_DIRECTION, inDirection))
                .addDqPredicate(PredicateFactory.eq(EdiField.EDISESS_LIFE_CYCLE_STATE, LifeCycleStateEnum.ACTIVE))
                .addDqPredicate(PredicateFactory.eq(EdiField.EDISESS_TRADING_PARTNER, inPartner.getEdiptnrGkey()));
        List<EdiSession> sessions = filterByPrimaryMailbox(HibernateApi.getInstance().findEntitiesByDomainQuery(dq), inMailbox);
        // Zero and several matches both give null, so a caller cannot tell an ambiguous setup from
        // a missing session.
        return sessions.size() == 1 ? sessions.get(0) : null;
    }

    /**
     * The sessions of the list that have the mailbox as their primary mailbox.
     */
    private static List<EdiSession> filterByPrimaryMailbox(List<EdiSession> inSessions, EdiMailbox inMailbox) {
        // Loads every primary link of the mailbox, whatever the session or the link's life cycle
        // state, then matches them in memory against the list.
        DomainQuery dq = QueryUtils.createDomainQuery("EdiSessionMailbox")
                .addDqPredicate(PredicateFactory.eq(EdiField.EDISESSMLBX_MAILBOX, inMailbox.getEdimlbxGkey()))
                .addDqPredicate(PredicateFactory.eq(EdiField.EDISESSMLBX_IS_PRIMARY, Boolean.TRUE));
        List<EdiSessionMailbox> links = HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
        List<EdiSession> sessions = new ArrayList<EdiSession>();
        for (EdiSession session : inSessions) {
            for (EdiSessionMailbox link : links) {
                // Called on the session so a link without a session gives false instead of an
                // exception. An unsaved session never matches, having no gkey.
                if (session.equals(link.getEdisessmlbxSession())) {
                    sessions.add(session);
                    // Stops at the first match, so a session with several primary links to this
                    // mailbox is added once.
                    break;
                }
            }
        }
        return sessions;
    }

    /**
     * The mailbox linked to this session as primary (the first link if there were several), or
     * null.
     */
    @Nullable
    public EdiMailbox getEdisessPrimaryMailbox() {
        // Ordered by link gkey, so the lowest gkey wins when there are several primary links.
        DomainQuery dq = QueryUtils.createDomainQuery("EdiSessionMailbox")
                .addDqPredicate(PredicateFactory.eq(EdiField.EDISESSMLBX_SESSION, getEdisessGkey()))
                .addDqPredicate(PredicateFactory.eq(EdiField.EDISESSMLBX_IS_PRIMARY, Boolean.TRUE))
                .addDqOrdering(Ordering.asc(EdiField.EDISESSMLBX_GKEY));
        List<EdiSessionMailbox> links = HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
        return links.isEmpty() ? null : links.get(0).getEdisessmlbxMailbox();
    }

    /**
     * The value of this session's setting for the config, or null when the session has no such
     * setting (the configured value then applies).
     */
    @Nullable
    public String getConfigValue(AbstractConfig inConfig) {
        // With duplicate settings for one config, the one with the lowest gkey wins.
        DomainQuery dq = QueryUtils.createDomainQuery("EdiSetting")
                .addDqPredicate(PredicateFactory.eq(EdiField.EDISTNG_SESSION, getEdisessGkey()))
                .addDqPredicate(PredicateFactory.eq(EdiField.EDISTNG_CONFIG_ID, inConfig.getConfigId()))
                .addDqOrdering(Ordering.asc(EdiField.EDISTNG_GKEY));
        List<EdiSetting> settings = HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
        // A setting row whose value is null also gives null, which a caller cannot tell from
        // having no setting.
        return settings.isEmpty() ? null : settings.get(0).getEdistngValue();
    }

    /**
     * Whether the session can extract the planned (future) state of a vessel visit: only
     * outbound stow plan sessions can.
     */
    public Boolean isFutureExtractApplicable() {
        // The constants are on the left so a null direction or class yields false. The result is
        // never null.
        return EdiMessageDirectionEnum.S.equals(getEdisessDirection())
                && EdiMessageClassEnum.STOWPLAN.equals(getEdisessMessageClass());
    }

    public void updateLastRunStatus(EdiStatusEnum inStatus) {
        setEdisessLastRunStatus(inStatus);
    }

    public void updateLastRunTimestamp(Date inTimestamp) {
        setEdisessLastRunTimestamp(inTimestamp);
    }

    /**
     * Keeps the last transaction control number used by an extract.
     */
    public void updateTranControlNbr(Long inTranCntlNbr) {
        setEdisessTranCntlNbr(inTranCntlNbr);
    }

    /**
     * Keeps the last interchange (message sequence) number sent or received.
     */
    public void updateEdisessMsgSeqNbr(Long inMsgSeqNbr) {
        setEdisessMsgSeqNbr(inMsgSeqNbr);
    }

    /**
     * Sets the predicate that selects what an extract of this session sends; a new predicate is
     * saved with the session.
     */
    public void updateFilter(SavedPredicate inPredicate) {
        setEdisessPredicate(inPredicate);
    }

    public void updateEdiMessageClassEnum(EdiMessageClassEnum inMsgClass) {
        setEdisessMessageClass(inMsgClass);
    }

    /**
     * A session created without a complex (from the UI) belongs to the thread's complex.
     */
    @Override
    public void preProcessInsertOrUpdate(FieldChanges inOutMoreChanges) {
        super.preProcessInsertOrUpdate(inOutMoreChanges);
        // Only a missing complex is filled. A session already in a complex is never moved to the
        // thread's complex.
        if (getEdisessComplex() == null) {
            setSelfAndFieldChange(EdiField.EDISESS_COMPLEX, ContextHelper.getThreadComplex(), inOutMoreChanges);
        }
    }

    /**
     * The name holds letters, digits, _ and - only and is not another session's; a change of what
     * tells the session apart (direction, partner, map, message class, state) is refused when
     * another session of the same kind has the same primary mailbox.
     */
    @Override
    public BizViolation validateChanges(FieldChanges inChanges) {
        // Kept aside: any violation found below is returned in its place, not added to it.
        BizViolation bv = super.validateChanges(inChanges);
        // String.matches needs the whole name to match, and + needs at least one character. With
        // \w as ASCII letters, digits and _, "EDI_IN-1" passes, while "EDI IN" and "" fail. A null
        // name skips this check.
        if (inChanges.hasFieldChange(EdiField.EDISESS_NAME) && getEdisessName() != null && !getEdisessName().matches("[\\w-]+")) {
            return BizViolation.createFieldViolation(EdiPropertyKeys.INVALID_SESSION_NAME, null, null, getEdisessName());
        }
        // Runs on every change, not only on a name change.
        if (!isUniqueInClass(EdiField.EDISESS_NAME)) {
            return BizViolation.createFieldViolation(EdiPropertyKeys.NON_UNIQUE_SESSION_NAME, null, null, getEdisessName());
        }
        // An unsaved session (null gkey) skips the mailbox check, since no link can point to it
        // yet.
        if (getEdisessGkey() != null && (inChanges.hasFieldChange(EdiField.EDISESS_DIRECTION) || inChanges.hasFieldChange(EdiField.EDISESS_TRADING_PARTNER)
                || inChanges.hasFieldChange(EdiField.EDISESS_MSG_MAP) || inChanges.hasFieldChange(EdiField.EDISESS_MESSAGE_CLASS)
                || inChanges.hasFieldChange(EdiField.EDISESS_LIFE_CYCLE_STATE))) {
            EdiMailbox primary = getEdisessPrimaryMailbox();
            // Without a primary mailbox there is nothing to clash on.
            BizViolation duplicate = primary == null ? null : validateUniqueForMailbox(primary);
            if (duplicate != null) {
                return duplicate;
            }
        }
        return bv;
    }

    /**
     * Null, or the violation when another active session of this direction and partner, and of
     * this map's message type (without a map: of this message class and without a map either), has
     * the mailbox as its primary mailbox: an inbound file of that mailbox could not tell the two
     * apart.
     */
    @Nullable
    BizViolation validateUniqueForMailbox(EdiMailbox inMailbox) {
        EdiMessageType msgType = getEdisessMsgMap() == null ? null : getEdisessMsgMap().getEdimapEdiMsgType();
        // && binds tighter than ||, so the last clause is true only when both the map's type and
        // the class are null.
        if (!LifeCycleStateEnum.ACTIVE.equals(getEdisessLifeCycleState()) || getEdisessTradingPartner() == null
                || msgType == null && getEdisessMessageClass() == null) {
            return null;
        }
        DomainQuery dq = QueryUtils.createDomainQuery("EdiSession")
                .addDqPredicate(PredicateFactory.eq(EdiField.EDISESS_DIRECTION, getEdisessDirection()))
                .addDqPredicate(PredicateFactory.eq(EdiField.EDISESS_TRADING_PARTNER, getEdisessTradingPartner().getEdiptnrGkey()))
                .addDqPredicate(PredicateFactory.eq(EdiField.EDISESS_LIFE_CYCLE_STATE, LifeCycleStateEnum.ACTIVE));
        // With a map, any active session whose map has the same message type clashes, whatever its
        // class. Without a map, only mapless sessions of the same class clash.
        if (msgType != null) {
            dq.addDqPredicate(PredicateFactory.eq(MetafieldIdFactory.getCompoundMetafieldId(EdiField.EDISESS_MSG_MAP, EdiField.EDIMAP_EDI_MSG_TYPE), msgType.getEdimsgGkey()));
        } else {
            dq.addDqPredicate(PredicateFactory.isNull(EdiField.EDISESS_MSG_MAP))
                    .addDqPredicate(PredicateFactory.eq(EdiField.EDISESS_MESSAGE_CLASS, getEdisessMessageClass()));
        }
        // Excludes this session itself when it is already stored.
        if (getEdisessGkey() != null) {
            dq.addDqPredicate(PredicateFactory.ne(EdiField.EDISESS_GKEY, getEdisessGkey()));
        }
        if (filterByPrimaryMailbox(HibernateApi.getInstance().findEntitiesByDomainQuery(dq), inMailbox).isEmpty()) {
            return null;
        }
        String partner = getEdisessTradingPartner().getEdiptnrName();
        // The message arguments are direction, partner name, message id or class, then mailbox
        // name. The property texts must use that order.
        return msgType != null
                ? BizViolation.create(EdiPropertyKeys.NON_UNIQUE_SESSION, null, getEdisessDirection(), partner, msgType.getEdimsgId(), inMailbox.getEdimlbxName())
                : BizViolation.create(EdiPropertyKeys.NON_UNIQUE_SESSION_FOR_MSG_CLASS, null, getEdisessDirection(), partner, getEdisessMessageClass(),
                inMailbox.getEdimlbxName());
    }

    /**
     * A session with settings, filters, job definitions or active additional mailbox links is not
     * deleted; its primary mailbox link is no child to delete first (EdiManagerPea.deleteSession
     * deletes it with the session).
     */
    @Override
    public BizViolation validateDeletion() {
        // Kept, but replaced by the children violation when both apply.
        BizViolation bv = super.validateDeletion();
        // Inactive additional links and the primary link do not block deletion. Settings, filters
        // and job definitions block it whatever their state.
        if (hasChildren("EdiSetting", EdiField.EDISTNG_SESSION) || hasChildren("EdiSessionFilter", EdiField.EDISESSFLTR_SESSION)
                || hasChildren("EdiJobDefinition", EdiField.EDIJOB_SESSION) || HibernateApi.getInstance().existsByDomainQuery(
                QueryUtils.createDomainQuery("EdiSessionMailbox").addDqPredicate(PredicateFactory.eq(EdiField.EDISESSMLBX_SESSION, getEdisessGkey()))
                        .addDqPredicate(PredicateFactory.eq(EdiField.EDISESSMLBX_IS_PRIMARY, Boolean.FALSE))
                        .addDqPredicate(PredicateFactory.eq(EdiField.EDISESSMLBX_LIFE_CYCLE_STATE, LifeCycleStateEnum.ACTIVE)))) {
            return BizViolation.createFieldViolation(EdiPropertyKeys.ERRKEY__TRYING_TO_DELETE_EDI_SESSION_WITH_CHILDREN, null, null);
        }
        return bv;
    }

    /**
     * Any row pointing at this session counts, whatever its state.
     */
    private boolean hasChildren(String inEntityName, MetafieldId inSessionField) {
        return HibernateApi.getInstance().existsByDomainQuery(QueryUtils.createDomainQuery(inEntityName)
                .addDqPredicate(PredicateFactory.eq(inSessionField, getEdisessGkey())));
    }

    /**
     * The name is the natural key, which is why validateChanges requires it to be unique.
     */
    public MetafieldId getNaturalKeyField() {
        return EdiField.EDISESS_NAME;
    }

    public LifeCycleStateEnum getLifeCycleState() {
        return getEdisessLifeCycleState();
    }

    public void setLifeCycleState(LifeCycleStateEnum inLifeCycleState) {
        setEdisessLifeCycleState(inLifeCycleState);
    }

    public Serializable getPrimaryKey() {
        return getEdisessGkey();
    }

    /**
     * Equal by gkey; an unsaved session (null gkey) equals only itself.
     */
    public boolean equals(Object inOther) {
        if (this == inOther) {
            return true;
        }
        Object id = getEdisessGkey();
        // Any EdiSession subclass instance with the same gkey is equal.
        if (id == null || !(inOther instanceof EdiSession)) {
            return false;
        }
        return id.equals(((EdiSession) inOther).getEdisessGkey());
    }

    public int hashCode() {
        Object id = getEdisessGkey();
        // The hash changes when the session is saved, as equals does with the gkey.
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }

    public String toString() {
        // An unnamed session prints as "EdiSession[null]".
        return "EdiSession[" + getEdisessName() + "]";
    }

    // persistent properties

    private Long edisessGkey;

    public Long getEdisessGkey() {
        return edisessGkey;
    }

    protected void setEdisessGkey(Long inEdisessGkey) {
        edisessGkey = inEdisessGkey;
    }

    private String edisessName;

    public String getEdisessName() {
        return edisessName;
    }

    protected void setEdisessName(String inEdisessName) {
        edisessName = inEdisessName;
    }

    private Complex edisessComplex;

    public Complex getEdisessComplex() {
        return edisessComplex;
    }

    protected void setEdisessComplex(Complex inEdisessComplex) {
        edisessComplex = inEdisessComplex;
    }

    private String edisessDesc;

    public String getEdisessDesc() {
        return edisessDesc;
    }

    protected void setEdisessDesc(String inEdisessDesc) {
        edisessDesc = inEdisessDesc;
    }

    private EdiMessageClassEnum edisessMessageClass;

    public EdiMessageClassEnum getEdisessMessageClass() {
        return edisessMessageClass;
    }

    protected void setEdisessMessageClass(EdiMessageClassEnum inEdisessMessageClass) {
        edisessMessageClass = inEdisessMessageClass;
    }

    private EdiMessageDirectionEnum edisessDirection;

    public EdiMessageDirectionEnum getEdisessDirection() {
        return edisessDirection;
    }

    protected void setEdisessDirection(EdiMessageDirectionEnum inEdisessDirection) {
        edisessDirection = inEdisessDirection;
    }

    private Date edisessLastRunTimestamp;

    public Date getEdisessLastRunTimestamp() {
        return edisessLastRunTimestamp;
    }

    protected void setEdisessLastRunTimestamp(Date inEdisessLastRunTimestamp) {
        edisessLastRunTimestamp = inEdisessLastRunTimestamp;
    }

    private EdiStatusEnum edisessLastRunStatus;

    public EdiStatusEnum getEdisessLastRunStatus() {
        return edisessLastRunStatus;
    }

    protected void setEdisessLastRunStatus(EdiStatusEnum inEdisessLastRunStatus) {
        edisessLastRunStatus = inEdisessLastRunStatus;
    }

    private String edisessFileExt;

    public String getEdisessFileExt() {
        return edisessFileExt;
    }

    protected void setEdisessFileExt(String inEdisessFileExt) {
        edisessFileExt = inEdisessFileExt;
    }

    private String edisessDelimeter;

    public String getEdisessDelimeter() {
        return edisessDelimeter;
    }

    protected void setEdisessDelimeter(String inEdisessDelimeter) {
        edisessDelimeter = inEdisessDelimeter;
    }

    private Long edisessTranCntlNbr;

    public Long getEdisessTranCntlNbr() {
        return edisessTranCntlNbr;
    }

    protected void setEdisessTranCntlNbr(Long inEdisessTranCntlNbr) {
        edisessTranCntlNbr = inEdisessTranCntlNbr;
    }

    private Long edisessMsgSeqNbr;

    public Long getEdisessMsgSeqNbr() {
        return edisessMsgSeqNbr;
    }

    protected void setEdisessMsgSeqNbr(Long inEdisessMsgSeqNbr) {
        edisessMsgSeqNbr = inEdisessMsgSeqNbr;
    }

    private Boolean edisessInterNumChkFlag;

    public Boolean getEdisessInterNumChkFlag() {
        return edisessInterNumChkFlag;
    }

    protected void setEdisessInterNumChkFlag(Boolean inEdisessInterNumChkFlag) {
        edisessInterNumChkFlag = inEdisessInterNumChkFlag;
    }

    private Extension edisessLoadExtension;

    public Extension getEdisessLoadExtension() {
        return edisessLoadExtension;
    }

    protected void setEdisessLoadExtension(Extension inEdisessLoadExtension) {
        edisessLoadExtension = inEdisessLoadExtension;
    }

    private Extension edisessPostExtension;

    public Extension getEdisessPostExtension() {
        return edisessPostExtension;
    }

    protected void setEdisessPostExtension(Extension inEdisessPostExtension) {
        edisessPostExtension = inEdisessPostExtension;
    }

    private Extension edisessExtractExtension;

    public Extension getEdisessExtractExtension() {
        return edisessExtractExtension;
    }

    protected void setEdisessExtractExtension(Extension inEdisessExtractExtension) {
        edisessExtractExtension = inEdisessExtractExtension;
    }

    private SavedPredicate edisessPredicate;

    public SavedPredicate getEdisessPredicate() {
        return edisessPredicate;
    }

    protected void setEdisessPredicate(SavedPredicate inEdisessPredicate) {
        edisessPredicate = inEdisessPredicate;
    }

    private EdiTradingPartner edisessTradingPartner;

    public EdiTradingPartner getEdisessTradingPartner() {
        return edisessTradingPartner;
    }

    protected void setEdisessTradingPartner(EdiTradingPartner inEdisessTradingPartner) {
        edisessTradingPartner = inEdisessTradingPartner;
    }

    private EdiMessageMap edisessMsgMap;

    public EdiMessageMap getEdisessMsgMap() {
        return edisessMsgMap;
    }

    protected void setEdisessMsgMap(EdiMessageMap inEdisessMsgMap) {
        edisessMsgMap = inEdisessMsgMap;
    }

    /**
     * The EdiSetting rows of the session (inverse of edistngSession).
     */
    private Set edisessSettings;

    /**
     * A raw Set. Its elements are EdiSetting rows, but they are not typed here.
     */
    public Set getEdisessSettings() {
        return edisessSettings;
    }

    protected void setEdisessSettings(Set inEdisessSettings) {
        edisessSettings = inEdisessSettings;
    }

    private Date edisessCreated;

    public Date getEdisessCreated() {
        return edisessCreated;
    }

    protected void setEdisessCreated(Date inEdisessCreated) {
        edisessCreated = inEdisessCreated;
    }

    private String edisessCreator;

    public String getEdisessCreator() {
        return edisessCreator;
    }

    protected void setEdisessCreator(String inEdisessCreator) {
        edisessCreator = inEdisessCreator;
    }

    private Date edisessChanged;

    public Date getEdisessChanged() {
        return edisessChanged;
    }

    protected void setEdisessChanged(Date inEdisessChanged) {
        edisessChanged = inEdisessChanged;
    }

    private String edisessChanger;

    public String getEdisessChanger() {
        return edisessChanger;
    }

    protected void setEdisessChanger(String inEdisessChanger) {
        edisessChanger = inEdisessChanger;
    }

    private Boolean edisessIsAutoPosted;

    public Boolean getEdisessIsAutoPosted() {
        return edisessIsAutoPosted;
    }

    protected void setEdisessIsAutoPosted(Boolean inEdisessIsAutoPosted) {
        edisessIsAutoPosted = inEdisessIsAutoPosted;
    }

    private LifeCycleStateEnum edisessLifeCycleState;

    public LifeCycleStateEnum getEdisessLifeCycleState() {
        return edisessLifeCycleState;
    }

    protected void setEdisessLifeCycleState(LifeCycleStateEnum inEdisessLifeCycleState) {
        edisessLifeCycleState = inEdisessLifeCycleState;
    }

    private Long ediMlbxTableKey;

    /** The mailbox of the session's primary session mailbox, as the session form shows it (read only). */
    public Long getEdiMlbxTableKey() {
        return ediMlbxTableKey;
    }

    protected void setEdiMlbxTableKey(Long inEdiMlbxTableKey) {
        ediMlbxTableKey = inEdiMlbxTableKey;
    }
}
