/*
 * Holds one filter entry with its owning filter, an entity-set scope, a field id, the two values
 * and audit fields. Identity rests on edifltrenGkey alone, which getPrimaryKey, equals and
 * hashCode all read, so the entry's place in hash-based collections depends on whether it has been
 * saved.
 */
package com.talbero.edi.business.entity;

import com.talbero.argo.business.reference.EntitySet;
import com.talbero.edi.business.atoms.EdiFilterFieldIdEnum;
import com.talbero.framework.persistence.HibernatingEntity;

import java.io.Serializable;
import java.util.Date;

/**
 * Persistent fields of an EDI filter entry: a field id with a from-value replaced by a to-value.
 */
public abstract class EdiFilterEntryHbr extends HibernatingEntity implements Serializable {

    /**
     * Returns null for an entry that has no gkey yet.
     */
    public Serializable getPrimaryKey() {
        return getEdifltrenGkey();
    }

    /**
     * Equal by gkey; an unsaved entity (null gkey) equals only itself.
     */
    public boolean equals(Object inOther) {
        // Without this check, an unsaved entry would fail the null-gkey test below and not even
        // equal itself.
        if (this == inOther) {
            return true;
        }
        Object id = getEdifltrenGkey();
        // A null argument or an object of another type returns false here. Entries of different
        // subclasses that share a gkey compare equal.
        if (id == null || !(inOther instanceof EdiFilterEntryHbr)) {
            return false;
        }
        return id.equals(((EdiFilterEntryHbr) inOther).getEdifltrenGkey());
    }

    /**
     * The identity hash until a gkey is assigned; the hash changes when the entity is saved.
     */
    public int hashCode() {
        Object id = getEdifltrenGkey();
        // Example: an entry with gkey 7 hashes the same as Long.valueOf(7), that is, to 7.
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }

    /**
     * Null until assigned. Setting it moves the entry to a new hash bucket, so take it out of any
     * hash set first and add it back afterwards.
     */
    private Long edifltrenGkey;

    public Long getEdifltrenGkey() {
        return edifltrenGkey;
    }

    protected void setEdifltrenGkey(Long inEdifltrenGkey) {
        edifltrenGkey = inEdifltrenGkey;
    }

    private EntitySet edifltrenScope;

    public EntitySet getEdifltrenScope() {
        return edifltrenScope;
    }

    protected void setEdifltrenScope(EntitySet inEdifltrenScope) {
        edifltrenScope = inEdifltrenScope;
    }

    private EdiFilterFieldIdEnum edifltrenFieldId;

    public EdiFilterFieldIdEnum getEdifltrenFieldId() {
        return edifltrenFieldId;
    }

    protected void setEdifltrenFieldId(EdiFilterFieldIdEnum inEdifltrenFieldId) {
        edifltrenFieldId = inEdifltrenFieldId;
    }

    /**
     * The from and to values are plain strings with no check in this class; either may be null or
     * empty.
     */
    private String edifltrenFromValue;

    public String getEdifltrenFromValue() {
        return edifltrenFromValue;
    }

    protected void setEdifltrenFromValue(String inEdifltrenFromValue) {
        edifltrenFromValue = inEdifltrenFromValue;
    }

    private String edifltrenToValue;

    public String getEdifltrenToValue() {
        return edifltrenToValue;
    }

    protected void setEdifltrenToValue(String inEdifltrenToValue) {
        edifltrenToValue = inEdifltrenToValue;
    }

    /**
     * The setter only stores the reference; no other object learns of the link.
     */
    private EdiFilter edifltrenFilter;

    public EdiFilter getEdifltrenFilter() {
        return edifltrenFilter;
    }

    protected void setEdifltrenFilter(EdiFilter inEdifltrenFilter) {
        edifltrenFilter = inEdifltrenFilter;
    }

    /**
     * The getter hands out the stored Date itself, not a copy.
     */
    private Date edifltrenCreated;

    public Date getEdifltrenCreated() {
        return edifltrenCreated;
    }

    protected void setEdifltrenCreated(Date inEdifltrenCreated) {
        edifltrenCreated = inEdifltrenCreated;
    }

    private String edifltrenCreator;

    public String getEdifltrenCreator() {
        return edifltrenCreator;
    }

    protected void setEdifltrenCreator(String inEdifltrenCreator) {
        edifltrenCreator = inEdifltrenCreator;
    }

    private Date edifltrenChanged;

    public Date getEdifltrenChanged() {
        return edifltrenChanged;
    }

    protected void setEdifltrenChanged(Date inEdifltrenChanged) {
        edifltrenChanged = inEdifltrenChanged;
    }

    private String edifltrenChanger;

    public String getEdifltrenChanger() {
        return edifltrenChanger;
    }

    protected void setEdifltrenChanger(String inEdifltrenChanger) {
        edifltrenChanger = inEdifltrenChanger;
    }
}
