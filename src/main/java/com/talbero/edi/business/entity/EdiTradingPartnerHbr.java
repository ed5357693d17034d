/*
 * Holds the persistent state of an EDI trading partner as plain fields with public getters and
 * protected setters, and no behaviour beyond identity. The class is abstract, so instances come
 * only from a subclass, which inherits equals and hashCode keyed on the generated gkey.
 */
package com.talbero.edi.business.entity;

import com.talbero.argo.business.model.Complex;
import com.talbero.argo.business.reference.ScopedBizUnit;
import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.persistence.HibernatingEntity;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

/**
 * Persistent fields of an EDI trading partner: the business unit that exchanges messages through
 * its mailboxes.
 */
public abstract class EdiTradingPartnerHbr extends HibernatingEntity implements Serializable {

    /**
     * Null until a gkey is assigned on save.
     */
    public Serializable getPrimaryKey() {
        return getEdiptnrGkey();
    }

    /**
     * Equal by gkey; an unsaved entity (null gkey) equals only itself.
     */
    public boolean equals(Object inOther) {
        if (this == inOther) {
            return true;
        }
        Object id = getEdiptnrGkey();
        // The instanceof test accepts any subclass, so two partners of different subclasses with
        // the same gkey are equal; a null own gkey makes every other object unequal.
        if (id == null || !(inOther instanceof EdiTradingPartnerHbr)) {
            return false;
        }
        return id.equals(((EdiTradingPartnerHbr) inOther).getEdiptnrGkey());
    }

    /**
     * The identity hash until a gkey is assigned; the hash changes when the entity is saved.
     */
    public int hashCode() {
        Object id = getEdiptnrGkey();
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }

    /**
     * Generated key that equals, hashCode and getPrimaryKey all read.
     */
    private Long ediptnrGkey;

    public Long getEdiptnrGkey() {
        return ediptnrGkey;
    }

    protected void setEdiptnrGkey(Long inEdiptnrGkey) {
        ediptnrGkey = inEdiptnrGkey;
    }

    private String ediptnrName;

    public String getEdiptnrName() {
        return ediptnrName;
    }

    protected void setEdiptnrName(String inEdiptnrName) {
        ediptnrName = inEdiptnrName;
    }

    private ScopedBizUnit ediptnrBusinessUnit;

    public ScopedBizUnit getEdiptnrBusinessUnit() {
        return ediptnrBusinessUnit;
    }

    protected void setEdiptnrBusinessUnit(ScopedBizUnit inEdiptnrBusinessUnit) {
        ediptnrBusinessUnit = inEdiptnrBusinessUnit;
    }

    private Complex ediptnrComplex;

    public Complex getEdiptnrComplex() {
        return ediptnrComplex;
    }

    protected void setEdiptnrComplex(Complex inEdiptnrComplex) {
        ediptnrComplex = inEdiptnrComplex;
    }

    /**
     * A Boolean, so it may be null as well as TRUE or FALSE; no default is set here.
     */
    private Boolean ediptnrIsRetired;

    public Boolean getEdiptnrIsRetired() {
        return ediptnrIsRetired;
    }

    protected void setEdiptnrIsRetired(Boolean inEdiptnrIsRetired) {
        ediptnrIsRetired = inEdiptnrIsRetired;
    }

    /**
     * A raw Set with no element type declared; this class neither fills nor checks it, and it is
     * null until a setter or the loader assigns it.
     */
    private Set ediptnrMailboxes;

    public Set getEdiptnrMailboxes() {
        return ediptnrMailboxes;
    }

    protected void setEdiptnrMailboxes(Set inEdiptnrMailboxes) {
        ediptnrMailboxes = inEdiptnrMailboxes;
    }

    /**
     * Audit fields, written only through their protected setters in this class.
     */
    private Date ediptnrCreated;

    public Date getEdiptnrCreated() {
        return ediptnrCreated;
    }

    protected void setEdiptnrCreated(Date inEdiptnrCreated) {
        ediptnrCreated = inEdiptnrCreated;
    }

    private String ediptnrCreator;

    public String getEdiptnrCreator() {
        return ediptnrCreator;
    }

    protected void setEdiptnrCreator(String inEdiptnrCreator) {
        ediptnrCreator = inEdiptnrCreator;
    }

    private Date ediptnrChanged;

    public Date getEdiptnrChanged() {
        return ediptnrChanged;
    }

    protected void setEdiptnrChanged(Date inEdiptnrChanged) {
        ediptnrChanged = inEdiptnrChanged;
    }

    private String ediptnrChanger;

    public String getEdiptnrChanger() {
        return ediptnrChanger;
    }

    protected void setEdiptnrChanger(String inEdiptnrChanger) {
        ediptnrChanger = inEdiptnrChanger;
    }

    /**
     * No default is set here, so the state is null until assigned or loaded.
     */
    private LifeCycleStateEnum ediptnrLifeCycleState;

    public LifeCycleStateEnum getEdiptnrLifeCycleState() {
        return ediptnrLifeCycleState;
    }

    protected void setEdiptnrLifeCycleState(LifeCycleStateEnum inEdiptnrLifeCycleState) {
        ediptnrLifeCycleState = inEdiptnrLifeCycleState;
    }
}
