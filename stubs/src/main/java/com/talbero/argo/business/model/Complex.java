package com.talbero.argo.business.model;

import com.talbero.argo.business.reference.Operator;
import com.talbero.framework.persistence.ReferenceEntity;

import java.io.Serializable;

/**
 * Stand-in for the host application's complex: a terminal complex of an operator, the scope of
 * the EDI configuration (partners, mailboxes, sessions, posting rules, jobs).
 */
public class Complex extends ReferenceEntity {

    private Long cpxGkey;
    private String cpxId;
    private Operator cpxOperator;

    public Serializable getPrimaryKey() {
        return cpxGkey;
    }

    public Long getCpxGkey() {
        return cpxGkey;
    }

    protected void setCpxGkey(Long inCpxGkey) {
        cpxGkey = inCpxGkey;
    }

    public String getCpxId() {
        return cpxId;
    }

    protected void setCpxId(String inCpxId) {
        cpxId = inCpxId;
    }

    public Operator getCpxOperator() {
        return cpxOperator;
    }

    protected void setCpxOperator(Operator inCpxOperator) {
        cpxOperator = inCpxOperator;
    }

    /**
     * The operator's id and the complex's id, as in OPR/CPX.
     */
    public String getCpxPathName() {
        return cpxOperator == null ? cpxId : cpxOperator.getOprId() + "/" + cpxId;
    }

    public boolean equals(Object inOther) {
        return this == inOther || cpxGkey != null && inOther instanceof Complex && cpxGkey.equals(((Complex) inOther).getCpxGkey());
    }

    public int hashCode() {
        return cpxGkey == null ? System.identityHashCode(this) : cpxGkey.hashCode();
    }
}
