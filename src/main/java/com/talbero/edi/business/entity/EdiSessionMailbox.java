/*
 * Persists the link between an EDI session and a mailbox, with a primary flag and a life cycle
 * state that starts ACTIVE. findActiveSessionMailbox queries links by session gkey, mailbox gkey
 * and ACTIVE state. findOrCreateSessionMailbox builds on it and saves a new link only when that
 * lookup is empty. validateChanges runs the same query, excluding the link's own gkey, to keep one
 * active link per session and mailbox, and hands primary links to the session's own check. equals
 * and hashCode rest on the generated gkey.
 */
package com.talbero.edi.business.entity;

import com.talbero.edi.EdiField;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.persistence.IObsoleteable;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.BizViolation;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Link of an EDI session to a mailbox it receives from or sends to; one link of a session is its
 * primary mailbox.
 */
public class EdiSessionMailbox extends HibernatingEntity implements Serializable, IObsoleteable {

    /**
     * Hibernate constructor; a new link starts ACTIVE.
     */
    public EdiSessionMailbox() {
        // Set through the setter; a row loaded by Hibernate gets its stored state written
        // afterwards, so ACTIVE is only the default for links built in code.
        setEdisessmlbxLifeCycleState(LifeCycleStateEnum.ACTIVE);
    }

    /**
     * Calls this() first so the link is ACTIVE before the other fields are set; a null inIsPrimary
     * is stored as is and counts as not primary in validateChanges.
     */
    public EdiSessionMailbox(EdiSession inSession, EdiMailbox inMailbox, Boolean inIsPrimary) {
        this();
        setEdisessmlbxSession(inSession);
        setEdisessmlbxMailbox(inMailbox);
        setEdisessmlbxIsPrimary(inIsPrimary);
    }

    /**
     * The active link between the session and the mailbox, or null. A non-null inIsPrimary also
     * requires the link's primary flag to match.
     */
    @Nullable
    public static EdiSessionMailbox findActiveSessionMailbox(EdiSession inSession, EdiMailbox inMailbox, @Nullable Boolean inIsPrimary) {
        // Both arguments are dereferenced for their gkeys, so neither may be null.
        DomainQuery dq = QueryUtils.createDomainQuery("EdiSessionMailbox")
                .addDqPredicate(PredicateFactory.eq(EdiField.EDISESSMLBX_SESSION, inSession.getEdisessGkey()))
                .addDqPredicate(PredicateFactory.eq(EdiField.EDISESSMLBX_MAILBOX, inMailbox.getEdimlbxGkey()))
                .addDqPredicate(PredicateFactory.eq(EdiField.EDISESSMLBX_LIFE_CYCLE_STATE, LifeCycleStateEnum.ACTIVE));
        // With null the primary flag is left out of the query, so a link matches whatever its flag
        // is.
        if (inIsPrimary != null) {
            dq.addDqPredicate(PredicateFactory.eq(EdiField.EDISESSMLBX_IS_PRIMARY, inIsPrimary));
        }
        List<EdiSessionMailbox> links = HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
        // An empty result gives null; if several links match, the first in the query's result
        // order is returned.
        return links.isEmpty() ? null : links.get(0);
    }

    /**
     * The active link between the session and the mailbox; a new one is created and saved when
     * there is none, so a mailbox is linked to a session once.
     */
    public static EdiSessionMailbox findOrCreateSessionMailbox(EdiSession inSession, EdiMailbox inMailbox, @Nullable Boolean inIsPrimary) {
        // The lookup passes null rather than inIsPrimary, so an existing active link is returned
        // even when its primary flag differs from the one asked for; inIsPrimary only shapes a new
        // link.
        EdiSessionMailbox link = findActiveSessionMailbox(inSession, inMailbox, null);
        if (link == null) {
            link = new EdiSessionMailbox(inSession, inMailbox, inIsPrimary);
            HibernateApi.getInstance().save(link);
        }
        return link;
    }

    /**
     * An active link is the only active one of its session and mailbox; as the session's primary
     * mailbox, the mailbox is no other session's of the same kind (EdiSession.validateUniqueForMailbox).
     */
    @Override
    public BizViolation validateChanges(FieldChanges inChanges) {
        BizViolation bv = super.validateChanges(inChanges);
        EdiSession session = getEdisessmlbxSession();
        EdiMailbox mailbox = getEdisessmlbxMailbox();
        // Links missing a session or mailbox, or no longer ACTIVE, skip the uniqueness checks and
        // get only super's result.
        if (session == null || mailbox == null || !LifeCycleStateEnum.ACTIVE.equals(getEdisessmlbxLifeCycleState())) {
            return bv;
        }
        DomainQuery dq = QueryUtils.createDomainQuery("EdiSessionMailbox")
                .addDqPredicate(PredicateFactory.eq(EdiField.EDISESSMLBX_SESSION, session.getEdisessGkey()))
                .addDqPredicate(PredicateFactory.eq(EdiField.EDISESSMLBX_MAILBOX, mailbox.getEdimlbxGkey()))
                .addDqPredicate(PredicateFactory.eq(EdiField.EDISESSMLBX_LIFE_CYCLE_STATE, LifeCycleStateEnum.ACTIVE));
        // Without this a saved link would find its own row and report itself; an unsaved link has
        // no row, so nothing is excluded. Example: link 7 for session S and mailbox M, with
        // another ACTIVE link 9 for S and M, still matches row 9 and fails.
        if (getEdisessmlbxGkey() != null) {
            dq.addDqPredicate(PredicateFactory.ne(EdiField.EDISESSMLBX_GKEY, getEdisessmlbxGkey()));
        }
        if (HibernateApi.getInstance().existsByDomainQuery(dq)) {
            // Returned in place of any violation from super, with the mailbox name and session
            // name as message parameters.
            return BizViolation.createFieldViolation(EdiPropertyKeys.NON_UNIQUE_SESSION_MAILBOX, null, null, mailbox.getEdimlbxName(), session.getEdisessName());
        }
        // Only a link whose flag is TRUE is checked against other sessions; null and FALSE skip
        // it, and when the check passes super's result is returned.
        BizViolation duplicate = Boolean.TRUE.equals(getEdisessmlbxIsPrimary()) ? session.validateUniqueForMailbox(mailbox) : null;
        return duplicate != null ? duplicate : bv;
    }

