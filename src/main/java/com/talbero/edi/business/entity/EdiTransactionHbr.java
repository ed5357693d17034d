/*
 * Abstract persistent record of one EDI transaction: its sequence numbers, document and message
 * text, status, audit stamps, keyword values, acknowledgement details, control numbers, owning
 * batch and keyword set. Identity rests on editranGkey, which drives getPrimaryKey, equals and
 * hashCode together. Hibernate's javassist field interception reaches the class through the
 * FieldHandled methods, and only editranDoc routes its reads and writes through that handler so
 * the document text can load lazily. Setters are protected, so values change only through
 * subclasses or the persistence layer, while getters are public.
 */
package com.talbero.edi.business.entity;

import com.talbero.edi.business.atoms.EdiAcknowledgementTypeEnum;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.business.atoms.EdiStatusEnum;
import com.talbero.framework.persistence.HibernatingEntity;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

import org.hibernate.bytecode.javassist.FieldHandled;
import org.hibernate.bytecode.javassist.FieldHandler;

/**
 * Hibernate entity bean class to record edi/xml transaction.
 */

public abstract class EdiTransactionHbr
		extends HibernatingEntity
        implements Serializable, FieldHandled {

    /**
     * Hands the entity's identifier to callers as its key; it stays null on a new instance until
     * setEditranGkey runs, because the constructor leaves it unset.
     */
    public Serializable getPrimaryKey() {
        return getEditranGkey();
    }

    /**
     * Identity comparison by key: two instances with key 42 are equal even if they are different
     * objects, while an instance with no key is equal only to itself.
     */
    public boolean equals(final Object that) {
        if (this == that) {
            return true;
        }
        Object id = getEditranGkey();
        // An unsaved instance has no key to compare, so it falls through to false for every object
        // other than itself, which the check above already caught.
        if (id == null) {
            return false;
        }
        // Uses instanceof and the getter rather than the field, so subclass instances of this
        // entity compare by key as well.
        if (that instanceof EdiTransactionHbr) {
            return id.equals(((EdiTransactionHbr) that).getEditranGkey());
        }

        return false;
    }

    /**
     * Kept consistent with equals: keyed instances hash by key, and unkeyed ones use the identity
     * hash, matching the identity-only equality they have in that state.
     */
    public int hashCode() {
        Object id = getEditranGkey();
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }

    /**
     * Transient, so a serialized and restored copy has a null handler and its getter falls back to
     * the plain field value.
     */
    private transient FieldHandler _fieldHandler;

    public FieldHandler getFieldHandler() {
        return _fieldHandler;
    }

    /**
     * Supplied through the FieldHandled interface by Hibernate's javassist instrumentation;
     * instances built with the constructor keep a null handler.
     */
    public void setFieldHandler(FieldHandler inFieldHandler) {
        _fieldHandler = inFieldHandler;
    }


    private Long editranGkey;

    private Long editranSeqWithinInterchange;

    private Long editranSeqWithinBatch;

    /**
     * Read only through getEditranDoc: when a handler is present, this field may not yet hold the
     * loaded value.
     */
    private String editranDoc;

    private String editranMsgAfter;

    private String editranMsgBefore;

    private EdiStatusEnum editranStatus;

    private Date editranCreated;

    private String editranCreator;

    private Date editranChanged;

    private String editranChanger;

    private String editranPrimaryKeywordValue;

    private String editranKeywordValue2;

    private String editranKeywordValue3;

    private String editranKeywordValue4;

    private EdiAcknowledgementTypeEnum editranAckType;

    private Long editranAckCount;

    private EdiMessageDirectionEnum editranAckDirection;

    private String editranAckErrMessage;

    private Date editranAckDate;

    private String editranAckRefNbr;

    private String editranMsgUniqueId;

    private Date editranMsgProducedDate;

    private Long editranControlNbr;

    private String editranSetNbr;

    private EdiBatch editranBatch;

    /**
     * Raw Set with no declared element type, so callers cast each element themselves.
     */
    private Set ediKeywordSet;

    public EdiTransactionHbr() {
        super();
    }

    public Long getEditranGkey() {
        return editranGkey;
    }

    protected void setEditranGkey(Long editranGkey) {
        this.editranGkey = editranGkey;
    }

    public Long getEditranSeqWithinInterchange() {
        return editranSeqWithinInterchange;
    }

    protected void setEditranSeqWithinInterchange(Long editranSeqWithinInterchange) {
        this.editranSeqWithinInterchange = editranSeqWithinInterchange;
    }

    public Long getEditranSeqWithinBatch() {
        return editranSeqWithinBatch;
    }

    protected void setEditranSeqWithinBatch(Long editranSeqWithinBatch) {
        this.editranSeqWithinBatch = editranSeqWithinBatch;
    }

    //This field will be handled lazy
    public String getEditranDoc() {
        // Without a handler there is no interception, so the raw field is the value.
        if (getFieldHandler() == null) return editranDoc;
        // The handler receives the current field value and returns the value to use, which can
        // trigger loading of the lazily fetched document.
        return (String) getFieldHandler().readObject(this, "editranDoc", this.editranDoc);
    }

    protected void setEditranDoc(String editranDoc) {
        // The setter mirrors the getter: with no handler the value is stored directly.
        if (getFieldHandler() == null) {
            this.editranDoc = editranDoc;
        } else {
            // writeObject gets both the old and the new value, and its return value becomes the
            // stored one, letting the handler record the change.
            this.editranDoc = (String) getFieldHandler().writeObject(this, "editranDoc", this.editranDoc, editranDoc);
        }
    }

    public String getEditranMsgAfter() {
        return editranMsgAfter;
    }

    protected void setEditranMsgAfter(String editranMsgAfter) {
        this.editranMsgAfter = editranMsgAfter;
    }

    public String getEditranMsgBefore() {
        return editranMsgBefore;
    }

    protected void setEditranMsgBefore(String editranMsgBefore) {
        this.editranMsgBefore = editranMsgBefore;
    }

    public EdiStatusEnum getEditranStatus() {
        return editranStatus;
    }

    protected void setEditranStatus(EdiStatusEnum editranStatus) {
        this.editranStatus = editranStatus;
    }

    public Date getEditranCreated() {
        return editranCreated;
    }

    protected void setEditranCreated(Date editranCreated) {
        this.editranCreated = editranCreated;
    }

    public String getEditranCreator() {
        return editranCreator;
    }

    protected void setEditranCreator(String editranCreator) {
        this.editranCreator = editranCreator;
    }

    public Date getEditranChanged() {
        return editranChanged;
    }

    protected void setEditranChanged(Date editranChanged) {
        this.editranChanged = editranChanged;
    }

    public String getEditranChanger() {
        return editranChanger;
    }

    protected void setEditranChanger(String editranChanger) {
        this.editranChanger = editranChanger;
    }

    public String getEditranPrimaryKeywordValue() {
        return editranPrimaryKeywordValue;
    }

    protected void setEditranPrimaryKeywordValue(String editranPrimaryKeywordValue) {
        this.editranPrimaryKeywordValue = editranPrimaryKeywordValue;
    }

    public String getEditranKeywordValue2() {
        return editranKeywordValue2;
    }

    protected void setEditranKeywordValue2(String editranKeywordValue2) {
        this.editranKeywordValue2 = editranKeywordValue2;
    }

    public String getEditranKeywordValue3() {
        return editranKeywordValue3;
    }

    protected void setEditranKeywordValue3(String editranKeywordValue3) {
        this.editranKeywordValue3 = editranKeywordValue3;
    }

    public String getEditranKeywordValue4() {
        return editranKeywordValue4;
    }

    protected void setEditranKeywordValue4(String editranKeywordValue4) {
        this.editranKeywordValue4 = editranKeywordValue4;
    }

    public EdiAcknowledgementTypeEnum getEditranAckType() {
        return editranAckType;
    }

    protected void setEditranAckType(EdiAcknowledgementTypeEnum editranAckType) {
        this.editranAckType = editranAckType;
    }

    public Long getEditranAckCount() {
        return editranAckCount;
    }

    protected void setEditranAckCount(Long editranAckCount) {
        this.editranAckCount = editranAckCount;
    }

    public EdiMessageDirectionEnum getEditranAckDirection() {
        return editranAckDirection;
    }

    protected void setEditranAckDirection(EdiMessageDirectionEnum editranAckDirection) {
        this.editranAckDirection = editranAckDirection;
    }

    public String getEditranAckErrMessage() {
        return editranAckErrMessage;
    }

    protected void setEditranAckErrMessage(String editranAckErrMessage) {
        this.editranAckErrMessage = editranAckErrMessage;
    }

    public Date getEditranAckDate() {
        return editranAckDate;
    }

    protected void setEditranAckDate(Date editranAckDate) {
        this.editranAckDate = editranAckDate;
    }

    public String getEditranAckRefNbr() {
        return editranAckRefNbr;
    }

    protected void setEditranAckRefNbr(String editranAckRefNbr) {
        this.editranAckRefNbr = editranAckRefNbr;
    }

    public String getEditranMsgUniqueId() {
        return editranMsgUniqueId;
    }

    protected void setEditranMsgUniqueId(String editranMsgUniqueId) {
        this.editranMsgUniqueId = editranMsgUniqueId;
    }

    public Date getEditranMsgProducedDate() {
        return editranMsgProducedDate;
    }

    protected void setEditranMsgProducedDate(Date editranMsgProducedDate) {
        this.editranMsgProducedDate = editranMsgProducedDate;
    }

    public Long getEditranControlNbr() {
        return editranControlNbr;
    }

    protected void setEditranControlNbr(Long editranControlNbr) {
        this.editranControlNbr = editranControlNbr;
    }

    public String getEditranSetNbr() {
        return editranSetNbr;
    }

    protected void setEditranSetNbr(String editranSetNbr) {
        this.editranSetNbr = editranSetNbr;
    }

    public EdiBatch getEditranBatch() {
        return editranBatch;
    }

    protected void setEditranBatch(EdiBatch editranBatch) {
        this.editranBatch = editranBatch;
    }

    public Set getEdiKeywordSet() {
        return ediKeywordSet;
    }

    protected void setEdiKeywordSet(Set ediKeywordSet) {
        this.ediKeywordSet = ediKeywordSet;
    }
}
