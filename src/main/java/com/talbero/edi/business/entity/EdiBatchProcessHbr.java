/*
 * Holds the mapped columns of a process row. These are its step, status, record counts, sequence,
 * execution node, start and end times, audit fields, owning batch and error set. Setters are
 * protected, so values change only from subclasses such as EdiBatchProcess or through the
 * persistence layer, while getters are public. Identity rests on the key alone: equals and
 * hashCode compare ediprocGkey, and while the key is null each instance is equal only to itself
 * and hashes by object identity. An instance's hash therefore changes once its key is set.
 */
package com.talbero.edi.business.entity;

import com.talbero.edi.business.atoms.EdiProcessEnum;
import com.talbero.edi.business.atoms.EdiStatusEnum;
import com.talbero.framework.persistence.HibernatingEntity;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

/**
 * A process row; records a single processing step run on an EDI batch.
 */
@SuppressWarnings("serial")
public abstract class EdiBatchProcessHbr extends HibernatingEntity implements Serializable {

    /**
     * Stays null until a key is assigned, and a null key switches equals and hashCode to identity.
     */
    private Long                ediprocGkey                   = null;
    /**
     * The position of this step among the batch's processes, starting at 1 in the subclass
     * factory.
     */
    private Long                ediprocSequence               = null;
    private EdiProcessEnum      ediprocId                     = null;
    private EdiStatusEnum       ediprocStatus                 = null;
    /**
     * Records handled so far, kept beside the expected total in the next field.
     */
    private Long                ediprocRecordsActual          = null;
    private Long                ediprocRecordsTotal           = null;
    /**
     * The cluster node name stored when the step starts.
     */
    private String              ediprocExecutionNode          = null;
    private Date                ediprocStartTimestamp         = null;
    private Date                ediprocEndTimestamp           = null;
    /**
     * Audit columns for creation and last change; no code here sets them.
     */
    private Date                ediprocCreated                = null;
    private String              ediprocCreator                = null;
    private Date                ediprocChanged                = null;
    private String              ediprocChanger                = null;
    private EdiBatch            ediprocBatch                  = null;
    /**
     * An untyped set whose elements are the errors this step registered.
     */
    private Set                 ediErrorSet                   = null;

    /**
     * Exposes the key as the persistence primary key, which is null before one is assigned.
     */
    public Serializable getPrimaryKey() {
        return getEdiprocGkey();
    }

    /**
     * The instanceof check against this base type lets any two subclasses compare equal when their
     * keys match.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        Object primaryKey = getEdiprocGkey();
        if (primaryKey == null) {
            return false;
        }
        if (!(obj instanceof EdiBatchProcessHbr)) {
            return false;
        }
        EdiBatchProcessHbr that = (EdiBatchProcessHbr) obj;
        return primaryKey.equals(that.getEdiprocGkey());
    }

    /**
     * Matches equals: keyed rows hash by key, and unkeyed ones by identity.
     */
    public int hashCode() {
        Object primaryKey = getEdiprocGkey();
        return primaryKey == null ? System.identityHashCode(this) : primaryKey.hashCode();
    }

    public Long getEdiprocGkey() {
        return ediprocGkey;
    }

    protected void setEdiprocGkey(Long inEdiprocGkey) {
        ediprocGkey = inEdiprocGkey;
    }

    public Long getEdiprocSequence() {
        return ediprocSequence;
    }

    protected void setEdiprocSequence(Long inEdiprocSequence) {
        ediprocSequence = inEdiprocSequence;
    }

    public com.talbero.edi.business.atoms.EdiProcessEnum getEdiprocId() {
        return ediprocId;
    }

    protected void setEdiprocId(com.talbero.edi.business.atoms.EdiProcessEnum inEdiprocId) {
        ediprocId = inEdiprocId;
    }

    public com.talbero.edi.business.atoms.EdiStatusEnum getEdiprocStatus() {
        return ediprocStatus;
    }

    protected void setEdiprocStatus(com.talbero.edi.business.atoms.EdiStatusEnum inEdiprocStatus) {
        ediprocStatus = inEdiprocStatus;
    }

    public Long getEdiprocRecordsActual() {
        return ediprocRecordsActual;
    }

    protected void setEdiprocRecordsActual(Long inEdiprocRecordsActual) {
        ediprocRecordsActual = inEdiprocRecordsActual;
    }

    public Long getEdiprocRecordsTotal() {
        return ediprocRecordsTotal;
    }

    protected void setEdiprocRecordsTotal(Long inEdiprocRecordsTotal) {
        ediprocRecordsTotal = inEdiprocRecordsTotal;
    }

    public String getEdiprocExecutionNode() {
        return ediprocExecutionNode;
    }

    protected void setEdiprocExecutionNode(String inEdiprocExecutionNode) {
        ediprocExecutionNode = inEdiprocExecutionNode;
    }

    public Date getEdiprocStartTimestamp() {
        return ediprocStartTimestamp;
    }

    protected void setEdiprocStartTimestamp(Date inEdiprocStartTimestamp) {
        ediprocStartTimestamp = inEdiprocStartTimestamp;
    }

    public Date getEdiprocEndTimestamp() {
        return ediprocEndTimestamp;
    }

    protected void setEdiprocEndTimestamp(Date inEdiprocEndTimestamp) {
        ediprocEndTimestamp = inEdiprocEndTimestamp;
    }

    public Date getEdiprocCreated() {
        return ediprocCreated;
    }

    protected void setEdiprocCreated(Date inEdiprocCreated) {
        ediprocCreated = inEdiprocCreated;
    }

    public String getEdiprocCreator() {
        return ediprocCreator;
    }

    protected void setEdiprocCreator(String inEdiprocCreator) {
        ediprocCreator = inEdiprocCreator;
    }

    public Date getEdiprocChanged() {
        return ediprocChanged;
    }

    protected void setEdiprocChanged(Date inEdiprocChanged) {
        ediprocChanged = inEdiprocChanged;
    }

    public String getEdiprocChanger() {
        return ediprocChanger;
    }

    protected void setEdiprocChanger(String inEdiprocChanger) {
        ediprocChanger = inEdiprocChanger;
    }

    public EdiBatch getEdiprocBatch() {
        return ediprocBatch;
    }

    protected void setEdiprocBatch(EdiBatch inRef) {
        ediprocBatch = inRef;
    }

    public Set getEdiErrorSet() {
        return ediErrorSet;
    }

    protected void setEdiErrorSet(Set inErrorSet) {
        ediErrorSet = inErrorSet;
    }

}
