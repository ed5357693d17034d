/*
 * Persists an EDI trading partner and supplies static lookups by name and by business unit, plus a
 * find-or-create that saves a new partner scoped to the thread's complex. Its validation hooks
 * block deletion while any mailbox, session or interchange refers to the partner's gkey. They
 * block changes when the name is not unique, and block an obsolete state while an active mailbox
 * or session remains. The name is the natural key and the complex is the scope field, and
 * natural-key lookup delegates to find.
 */
package com.talbero.edi.business.entity;

import com.talbero.argo.ContextHelper;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.INaturallyKeyedEntity;
import com.talbero.framework.persistence.IObsoleteable;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.BizViolation;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class EdiTradingPartner extends EdiTradingPartnerHbr
    implements IObsoleteable, INaturallyKeyedEntity {

	/**
	 * Create and save, or retrieve a Trading Partner with the given name.
	 * One bizunit can have multiple unique Trading Partners.
	 */
	public static EdiTradingPartner findOrCreate(final String inPartnerName, final ScopedBizUnit inBizu) {
		// The lookup matches on name alone, so an existing partner is returned whatever its
		// business unit; inBizu is applied only when a new partner is created.
		EdiTradingPartner partner = find(inPartnerName);
		if (partner == null) {
			partner = new EdiTradingPartner();
			partner.setEdiptnrBusinessUnit(inBizu);
			partner.setEdiptnrName(inPartnerName);
            // The scope comes from the current thread's complex, the same field getScopeFieldId
            // reports.
            partner.setEdiptnrComplex(ContextHelper.getThreadComplex());
			Roastery.getHibernateApi().save(partner);
		}
		return partner;
	}

	/**
	 * Returns the partner whose name equals inPartnerName, or null when none exists, as
	 * findByNaturalKey's annotation allows.
	 */
	public static EdiTradingPartner find(final String inPartnerName) {
		DomainQuery dq = QueryUtils.createDomainQuery("EdiTradingPartner")
				.addDqPredicate(PredicateFactory.eq(EdiField.EDIPTNR_NAME, inPartnerName));
		return (EdiTradingPartner) Roastery.getHibernateApi().getUniqueEntityByDomainQuery(dq);
	}

    @Nullable
    public static EdiTradingPartner findPartnerByBizUnit(final ScopedBizUnit inBizUnit) {
        // The query sets no ordering, so when a business unit has several partners this code does
        // not fix which one comes first; an empty result gives null.
        List<EdiTradingPartner> partnersList = findAllPartnersByBizUnit(inBizUnit);
        return !partnersList.isEmpty() ? partnersList.get(0) : null;
    }

    public static List<EdiTradingPartner> findAllPartnersByBizUnit(final ScopedBizUnit inBizUnit) {
        DomainQuery dq = QueryUtils.createDomainQuery("EdiTradingPartner")
                .addDqPredicate(PredicateFactory.eq(EdiField.EDIPTNR_BUSINESS_UNIT, inBizUnit.getPrimaryKey()));
        return HibernateApi.getInstance().findEntitiesByDomainQuery(dq);
    }

    /**
     * New partners start not retired and ACTIVE, so the obsolete check in validateChanges stays
     * false until the state is set explicitly.
     */
    public EdiTradingPartner() {
        setEdiptnrIsRetired(Boolean.FALSE);
        setEdiptnrLifeCycleState(LifeCycleStateEnum.ACTIVE);
    }

    /**
     * Maps the lifecycle accessors used by the obsoleteable contract onto the partner's own
     * lifecycle column.
     */
    public void setLifeCycleState(LifeCycleStateEnum inLifeCycleState) {
        setEdiptnrLifeCycleState(inLifeCycleState);
    }

    public LifeCycleStateEnum getLifeCycleState() {
        return getEdiptnrLifeCycleState();
    }

    public MetafieldId getScopeFieldId() {
        return EdiField.EDIPTNR_COMPLEX;
    }

    public MetafieldId getNaturalKeyField() {
        return EdiField.EDIPTNR_NAME;
    }

    /**
     * Exposes the gkey, the same value the child trading-partner fields are compared against in
     * the queries below.
     */
    public Object getEdiPtnrMlbxTableKey() {
        return getEdiptnrGkey();
    }

    /**
     * The first child type found throws, so later checks are skipped and its violation replaces
     * the one from super rather than joining it. For example, a partner with a session but no
     * mailbox passes the mailbox check, fails on sessions, and interchanges are never queried.
     */
    public BizViolation validateDeletion() {
        BizViolation bv = super.validateDeletion();
        try {
            checkDeletionRules("EdiMailbox", EdiField.EDIMLBX_TRADING_PARTNER);
            checkDeletionRules("EdiSession", EdiField.EDISESS_TRADING_PARTNER);
            checkDeletionRules("EdiInterchange", EdiField.EDIINT_TRADING_PARTNER);
        } catch (BizViolation b) {
            bv = b;
        }
        return bv;
    }

    public BizViolation validateChanges(FieldChanges inChanges) {
        BizViolation bv = super.validateChanges(inChanges);
        MetafieldIdList uniqFieldList = new MetafieldIdList();
        uniqFieldList.add(EdiField.EDIPTNR_NAME);
        // A non-unique name returns only that violation, dropping whatever super reported.
        if (!isUniqueInClass(uniqFieldList)) {
            return BizViolation.createFieldViolation(
                    EdiPropertyKeys.NON_UNIQUE_TRADINGPARTNER_NAME, null, null, getEdiptnrName());
        } else {
            // for trading partner turning obsolete,  see if they have any active children.  if so, give error
            if (isTradingPartnerTurningObsolete()) {
                // Only ACTIVE mailboxes and sessions count here, and interchanges are not checked,
                // unlike in validateDeletion; the session query runs only when no active mailbox
                // is found.
                if (hasActiveMailbox() || hasActiveSession()) {
                    BizViolation activeChildrenError = BizViolation.createFieldViolation(
                            EdiPropertyKeys.ERRKEY__TRYING_TO_DELETE_EDI_TRADING_PARTNER_WITH_CHILDREN, null, null);
                    // The new error heads the chain, and the violation from super is appended
                    // after it.
                    bv = activeChildrenError.appendToChain(bv);
                }
            }
        }
        return bv;
    }

    /**
     * Check to see if any entity of inEntityName has an inFieldId referring to this EdiTradingPartner.
     */
    private void checkDeletionRules(String inEntityName, MetafieldId inFieldId) throws BizViolation {
        // Any referring row, whatever its lifecycle state, is enough to block deletion.
        DomainQuery settingDq = QueryUtils.createDomainQuery(inEntityName)
                .addDqPredicate(PredicateFactory.eq(inFieldId, getEdiptnrGkey()));
        List settingList = HibernateApi.getInstance().findEntitiesByDomainQuery(settingDq);
        if (!settingList.isEmpty()) {
            throw BizViolation.createFieldViolation(EdiPropertyKeys.ERRKEY__TRYING_TO_DELETE_EDI_TRADING_PARTNER_WITH_CHILDREN,
                    null, null);
        }
    }

    private boolean isTradingPartnerTurningObsolete() {
        // This reads the state held at validation time, so it is true whenever the partner is
        // OBSOLETE, including edits to a partner that was already obsolete.
        return LifeCycleStateEnum.OBSOLETE.equals(getEdiptnrLifeCycleState());
    }

    private boolean hasActiveMailbox() {
        DomainQuery dq = QueryUtils.createDomainQuery("EdiMailbox")
            .addDqPredicate(PredicateFactory.eq(EdiField.EDIMLBX_TRADING_PARTNER, getEdiptnrGkey()))
            .addDqPredicate(PredicateFactory.eq(EdiField.EDIMLBX_LIFE_CYCLE_STATE, LifeCycleStateEnum.ACTIVE));
        // Uses an existence query, so only whether a match exists matters, not how many.
        return HibernateApi.getInstance().existsByDomainQuery(dq);
    }

    private boolean hasActiveSession() {
        DomainQuery dq = QueryUtils.createDomainQuery("EdiSession")
            .addDqPredicate(PredicateFactory.eq(EdiField.EDISESS_TRADING_PARTNER, getEdiptnrGkey()))
            .addDqPredicate(PredicateFactory.eq(EdiField.EDISESS_LIFE_CYCLE_STATE, LifeCycleStateEnum.ACTIVE));
        return HibernateApi.getInstance().existsByDomainQuery(dq);
    }

    @Nullable
    public INaturallyKeyedEntity findByNaturalKey(String inNaturalKey) {
        // The name is the natural key, as getNaturalKeyField states.
        return find(inNaturalKey);
    }

    @Nullable
    public String getNaturalKey() {
        return getEdiptnrName();
    }
}
