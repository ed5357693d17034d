/*
 * Holds a batch's stored state in private fields. Each field has a public getter and a protected
 * setter, so values can change only from subclasses or from this package. Identity comes from the
 * generated key alone: getPrimaryKey, equals and hashCode all read edibatchGkey, so an instance
 * acts differently in sets and maps before and after that key is set. Links lead up to the owning
 * interchange, session, carrier visit and message map, and down to sets of segments, processes and
 * transactions, with counts, flags and audit fields beside them.
 */
package com.talbero.edi.business.entity;

import com.talbero.argo.business.model.CarrierVisit;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.business.atoms.EdiProcessEnum;
import com.talbero.edi.business.atoms.EdiStatusEnum;
import com.talbero.framework.persistence.HibernatingEntity;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

/**
 * Persistent fields of an EDI batch: the group of transactions of one interchange that one session
 * handles.
 */
public abstract class EdiBatchHbr extends HibernatingEntity implements Serializable {

    /**
     * Hands the gkey to the superclass as the generic key; it is null until a key has been
     * assigned.
     */
    public Serializable getPrimaryKey() {
        return getEdibatchGkey();
    }

    /**
     * Equal by gkey; an unsaved entity (null gkey) equals only itself.
     */
    public boolean equals(Object inOther) {
        // The same-reference check comes first, so an unsaved instance, whose gkey is null, still
        // equals itself.
        if (this == inOther) {
            return true;
        }
        Object id = getEdibatchGkey();
        // The instanceof test also returns false for a null argument, and it accepts any subclass,
        // so instances of different subclasses that share a gkey count as equal.
        if (id == null || !(inOther instanceof EdiBatchHbr)) {
            return false;
        }
        // Only the gkey is compared: two instances that both hold gkey 42 are equal even if every
        // other field differs.
        return id.equals(((EdiBatchHbr) inOther).getEdibatchGkey());
    }

    /**
     * The identity hash until a gkey is assigned; the hash changes when the entity is saved.
     */
    public int hashCode() {
        Object id = getEdibatchGkey();
        // Add an unsaved instance to a hash set, or use it as a map key, only after its gkey is
        // set. If it is added earlier, it sits in the bucket of its identity hash, and a later
        // lookup with the gkey hash will not find it.
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }

    /**
     * Generated surrogate key. Null marks an instance not yet saved, and equals, hashCode and
     * getPrimaryKey all depend on it.
     */
    private Long edibatchGkey;

    public Long getEdibatchGkey() {
        return edibatchGkey;
    }

    /**
     * Changing the gkey changes hashCode. Remove an instance from any hash-based collection before
     * calling this, and add it back afterwards.
     */
    protected void setEdibatchGkey(Long inEdibatchGkey) {
        edibatchGkey = inEdibatchGkey;
    }

    /**
     * User-readable number; EdiBatch.create copies the gkey into it.
     */
    private Long edibatchNbr;

    public Long getEdibatchNbr() {
        return edibatchNbr;
    }

    protected void setEdibatchNbr(Long inEdibatchNbr) {
        edibatchNbr = inEdibatchNbr;
    }

    private String edibatchMsgRefNbr;

    public String getEdibatchMsgRefNbr() {
        return edibatchMsgRefNbr;
    }

    protected void setEdibatchMsgRefNbr(String inEdibatchMsgRefNbr) {
        edibatchMsgRefNbr = inEdibatchMsgRefNbr;
    }

    private EdiMessageDirectionEnum edibatchDirection;

    public EdiMessageDirectionEnum getEdibatchDirection() {
        return edibatchDirection;
    }

    protected void setEdibatchDirection(EdiMessageDirectionEnum inEdibatchDirection) {
        edibatchDirection = inEdibatchDirection;
    }

    /**
     * The processing step the batch was created for (load, extract, ...); the outcome is edibatchStatus.
     */
    private EdiProcessEnum edibatchState;

    public EdiProcessEnum getEdibatchState() {
        return edibatchState;
    }

    protected void setEdibatchState(EdiProcessEnum inEdibatchState) {
        edibatchState = inEdibatchState;
    }

    private EdiStatusEnum edibatchStatus;

    public EdiStatusEnum getEdibatchStatus() {
        return edibatchStatus;
    }

    protected void setEdibatchStatus(EdiStatusEnum inEdibatchStatus) {
        edibatchStatus = inEdibatchStatus;
    }

    /**
     * The boxed counts start as null, not zero. Unboxing a null Long to long throws
     * NullPointerException, so readers must check for null before doing arithmetic.
     */
    private Long edibatchSegmentCount;

    public Long getEdibatchSegmentCount() {
        return edibatchSegmentCount;
    }

    protected void setEdibatchSegmentCount(Long inEdibatchSegmentCount) {
        edibatchSegmentCount = inEdibatchSegmentCount;
    }

    /**
     * Null, not zero, until some code sets it; nothing in this class increments it.
     */
    private Long edibatchReprocessCount;

    public Long getEdibatchReprocessCount() {
        return edibatchReprocessCount;
    }

    protected void setEdibatchReprocessCount(Long inEdibatchReprocessCount) {
        edibatchReprocessCount = inEdibatchReprocessCount;
    }

    private Long edibatchTransactionCount;

