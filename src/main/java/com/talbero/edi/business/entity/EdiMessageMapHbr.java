/*
 * Holds the persistent columns of an EDI message map as an abstract base that a concrete map class
 * extends. Hibernate fills the fields through the protected setters, and the rest of the code
 * reads them through the public getters. The gkey is the map's identity: getPrimaryKey, equals and
 * hashCode all read it, and a map with no gkey falls back to object identity. The dictionary and
 * map file text pass through Hibernate's javassist FieldHandler when one is set, so those two
 * columns can be loaded lazily. Every other field is a plain read or write.
 */
package com.talbero.edi.business.entity;

import com.talbero.argo.business.reference.EntitySet;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.persistence.HibernatingEntity;

import java.io.Serializable;
import java.util.Date;

import org.hibernate.bytecode.javassist.FieldHandled;
import org.hibernate.bytecode.javassist.FieldHandler;

/**
 * Persistent fields of an EDI message map: the dictionary and map files that translate one message
 * type.
 */
public abstract class EdiMessageMapHbr extends HibernatingEntity implements Serializable, FieldHandled {

    /**
     * Returns the gkey, so the key stays null until a gkey has been set.
     */
    public Serializable getPrimaryKey() {
        return getEdimapGkey();
    }

    /**
     * Equal by gkey; an unsaved entity (null gkey) equals only itself.
     */
    public boolean equals(Object inOther) {
        if (this == inOther) {
            return true;
        }
        Object id = getEdimapGkey();
        // A null argument fails the instanceof test and gives false. Any subclass instance is
        // compared by gkey alone, whatever its other fields hold.
        if (id == null || !(inOther instanceof EdiMessageMapHbr)) {
            return false;
        }
        return id.equals(((EdiMessageMapHbr) inOther).getEdimapGkey());
    }

    /**
     * The identity hash until a gkey is assigned; the hash changes when the entity is saved.
     */
    public int hashCode() {
        Object id = getEdimapGkey();
        // Equal maps share a non-null gkey and therefore one hash. A map put into a hashed set
        // before its gkey is set stays filed there under its identity hash.
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }

    /**
     * Set by Hibernate when it loads the entity; while it is null the lazy fields act as plain
     * fields.
     */
    private transient FieldHandler _fieldHandler;

    /**
     * Hibernate uses this getter and the setter below, both from the FieldHandled interface, to
     * read and install the handler.
     */
    public FieldHandler getFieldHandler() {
        return _fieldHandler;
    }

    public void setFieldHandler(FieldHandler inFieldHandler) {
        _fieldHandler = inFieldHandler;
    }

    private Long edimapGkey;

    public Long getEdimapGkey() {
        return edimapGkey;
    }

    protected void setEdimapGkey(Long inEdimapGkey) {
        edimapGkey = inEdimapGkey;
    }

    private EntitySet edimapScope;

    public EntitySet getEdimapScope() {
        return edimapScope;
    }

    protected void setEdimapScope(EntitySet inEdimapScope) {
        edimapScope = inEdimapScope;
    }

    private String edimapId;

    public String getEdimapId() {
        return edimapId;
    }

    protected void setEdimapId(String inEdimapId) {
        edimapId = inEdimapId;
    }

    private EdiMessageDirectionEnum edimapDirection;

    public EdiMessageDirectionEnum getEdimapDirection() {
        return edimapDirection;
    }

    protected void setEdimapDirection(EdiMessageDirectionEnum inEdimapDirection) {
        edimapDirection = inEdimapDirection;
    }

    /**
     * Dictionary file content, loaded on first access.
     */
    private String edimapDic;

    public String getEdimapDic() {
        // With no handler installed, the field itself holds the whole value.
        if (getFieldHandler() == null) {
            return edimapDic;
        }
        // The handler receives the current field value and returns the text to use, loading the
        // column on first access.
        return (String) getFieldHandler().readObject(this, "edimapDic", edimapDic);
    }

    protected void setEdimapDic(String inEdimapDic) {
        if (getFieldHandler() == null) {
            edimapDic = inEdimapDic;
        } else {
            // The handler receives the old and new text and returns what the field stores, which
            // lets Hibernate see the write.
            edimapDic = (String) getFieldHandler().writeObject(this, "edimapDic", edimapDic, inEdimapDic);
        }
    }

    /**
     * A Boolean rather than a boolean, so null is a third value besides true and false.
     */
    private Boolean edimapIsBuiltIn;

    public Boolean getEdimapIsBuiltIn() {
        return edimapIsBuiltIn;
    }

    protected void setEdimapIsBuiltIn(Boolean inEdimapIsBuiltIn) {
        edimapIsBuiltIn = inEdimapIsBuiltIn;
    }

    /**
     * Map file content, loaded on first access.
     */
    private String edimapFile;

    public String getEdimapFile() {
        if (getFieldHandler() == null) {
            return edimapFile;
        }
        return (String) getFieldHandler().readObject(this, "edimapFile", edimapFile);
    }

    protected void setEdimapFile(String inEdimapFile) {
        if (getFieldHandler() == null) {
            edimapFile = inEdimapFile;
        } else {
            edimapFile = (String) getFieldHandler().writeObject(this, "edimapFile", edimapFile, inEdimapFile);
        }
    }

    private String edimapDesc;

    public String getEdimapDesc() {
        return edimapDesc;
    }

    protected void setEdimapDesc(String inEdimapDesc) {
        edimapDesc = inEdimapDesc;
    }

    /**
     * The message type this map translates. EdiSession copies the type's class into a new session
     * and queries sessions by the type's gkey.
     */
    private EdiMessageType edimapEdiMsgType;

    public EdiMessageType getEdimapEdiMsgType() {
        return edimapEdiMsgType;
    }

    protected void setEdimapEdiMsgType(EdiMessageType inEdimapEdiMsgType) {
        edimapEdiMsgType = inEdimapEdiMsgType;
    }

    /**
     * Audit columns for the created and changed time and user. In this class only the protected
     * setters write them.
     */
    private Date edimapCreated;

    public Date getEdimapCreated() {
        return edimapCreated;
    }

    protected void setEdimapCreated(Date inEdimapCreated) {
        edimapCreated = inEdimapCreated;
    }

    private String edimapCreator;

    public String getEdimapCreator() {
        return edimapCreator;
    }

    protected void setEdimapCreator(String inEdimapCreator) {
        edimapCreator = inEdimapCreator;
    }

    private Date edimapChanged;

    public Date getEdimapChanged() {
        return edimapChanged;
    }

    protected void setEdimapChanged(Date inEdimapChanged) {
        edimapChanged = inEdimapChanged;
    }

    private String edimapChanger;

    public String getEdimapChanger() {
        return edimapChanger;
    }

    protected void setEdimapChanger(String inEdimapChanger) {
        edimapChanger = inEdimapChanger;
    }

    private LifeCycleStateEnum edimapLifeCycleState;

    public LifeCycleStateEnum getEdimapLifeCycleState() {
        return edimapLifeCycleState;
    }

    protected void setEdimapLifeCycleState(LifeCycleStateEnum inEdimapLifeCycleState) {
        edimapLifeCycleState = inEdimapLifeCycleState;
    }
}
