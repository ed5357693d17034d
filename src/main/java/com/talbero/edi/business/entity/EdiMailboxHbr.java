/*
 * Holds a mailbox's stored state. It keeps the complex it belongs to, sender and receiver
 * qualifiers and ids, a direction and a directory. It also keeps the transport settings: type,
 * address, user, password, remote folder and transfer mode. A trading partner link, a set of
 * queued interchanges, audit fields and a life-cycle state sit alongside. Identity rests on
 * edimlbxGkey alone, which getPrimaryKey, equals and hashCode all read, and every setter is
 * protected and only stores its value.
 */
package com.talbero.edi.business.entity;

import com.talbero.argo.business.model.Complex;
import com.talbero.edi.business.atoms.EdiCommunicationTypeEnum;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.persistence.HibernatingEntity;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

/**
 * Persistent fields of an EDI mailbox: a directory, and the transport and addresses that feed or
 * empty it.
 */
public abstract class EdiMailboxHbr extends HibernatingEntity implements Serializable {

    /**
     * Null while the mailbox has no key.
     */
    public Serializable getPrimaryKey() {
        return getEdimlbxGkey();
    }

    /**
     * Equal by gkey; an unsaved entity (null gkey) equals only itself.
     */
    public boolean equals(Object inOther) {
        // Lets an unsaved mailbox equal itself even though its key is null.
        if (this == inOther) {
            return true;
        }
        Object id = getEdimlbxGkey();
        // Returns false for null arguments and for other types. Any two EdiMailboxHbr subclass
        // instances with the same key are equal.
        if (id == null || !(inOther instanceof EdiMailboxHbr)) {
            return false;
        }
        // Example: mailboxes with keys 5 and 5 are equal, and keys 5 and 6 are not, regardless of
        // name or directory.
        return id.equals(((EdiMailboxHbr) inOther).getEdimlbxGkey());
    }

    /**
     * The identity hash until a gkey is assigned; the hash changes when the entity is saved.
     */
    public int hashCode() {
        Object id = getEdimlbxGkey();
        // The result changes when the key is assigned. An unsaved mailbox used as a map key before
        // that point will not be found once it is saved.
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }

    /**
     * Generated key; null until saved.
     */
    private Long edimlbxGkey;

    public Long getEdimlbxGkey() {
        return edimlbxGkey;
    }

    protected void setEdimlbxGkey(Long inEdimlbxGkey) {
        edimlbxGkey = inEdimlbxGkey;
    }

    private Complex edimlbxComplex;

    public Complex getEdimlbxComplex() {
        return edimlbxComplex;
    }

    protected void setEdimlbxComplex(Complex inEdimlbxComplex) {
        edimlbxComplex = inEdimlbxComplex;
    }

    private String edimlbxName;

    public String getEdimlbxName() {
        return edimlbxName;
    }

    protected void setEdimlbxName(String inEdimlbxName) {
        edimlbxName = inEdimlbxName;
    }

    /**
     * Qualifier and id are kept as separate strings for both sender and receiver. Nothing in this
     * class checks that a qualifier and its id are both set.
     */
    private String edimlbxSenderQualifier;

    public String getEdimlbxSenderQualifier() {
        return edimlbxSenderQualifier;
    }

    protected void setEdimlbxSenderQualifier(String inEdimlbxSenderQualifier) {
        edimlbxSenderQualifier = inEdimlbxSenderQualifier;
    }

    private String edimlbxSenderId;

    public String getEdimlbxSenderId() {
        return edimlbxSenderId;
    }

    protected void setEdimlbxSenderId(String inEdimlbxSenderId) {
        edimlbxSenderId = inEdimlbxSenderId;
    }

    private String edimlbxReceiverQualifier;

    public String getEdimlbxReceiverQualifier() {
        return edimlbxReceiverQualifier;
    }

    protected void setEdimlbxReceiverQualifier(String inEdimlbxReceiverQualifier) {
        edimlbxReceiverQualifier = inEdimlbxReceiverQualifier;
    }

    private String edimlbxReceiverId;

    public String getEdimlbxReceiverId() {
        return edimlbxReceiverId;
    }

    protected void setEdimlbxReceiverId(String inEdimlbxReceiverId) {
        edimlbxReceiverId = inEdimlbxReceiverId;
    }

    /**
     * Direction is a boxed enum reference and may be null until set.
     */
    private EdiMessageDirectionEnum edimlbxDirection;

    public EdiMessageDirectionEnum getEdimlbxDirection() {
        return edimlbxDirection;
    }

    protected void setEdimlbxDirection(EdiMessageDirectionEnum inEdimlbxDirection) {
        edimlbxDirection = inEdimlbxDirection;
    }

    private String edimlbxDirectory;

    public String getEdimlbxDirectory() {
        return edimlbxDirectory;
    }