    public Long getEdibatchTransactionCount() {
        return edibatchTransactionCount;
    }

    protected void setEdibatchTransactionCount(Long inEdibatchTransactionCount) {
        edibatchTransactionCount = inEdibatchTransactionCount;
    }

    private String edibatchNotes;

    public String getEdibatchNotes() {
        return edibatchNotes;
    }

    protected void setEdibatchNotes(String inEdibatchNotes) {
        edibatchNotes = inEdibatchNotes;
    }

    /**
     * The three ...Only flags are boxed Booleans and may be null, which is not the same as false.
     * Using one directly in an if statement unboxes it and throws on null.
     */
    private Boolean edibatchAdditionsOnly;

    public Boolean getEdibatchAdditionsOnly() {
        return edibatchAdditionsOnly;
    }

    protected void setEdibatchAdditionsOnly(Boolean inEdibatchAdditionsOnly) {
        edibatchAdditionsOnly = inEdibatchAdditionsOnly;
    }

    private Boolean edibatchPositionsOnly;

    public Boolean getEdibatchPositionsOnly() {
        return edibatchPositionsOnly;
    }

    protected void setEdibatchPositionsOnly(Boolean inEdibatchPositionsOnly) {
        edibatchPositionsOnly = inEdibatchPositionsOnly;
    }

    private Boolean edibatchDischargesOnly;

    public Boolean getEdibatchDischargesOnly() {
        return edibatchDischargesOnly;
    }

    protected void setEdibatchDischargesOnly(Boolean inEdibatchDischargesOnly) {
        edibatchDischargesOnly = inEdibatchDischargesOnly;
    }

    /**
     * A raw Set: the compiler checks no element type, so code that reads it must cast each element
     * back to the type that was stored.
     */
    private Set ediSegmentSet;

    public Set getEdiSegmentSet() {
        return ediSegmentSet;
    }

    protected void setEdiSegmentSet(Set inEdiSegmentSet) {
        ediSegmentSet = inEdiSegmentSet;
    }

    private Set ediBatchProcessSet;

    public Set getEdiBatchProcessSet() {
        return ediBatchProcessSet;
    }

    protected void setEdiBatchProcessSet(Set inEdiBatchProcessSet) {
        ediBatchProcessSet = inEdiBatchProcessSet;
    }

    /**
     * Like the other sets, this one is null until a setter stores one, and the getter returns the
     * stored set itself, so adding to it changes this entity's collection.
     */
    private Set ediTransactionSet;

    public Set getEdiTransactionSet() {
        return ediTransactionSet;
    }

    protected void setEdiTransactionSet(Set inEdiTransactionSet) {
        ediTransactionSet = inEdiTransactionSet;
    }

    /**
     * EdiInterchangeHbr also holds a set of batches. Setting this field alone does not put the
     * batch into that set, so the caller keeps both sides in step.
     */
    private EdiInterchange edibatchInterchange;

    public EdiInterchange getEdibatchInterchange() {
        return edibatchInterchange;
    }

    protected void setEdibatchInterchange(EdiInterchange inEdibatchInterchange) {
        edibatchInterchange = inEdibatchInterchange;
    }

    /**
     * The setter only stores the reference; it does not check that the session and interchange
     * belong together.
     */
    private EdiSession edibatchSession;

    public EdiSession getEdibatchSession() {
        return edibatchSession;
    }

    protected void setEdibatchSession(EdiSession inEdibatchSession) {
        edibatchSession = inEdibatchSession;
    }

    private CarrierVisit edibatchCarrierVisit;

    public CarrierVisit getEdibatchCarrierVisit() {
        return edibatchCarrierVisit;
    }

    protected void setEdibatchCarrierVisit(CarrierVisit inEdibatchCarrierVisit) {
        edibatchCarrierVisit = inEdibatchCarrierVisit;
    }

    private EdiMessageMap edibatchMsgMap;

    public EdiMessageMap getEdibatchMsgMap() {
        return edibatchMsgMap;
    }

    protected void setEdibatchMsgMap(EdiMessageMap inEdibatchMsgMap) {
        edibatchMsgMap = inEdibatchMsgMap;
    }

    /**
     * The getter returns the stored Date object itself, not a copy, so changing that object
     * through the getter changes this entity.
     */
    private Date edibatchCreated;

    public Date getEdibatchCreated() {
        return edibatchCreated;
    }

    protected void setEdibatchCreated(Date inEdibatchCreated) {
        edibatchCreated = inEdibatchCreated;
    }

    /**
     * Creator and changer are plain strings that only their setters fill; nothing in this class
     * stamps them or the dates automatically.
     */
    private String edibatchCreator;

    public String getEdibatchCreator() {
        return edibatchCreator;
    }

    protected void setEdibatchCreator(String inEdibatchCreator) {
        edibatchCreator = inEdibatchCreator;
    }

    private Date edibatchChanged;

    public Date getEdibatchChanged() {
        return edibatchChanged;
    }

    protected void setEdibatchChanged(Date inEdibatchChanged) {
        edibatchChanged = inEdibatchChanged;
    }

    private String edibatchChanger;

    public String getEdibatchChanger() {
        return edibatchChanger;
    }

    protected void setEdibatchChanger(String inEdibatchChanger) {
        edibatchChanger = inEdibatchChanger;
    }
}
