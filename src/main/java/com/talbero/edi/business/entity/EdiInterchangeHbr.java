/*
 * Holds one interchange's stored state: number, delimiters, direction, file name and receive time.
 * It links up to a trading partner and a mailbox, and down to sets of batches and segments.
 * Identity rests only on ediintGkey, which getPrimaryKey, equals and hashCode all read. Every
 * setter is protected and only stores its value, so keeping both ends of a link in step falls to
 * the caller.
 */
package com.talbero.edi.business.entity;

import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.business.atoms.EdiStatusEnum;
import com.talbero.framework.persistence.HibernatingEntity;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

/**
 * Persistent fields of an EDI interchange: one file received from or sent to a mailbox.
 */
public abstract class EdiInterchangeHbr extends HibernatingEntity implements Serializable {

    /**
     * Null before a key is assigned.
     */
    public Serializable getPrimaryKey() {
        return getEdiintGkey();
    }

    /**
     * Equal by gkey; an unsaved entity (null gkey) equals only itself.
     */
    public boolean equals(Object inOther) {
        // Needed so an unsaved interchange, whose key is null, still equals itself.
        if (this == inOther) {
            return true;
        }
        Object id = getEdiintGkey();
        // Returns false for null, for an object of another type, and for any comparison made while
        // this instance has no key.
        if (id == null || !(inOther instanceof EdiInterchangeHbr)) {
            return false;
        }
        // Two instances loaded with the same key, say 1001, are equal whatever their other fields
        // hold.
        return id.equals(((EdiInterchangeHbr) inOther).getEdiintGkey());
    }

    /**
     * The identity hash until a gkey is assigned; the hash changes when the entity is saved.
     */
    public int hashCode() {
        Object id = getEdiintGkey();
        // Once a key is set, the hash switches from the identity hash to the key's hash. An
        // instance added to a hash set before that point will not be found there afterwards.
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }

    /**
     * Generated key; null until the interchange is saved.
     */
    private Long ediintGkey;

    public Long getEdiintGkey() {
        return ediintGkey;
    }

    protected void setEdiintGkey(Long inEdiintGkey) {
        ediintGkey = inEdiintGkey;
    }

    /**
     * The interchange number is kept as a string, separate from the numeric gkey.
     */
    private String ediintInterchangeNbr;

    public String getEdiintInterchangeNbr() {
        return ediintInterchangeNbr;
    }

    protected void setEdiintInterchangeNbr(String inEdiintInterchangeNbr) {
        ediintInterchangeNbr = inEdiintInterchangeNbr;
    }

    private String ediintDelimiters;

    public String getEdiintDelimiters() {
        return ediintDelimiters;
    }

    protected void setEdiintDelimiters(String inEdiintDelimiters) {
        ediintDelimiters = inEdiintDelimiters;
    }

    private EdiMessageDirectionEnum ediintDirection;

    public EdiMessageDirectionEnum getEdiintDirection() {
        return ediintDirection;
    }

    protected void setEdiintDirection(EdiMessageDirectionEnum inEdiintDirection) {
        ediintDirection = inEdiintDirection;
    }

    /**
     * The received date and the created date are separate fields, and this class sets neither.
     */
    private Date ediintReceived;

    public Date getEdiintReceived() {
        return ediintReceived;
    }

    protected void setEdiintReceived(Date inEdiintReceived) {
        ediintReceived = inEdiintReceived;
    }

    private String ediintFileName;

    public String getEdiintFileName() {
        return ediintFileName;
    }

    protected void setEdiintFileName(String inEdiintFileName) {
        ediintFileName = inEdiintFileName;
    }

    /**
     * A raw Set of batches. Each EdiBatchHbr also points back through its edibatchInterchange
     * field, and this setter does not update that field.
     */
    private Set ediBatchSet;

    public Set getEdiBatchSet() {
        return ediBatchSet;
    }

    protected void setEdiBatchSet(Set inEdiBatchSet) {
        ediBatchSet = inEdiBatchSet;
    }

    /**
     * Raw Set: elements read from it must be cast by the caller.
     */
    private Set ediintSegmentSet;

    public Set getEdiintSegmentSet() {
        return ediintSegmentSet;
    }

    protected void setEdiintSegmentSet(Set inEdiintSegmentSet) {
        ediintSegmentSet = inEdiintSegmentSet;
    }

    private EdiTradingPartner ediintTradingPartner;

    public EdiTradingPartner getEdiintTradingPartner() {
        return ediintTradingPartner;
    }

    protected void setEdiintTradingPartner(EdiTradingPartner inEdiintTradingPartner) {
        ediintTradingPartner = inEdiintTradingPartner;
    }

    /**
     * The mailbox is stored on its own. EdiMailboxHbr keeps its own set of queued interchanges,
     * and setting this field does not add to that set.
     */
    private EdiMailbox ediintMailbox;

    public EdiMailbox getEdiintMailbox() {
        return ediintMailbox;
    }

    protected void setEdiintMailbox(EdiMailbox inEdiintMailbox) {
        ediintMailbox = inEdiintMailbox;
    }

    /**
     * Status is a boxed enum reference and stays null until set.
     */
    private EdiStatusEnum ediintStatus;

    public EdiStatusEnum getEdiintStatus() {
        return ediintStatus;
    }

    protected void setEdiintStatus(EdiStatusEnum inEdiintStatus) {
        ediintStatus = inEdiintStatus;
    }

    /**
     * The getter returns the stored Date object itself, so changing it changes the entity.
     */
    private Date ediintCreated;

    public Date getEdiintCreated() {
        return ediintCreated;
    }

    protected void setEdiintCreated(Date inEdiintCreated) {
        ediintCreated = inEdiintCreated;
    }

    private String ediintCreator;

    public String getEdiintCreator() {
        return ediintCreator;
    }

    protected void setEdiintCreator(String inEdiintCreator) {
        ediintCreator = inEdiintCreator;
    }

    private Date ediintChanged;

    public Date getEdiintChanged() {
        return ediintChanged;
    }

    protected void setEdiintChanged(Date inEdiintChanged) {
        ediintChanged = inEdiintChanged;
    }

    private String ediintChanger;

    public String getEdiintChanger() {
        return ediintChanger;
    }

    protected void setEdiintChanger(String inEdiintChanger) {
        ediintChanger = inEdiintChanger;
    }
}
