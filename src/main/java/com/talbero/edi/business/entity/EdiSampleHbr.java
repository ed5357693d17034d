/*
 * Persistent state of an EDI sample: a string key, a message class and an XML body. Identity rests
 * on the key alone. The XML property goes through a Hibernate field handler when one is installed,
 * so the body is read and written through the handler rather than directly.
 */
package com.talbero.edi.business.entity;

import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.framework.persistence.HibernatingEntity;

import java.io.Serializable;

import org.hibernate.bytecode.javassist.FieldHandled;
import org.hibernate.bytecode.javassist.FieldHandler;

public abstract class EdiSampleHbr extends HibernatingEntity implements Serializable, FieldHandled {
    @Override
    public Serializable getPrimaryKey() {
        return getEdismplId();
    }

    /**
     * Two instances are equal only when they are the same object or share a non-null key; an
     * unsaved instance with a null key equals nothing but itself.
     */
    @Override
    public boolean equals(Object inOther) {
        if (this == inOther) {
            return true;
        }
        Object id = getEdismplId();
        if (id == null) {
            return false;
        }
        if (!(inOther instanceof EdiSampleHbr)) {
            return false;
        }
        final EdiSampleHbr that = (EdiSampleHbr) inOther;
        return id.equals(that.getEdismplId());
    }

    /**
     * Falls back to identity hashing while the key is null, so the hash value changes once a key
     * is set.
     */
    @Override
    public int hashCode() {
        Object id = getEdismplId();
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }

    private transient FieldHandler _fieldHandler;

    public FieldHandler getFieldHandler() {
        return _fieldHandler;
    }

    public void setFieldHandler(FieldHandler inFieldHandler) {
        _fieldHandler = inFieldHandler;
    }
    
    private String edismplId;
    
    private EdiMessageClassEnum edismplMsgClass;    private String edismplXml;

    /**
     * Property getter
     */
    public String getEdismplId() {
        return edismplId;
    }

    /**
     * Property setter
     */
    protected void setEdismplId(String edismplId) {
        this.edismplId = edismplId;
    }    /**
     * Property getter
     */
    public EdiMessageClassEnum getEdismplMsgClass() {
        return edismplMsgClass;
    }

    /**
     * Property setter
     */
    protected void setEdismplMsgClass(EdiMessageClassEnum edismplMsgClass) {
        this.edismplMsgClass = edismplMsgClass;
    }    /**
     * Property getter
     */
    public String getEdismplXml() {
        // With no handler the raw field is returned; otherwise the handler's readObject supplies
        // the value, and the current field is passed in as well.
        return (String) (getFieldHandler() == null ? edismplXml : getFieldHandler().readObject(this, "edismplXml", edismplXml));
    }

    /**
     * Property setter
     */
    protected void setEdismplXml(String edismplXml) {
        // Without a handler the value is stored directly; with one, writeObject receives the old
        // and new values, and whatever it returns is what gets stored.
        if (getFieldHandler() == null) {
            this.edismplXml = edismplXml;
        }
        else {
            this.edismplXml = (String) getFieldHandler().writeObject(this, "edismplXml", this.edismplXml,edismplXml);
        }
    }
}
