/*
 * Holds the persistent columns of an EDI message type as an abstract base for EdiMessageType,
 * which Hibernate fills through the protected setters. Unlike the message map base, it has no
 * FieldHandler, so every getter and setter reads or writes its field directly. The gkey is the
 * primary key and the only input to equals and hashCode, which fall back to object identity before
 * a gkey is set. EdiSession matches sessions to a type by this gkey, takes the type's message
 * class for new sessions, and puts its id into duplicate-session violations.
 */
package com.talbero.edi.business.entity;

import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.argo.business.reference.EntitySet;
import com.talbero.edi.business.atoms.EdiMessageAgencyEnum;
import com.talbero.edi.business.atoms.EdiMessageStandardEnum;
import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.persistence.HibernatingEntity;

import java.io.Serializable;
import java.util.Date;

/**
 * Persistent fields of an EDI message type: message id, version and release of a standard, and its
 * message class.
 */
public abstract class EdiMessageTypeHbr extends HibernatingEntity implements Serializable {

    /**
     * Null for a type whose gkey has not been set yet.
     */
    public Serializable getPrimaryKey() {
        return getEdimsgGkey();
    }

    /**
     * Equal by gkey; an unsaved entity (null gkey) equals only itself.
     */
    public boolean equals(Object inOther) {
        if (this == inOther) {
            return true;
        }
        Object id = getEdimsgGkey();
        // A null argument fails instanceof and returns false. Two types without a gkey are equal
        // only when they are the same object.
        if (id == null || !(inOther instanceof EdiMessageTypeHbr)) {
            return false;
        }
        return id.equals(((EdiMessageTypeHbr) inOther).getEdimsgGkey());
    }

    /**
     * The identity hash until a gkey is assigned; the hash changes when the entity is saved.
     */
    public int hashCode() {
        Object id = getEdimsgGkey();
        // A type put into a hashed collection before its gkey is set stays filed there under its
        // identity hash.
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }

    private Long edimsgGkey;

    public Long getEdimsgGkey() {
        return edimsgGkey;
    }

    protected void setEdimsgGkey(Long inEdimsgGkey) {
        edimsgGkey = inEdimsgGkey;
    }

    /**
     * Id, version, release and association code in one key, written by EdiMessageType before each save.
     */
    private String edimsgIdVerRel;

    /**
     * Reads the combined key as last written. After a change of id, version, release or
     * association code, it matches those fields only after the next save.
     */
    public String getEdimsgIdVerRel() {
        return edimsgIdVerRel;
    }

    protected void setEdimsgIdVerRel(String inEdimsgIdVerRel) {
        edimsgIdVerRel = inEdimsgIdVerRel;
    }

    /**
     * The message id alone. EdiSession puts it into the violation raised when two active sessions
     * share a primary mailbox.
     */
    private String edimsgId;

    public String getEdimsgId() {
        return edimsgId;
    }

    protected void setEdimsgId(String inEdimsgId) {
        edimsgId = inEdimsgId;
    }

    /**
     * Copied into a new EdiSession's message class when that session's map has this type.
     */
    private EdiMessageClassEnum edimsgClass;

    public EdiMessageClassEnum getEdimsgClass() {
        return edimsgClass;
    }

    protected void setEdimsgClass(EdiMessageClassEnum inEdimsgClass) {
        edimsgClass = inEdimsgClass;
    }

    private EdiMessageStandardEnum edimsgStandard;

    public EdiMessageStandardEnum getEdimsgStandard() {
        return edimsgStandard;
    }

    protected void setEdimsgStandard(EdiMessageStandardEnum inEdimsgStandard) {
        edimsgStandard = inEdimsgStandard;
    }

    /**
     * Version and release number are kept as text, so they compare as strings, not as numbers.
     */
    private String edimsgVersion;

    public String getEdimsgVersion() {
        return edimsgVersion;
    }

    protected void setEdimsgVersion(String inEdimsgVersion) {
        edimsgVersion = inEdimsgVersion;
    }

    private String edimsgReleaseNbr;

    public String getEdimsgReleaseNbr() {
        return edimsgReleaseNbr;
    }

    protected void setEdimsgReleaseNbr(String inEdimsgReleaseNbr) {
        edimsgReleaseNbr = inEdimsgReleaseNbr;
    }

    private String edimsgAssnCode;

    public String getEdimsgAssnCode() {
        return edimsgAssnCode;
    }

    protected void setEdimsgAssnCode(String inEdimsgAssnCode) {
        edimsgAssnCode = inEdimsgAssnCode;
    }

    private EdiMessageAgencyEnum edimsgAgency;

    public EdiMessageAgencyEnum getEdimsgAgency() {
        return edimsgAgency;
    }

    protected void setEdimsgAgency(EdiMessageAgencyEnum inEdimsgAgency) {
        edimsgAgency = inEdimsgAgency;
    }

    private String edimsgDescription;

    public String getEdimsgDescription() {
        return edimsgDescription;
    }

    protected void setEdimsgDescription(String inEdimsgDescription) {
        edimsgDescription = inEdimsgDescription;
    }

    private LifeCycleStateEnum edimsgLifeCycleState;

    public LifeCycleStateEnum getEdimsgLifeCycleState() {
        return edimsgLifeCycleState;
    }

    protected void setEdimsgLifeCycleState(LifeCycleStateEnum inEdimsgLifeCycleState) {
        edimsgLifeCycleState = inEdimsgLifeCycleState;
    }

    private EntitySet edimsgScope;

    public EntitySet getEdimsgScope() {
        return edimsgScope;
    }

    protected void setEdimsgScope(EntitySet inEdimsgScope) {
        edimsgScope = inEdimsgScope;
    }

    /**
     * Audit columns for the created and changed time and user, each with a plain getter and a
     * protected setter.
     */
    private Date edimsgCreated;

    public Date getEdimsgCreated() {
        return edimsgCreated;
    }

    protected void setEdimsgCreated(Date inEdimsgCreated) {
        edimsgCreated = inEdimsgCreated;
    }

    private String edimsgCreator;

    public String getEdimsgCreator() {
        return edimsgCreator;
    }

    protected void setEdimsgCreator(String inEdimsgCreator) {
        edimsgCreator = inEdimsgCreator;
    }

    private Date edimsgChanged;

    public Date getEdimsgChanged() {
        return edimsgChanged;
    }

    protected void setEdimsgChanged(Date inEdimsgChanged) {
        edimsgChanged = inEdimsgChanged;
    }

    private String edimsgChanger;

    public String getEdimsgChanger() {
        return edimsgChanger;
    }

    protected void setEdimsgChanger(String inEdimsgChanger) {
        edimsgChanger = inEdimsgChanger;
    }
}