    /**
     * Generic name over the edisessmlbx life cycle field, reading and writing through the same
     * accessors as the persistent property.
     */
    public LifeCycleStateEnum getLifeCycleState() {
        return getEdisessmlbxLifeCycleState();
    }

    public void setLifeCycleState(LifeCycleStateEnum inLifeCycleState) {
        setEdisessmlbxLifeCycleState(inLifeCycleState);
    }

    public Serializable getPrimaryKey() {
        return getEdisessmlbxGkey();
    }

    /**
     * Equal by gkey; an unsaved link (null gkey) equals only itself.
     */
    public boolean equals(Object inOther) {
        if (this == inOther) {
            return true;
        }
        Object id = getEdisessmlbxGkey();
        if (id == null || !(inOther instanceof EdiSessionMailbox)) {
            return false;
        }
        return id.equals(((EdiSessionMailbox) inOther).getEdisessmlbxGkey());
    }

    /**
     * Before save the identity hash is used and after save the gkey's hash, so a link put into a
     * hash set while unsaved is not found there once saved.
     */
    public int hashCode() {
        Object id = getEdisessmlbxGkey();
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }

    // persistent properties

    private Long edisessmlbxGkey;

    public Long getEdisessmlbxGkey() {
        return edisessmlbxGkey;
    }

    protected void setEdisessmlbxGkey(Long inEdisessmlbxGkey) {
        edisessmlbxGkey = inEdisessmlbxGkey;
    }

    private EdiSession edisessmlbxSession;

    public EdiSession getEdisessmlbxSession() {
        return edisessmlbxSession;
    }

    protected void setEdisessmlbxSession(EdiSession inEdisessmlbxSession) {
        edisessmlbxSession = inEdisessmlbxSession;
    }

    private EdiMailbox edisessmlbxMailbox;

    public EdiMailbox getEdisessmlbxMailbox() {
        return edisessmlbxMailbox;
    }

    protected void setEdisessmlbxMailbox(EdiMailbox inEdisessmlbxMailbox) {
        edisessmlbxMailbox = inEdisessmlbxMailbox;
    }

    private Boolean edisessmlbxIsPrimary;

    public Boolean getEdisessmlbxIsPrimary() {
        return edisessmlbxIsPrimary;
    }

    protected void setEdisessmlbxIsPrimary(Boolean inEdisessmlbxIsPrimary) {
        edisessmlbxIsPrimary = inEdisessmlbxIsPrimary;
    }

    /**
     * The created, creator, changed and changer fields are written only through their setters;
     * nothing else in this class sets them.
     */
    private Date edisessmlbxCreated;

    public Date getEdisessmlbxCreated() {
        return edisessmlbxCreated;
    }

    protected void setEdisessmlbxCreated(Date inEdisessmlbxCreated) {
        edisessmlbxCreated = inEdisessmlbxCreated;
    }

    private String edisessmlbxCreator;

    public String getEdisessmlbxCreator() {
        return edisessmlbxCreator;
    }

    protected void setEdisessmlbxCreator(String inEdisessmlbxCreator) {
        edisessmlbxCreator = inEdisessmlbxCreator;
    }

    private Date edisessmlbxChanged;

    public Date getEdisessmlbxChanged() {
        return edisessmlbxChanged;
    }

    protected void setEdisessmlbxChanged(Date inEdisessmlbxChanged) {
        edisessmlbxChanged = inEdisessmlbxChanged;
    }

    private String edisessmlbxChanger;

    public String getEdisessmlbxChanger() {
        return edisessmlbxChanger;
    }

    protected void setEdisessmlbxChanger(String inEdisessmlbxChanger) {
        edisessmlbxChanger = inEdisessmlbxChanger;
    }

    private LifeCycleStateEnum edisessmlbxLifeCycleState;

    public LifeCycleStateEnum getEdisessmlbxLifeCycleState() {
        return edisessmlbxLifeCycleState;
    }

    protected void setEdisessmlbxLifeCycleState(LifeCycleStateEnum inEdisessmlbxLifeCycleState) {
        edisessmlbxLifeCycleState = inEdisessmlbxLifeCycleState;
    }
}
