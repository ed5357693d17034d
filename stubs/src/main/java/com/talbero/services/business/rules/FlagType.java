package com.talbero.services.business.rules;

import com.talbero.argo.business.api.IFlagType;
import com.talbero.argo.business.atoms.FlagPurposeEnum;
import com.talbero.argo.business.atoms.LogicalEntityEnum;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;

import java.io.Serializable;

/**
 * Stand-in for the host application's flag type: a kind of hold or permission that applies to one
 * kind of entity (unit, bill of lading, booking); EDI release maps and posting permissions name them.
 */
public class FlagType extends HibernatingEntity implements IFlagType {

    private static final MetafieldId FLGTYP_ID = MetafieldIdFactory.valueOf("flgtypId");

    private Long flgtypGkey;
    private String flgtypId;
    private LogicalEntityEnum flgtypAppliesTo;

    public Serializable getPrimaryKey() {
        return flgtypGkey;
    }

    /**
     * The flag type with that id, or null.
     */
    public static FlagType findFlagType(String inId) {
        DomainQuery dq = QueryUtils.createDomainQuery("FlagType").addDqPredicate(PredicateFactory.eq(FLGTYP_ID, inId));
        return (FlagType) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
    }

    /**
     * The flag type with that id, created and saved (applying to that entity) when there is none;
     * the stand-in keeps no description, purpose or flags.
     */
    public static FlagType findOrCreateFlagType(String inId, String inDescription, FlagPurposeEnum inPurpose, boolean inIsHold,
                                                LogicalEntityEnum inAppliesTo) {
        FlagType flagType = findFlagType(inId);
        if (flagType == null) {
            flagType = new FlagType();
            flagType.setFlgtypId(inId);
            flagType.setFlgtypAppliesTo(inAppliesTo);
            HibernateApi.getInstance().save(flagType);
        }
        return flagType;
    }

    public String getId() {
        return flgtypId;
    }

    public Long getFlgtypGkey() {
        return flgtypGkey;
    }

    protected void setFlgtypGkey(Long inFlgtypGkey) {
        flgtypGkey = inFlgtypGkey;
    }

    public String getFlgtypId() {
        return flgtypId;
    }

    protected void setFlgtypId(String inFlgtypId) {
        flgtypId = inFlgtypId;
    }

    public LogicalEntityEnum getFlgtypAppliesTo() {
        return flgtypAppliesTo;
    }

    protected void setFlgtypAppliesTo(LogicalEntityEnum inFlgtypAppliesTo) {
        flgtypAppliesTo = inFlgtypAppliesTo;
    }

    public boolean equals(Object inOther) {
        return this == inOther || flgtypGkey != null && inOther instanceof FlagType && flgtypGkey.equals(((FlagType) inOther).getFlgtypGkey());
    }

    public int hashCode() {
        return flgtypGkey == null ? System.identityHashCode(this) : flgtypGkey.hashCode();
    }
}
