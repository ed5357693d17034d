/*
 * Persistent state of one EDI segment: a key, its sequence, status, text, message sequence, audit
 * stamps and links to a batch and an interchange. The primary key, equals and hashCode all rest on
 * the same key field, so they agree with each other. Setters are protected, so values come from
 * subclasses such as EdiSegment or from code in this package.
 */
package com.talbero.edi.business.entity;

import com.talbero.edi.business.atoms.EdiProcessEnum;
import com.talbero.framework.persistence.HibernatingEntity;

import java.io.Serializable;
import java.util.Date;

public abstract class EdiSegmentHbr extends HibernatingEntity implements Serializable {
    @Override
    public Serializable getPrimaryKey() {
        return getEdisegGkey();
    }

    /**
     * Only the same instance, or another segment with the same non-null key, counts as equal; two
     * unsaved segments are never equal even when their text and sequence match.
     */
    @Override
    public boolean equals(Object inOther) {
        if (this == inOther) {
            return true;
        }
        Object id = getEdisegGkey();
        if (id == null) {
            return false;
        }
        if (!(inOther instanceof EdiSegmentHbr)) {
            return false;
        }
        final EdiSegmentHbr that = (EdiSegmentHbr) inOther;
        return id.equals(that.getEdisegGkey());
    }

    /**
     * Identity hash until the key is set, then the key's hash; a segment hashed before its key is
     * assigned gets a different value afterwards.
     */
    @Override
    public int hashCode() {
        Object id = getEdisegGkey();
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }
    /**
     * Primary key returned by getPrimaryKey; while it is null, equals and hashCode fall back to
     * instance identity.
     */
    private Long edisegGkey;

    /**
     * Position of the segment, set by the EdiSegment constructors from their sequence argument.
     */
    private Long edisegSeq;

    private EdiProcessEnum edisegStatus;

    /**
     * Holds the text already trimmed by the EdiSegment constructors, or null when they were given
     * null.
     */
    private String edisegSegment;

    /**
     * Message sequence; null when the segment was built with the interchange-only constructor or
     * with the create overload that takes no message sequence.
     */
    private Long edisegMsgSeq;

    /**
     * Audit stamps and the owning batch; the batch is null for segments built from an interchange
     * alone.
     */
    private Date edisegCreated;    private String edisegCreator;    private Date edisegChanged;    private String edisegChanger;    private EdiBatch edisegBatch;

    private EdiInterchange edisegInterchange;    /**
     * Property getter
     */
    public Long getEdisegGkey() {
        return edisegGkey;
    }

    /**
     * Property setter
     */
    protected void setEdisegGkey(Long edisegGkey) {
        this.edisegGkey = edisegGkey;
    }

    /**
     * Property getter
     */
    public Long getEdisegSeq() {
        return edisegSeq;
    }

    /**
     * Property setter
     */
    protected void setEdisegSeq(Long edisegSeq) {
        this.edisegSeq = edisegSeq;
    }    /**
     * Property getter
     */
    public EdiProcessEnum getEdisegStatus() {
        return edisegStatus;
    }

    /**
     * Property setter
     */
    protected void setEdisegStatus(EdiProcessEnum edisegStatus) {
        this.edisegStatus = edisegStatus;
    }

    /**
     * Property getter
     */
    public String getEdisegSegment() {
        return edisegSegment;
    }

    /**
     * Property setter
     */
    protected void setEdisegSegment(String edisegSegment) {
        this.edisegSegment = edisegSegment;
    }

    /**
     * Property getter
     */
    public Long getEdisegMsgSeq() {
        return edisegMsgSeq;
    }

    /**
     * Property setter
     */
    protected void setEdisegMsgSeq(Long edisegMsgSeq) {
        this.edisegMsgSeq = edisegMsgSeq;
    }    /**
     * Property getter
     */
    public Date getEdisegCreated() {
        return edisegCreated;
    }

    /**
     * Property setter
     */
    protected void setEdisegCreated(Date edisegCreated) {
        this.edisegCreated = edisegCreated;
    }    /**
     * Property getter
     */
    public String getEdisegCreator() {
        return edisegCreator;
    }

    /**
     * Property setter
     */
    protected void setEdisegCreator(String edisegCreator) {
        this.edisegCreator = edisegCreator;
    }    /**
     * Property getter
     */
    public Date getEdisegChanged() {
        return edisegChanged;
    }

    /**
     * Property setter
     */
    protected void setEdisegChanged(Date edisegChanged) {
        this.edisegChanged = edisegChanged;
    }    /**
     * Property getter
     */
    public String getEdisegChanger() {
        return edisegChanger;
    }

    /**
     * Property setter
     */
    protected void setEdisegChanger(String edisegChanger) {
        this.edisegChanger = edisegChanger;
    }    /**
     * Property getter
     */
    public EdiBatch getEdisegBatch() {
        return edisegBatch;
    }

    /**
     * Property setter
     */
    protected void setEdisegBatch(EdiBatch edisegBatch) {
        this.edisegBatch = edisegBatch;
    }

    /**
     * Property getter
     */
    public EdiInterchange getEdisegInterchange() {
        return edisegInterchange;
    }

    /**
     * Property setter
     */
    protected void setEdisegInterchange(EdiInterchange edisegInterchange) {
        this.edisegInterchange = edisegInterchange;
    }


}
