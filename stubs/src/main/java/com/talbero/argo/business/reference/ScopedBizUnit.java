package com.talbero.argo.business.reference;

import com.talbero.argo.ArgoRefField;
import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.ReferenceEntity;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;

import java.io.Serializable;

/**
 * Stand-in for the host application's business unit in a role (line operator, shipper, ...): the
 * business partner behind an EDI trading partner. Units in the line operator role are LineOperators.
 */
public class ScopedBizUnit extends ReferenceEntity {

    private Long bzuGkey;
    private String bzuId;
    private BizRoleEnum bzuRole;

    public Serializable getPrimaryKey() {
        return bzuGkey;
    }

    /**
     * The unit with that id in that role, or null.
     */
    public static ScopedBizUnit findScopedBizUnit(String inId, BizRoleEnum inRole) {
        DomainQuery dq = QueryUtils.createDomainQuery("ScopedBizUnit")
                .addDqPredicate(PredicateFactory.eq(ArgoRefField.BZU_ID, inId))
                .addDqPredicate(PredicateFactory.eq(ArgoRefField.BZU_ROLE, inRole));
        return (ScopedBizUnit) HibernateApi.getInstance().getUniqueEntityByDomainQuery(dq);
    }

    /**
     * The unit with that id in that role, created and saved when there is none.
     */
    public static ScopedBizUnit findOrCreateScopedBizUnit(String inId, BizRoleEnum inRole) {
        ScopedBizUnit bizUnit = findScopedBizUnit(inId, inRole);
        if (bizUnit == null) {
            bizUnit = BizRoleEnum.LINEOP.equals(inRole) ? new LineOperator() : new ScopedBizUnit();
            bizUnit.setBzuId(inId);
            bizUnit.setBzuRole(inRole);
            HibernateApi.getInstance().save(bizUnit);
        }
        return bizUnit;
    }

    public Long getBzuGkey() {
        return bzuGkey;
    }

    protected void setBzuGkey(Long inBzuGkey) {
        bzuGkey = inBzuGkey;
    }

    public String getBzuId() {
        return bzuId;
    }

    protected void setBzuId(String inBzuId) {
        bzuId = inBzuId;
    }

    public BizRoleEnum getBzuRole() {
        return bzuRole;
    }

    protected void setBzuRole(BizRoleEnum inBzuRole) {
        bzuRole = inBzuRole;
    }

    public boolean equals(Object inOther) {
        return this == inOther || bzuGkey != null && inOther instanceof ScopedBizUnit && bzuGkey.equals(((ScopedBizUnit) inOther).getBzuGkey());
    }

    public int hashCode() {
        return bzuGkey == null ? System.identityHashCode(this) : bzuGkey.hashCode();
    }
}