    protected void setEdimlbxDirectory(String inEdimlbxDirectory) {
        edimlbxDirectory = inEdimlbxDirectory;
    }

    /**
     * The type, address, user id, password and folder below are stored independently. Nothing in
     * this class checks that they fit the chosen communication type.
     */
    private EdiCommunicationTypeEnum edimlbxCommType;

    public EdiCommunicationTypeEnum getEdimlbxCommType() {
        return edimlbxCommType;
    }

    protected void setEdimlbxCommType(EdiCommunicationTypeEnum inEdimlbxCommType) {
        edimlbxCommType = inEdimlbxCommType;
    }

    private String edimlbxCommAddr;

    public String getEdimlbxCommAddr() {
        return edimlbxCommAddr;
    }

    protected void setEdimlbxCommAddr(String inEdimlbxCommAddr) {
        edimlbxCommAddr = inEdimlbxCommAddr;
    }

    private String edimlbxCommUserId;

    public String getEdimlbxCommUserId() {
        return edimlbxCommUserId;
    }

    protected void setEdimlbxCommUserId(String inEdimlbxCommUserId) {
        edimlbxCommUserId = inEdimlbxCommUserId;
    }

    private String edimlbxCommPasswd;

    public String getEdimlbxCommPasswd() {
        return edimlbxCommPasswd;
    }

    protected void setEdimlbxCommPasswd(String inEdimlbxCommPasswd) {
        edimlbxCommPasswd = inEdimlbxCommPasswd;
    }

    private String edimlbxCommFolder;

    public String getEdimlbxCommFolder() {
        return edimlbxCommFolder;
    }

    protected void setEdimlbxCommFolder(String inEdimlbxCommFolder) {
        edimlbxCommFolder = inEdimlbxCommFolder;
    }

    /**
     * True for binary file transfer (FTP).
     */
    private Boolean edimlbxFileTranMode;

    /**
     * Returns a boxed Boolean that may be null. Unboxing a null value in a condition throws
     * NullPointerException.
     */
    public Boolean getEdimlbxFileTranMode() {
        return edimlbxFileTranMode;
    }

    protected void setEdimlbxFileTranMode(Boolean inEdimlbxFileTranMode) {
        edimlbxFileTranMode = inEdimlbxFileTranMode;
    }

    /**
     * EdiInterchangeHbr links to a trading partner and a mailbox separately, and nothing in this
     * class keeps those links consistent with this field.
     */
    private EdiTradingPartner edimlbxTradingPartner;

    public EdiTradingPartner getEdimlbxTradingPartner() {
        return edimlbxTradingPartner;
    }

    protected void setEdimlbxTradingPartner(EdiTradingPartner inEdimlbxTradingPartner) {
        edimlbxTradingPartner = inEdimlbxTradingPartner;
    }

    /**
     * A raw Set of queued interchanges. The getter returns the stored set, so callers that add to
     * it change this mailbox's collection and must cast what they read.
     */
    private Set ediQueuedInterchangeSet;

    public Set getEdiQueuedInterchangeSet() {
        return ediQueuedInterchangeSet;
    }

    protected void setEdiQueuedInterchangeSet(Set inEdiQueuedInterchangeSet) {
        ediQueuedInterchangeSet = inEdiQueuedInterchangeSet;
    }

    /**
     * The getter hands out the stored Date itself rather than a copy.
     */
    private Date edimlbxCreated;

    public Date getEdimlbxCreated() {
        return edimlbxCreated;
    }

    protected void setEdimlbxCreated(Date inEdimlbxCreated) {
        edimlbxCreated = inEdimlbxCreated;
    }

    private String edimlbxCreator;

    public String getEdimlbxCreator() {
        return edimlbxCreator;
    }

    protected void setEdimlbxCreator(String inEdimlbxCreator) {
        edimlbxCreator = inEdimlbxCreator;
    }

    private Date edimlbxChanged;

    public Date getEdimlbxChanged() {
        return edimlbxChanged;
    }

    protected void setEdimlbxChanged(Date inEdimlbxChanged) {
        edimlbxChanged = inEdimlbxChanged;
    }

    private String edimlbxChanger;

    public String getEdimlbxChanger() {
        return edimlbxChanger;
    }

    protected void setEdimlbxChanger(String inEdimlbxChanger) {
        edimlbxChanger = inEdimlbxChanger;
    }

    /**
     * The life-cycle state is a boxed enum that stays null until set. Code that reads it should
     * handle null as well as each state.
     */
    private LifeCycleStateEnum edimlbxLifeCycleState;

    public LifeCycleStateEnum getEdimlbxLifeCycleState() {
        return edimlbxLifeCycleState;
    }

    protected void setEdimlbxLifeCycleState(LifeCycleStateEnum inEdimlbxLifeCycleState) {
        edimlbxLifeCycleState = inEdimlbxLifeCycleState;
    }
}
