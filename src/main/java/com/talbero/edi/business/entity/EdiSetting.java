/*
 * Persists one setting of an EDI session: a config id and the string value it takes, tied to the
 * session. Identity in equals and hashCode rests on the generated gkey, and the persistent fields
 * change only through protected setters.
 */
package com.talbero.edi.business.entity;

import com.talbero.framework.persistence.HibernatingEntity;

import java.io.Serializable;
import java.util.Date;

/**
 * A setting of an EDI session: the value that a configuration (by its config id) takes for the
 * session's runs.
 */
public class EdiSetting extends HibernatingEntity implements Serializable {

    /**
     * No field is set here, so every property is null until assigned or loaded.
     */
    public EdiSetting() {
    }

    /**
     * Null until the setting is saved.
     */
    public Serializable getPrimaryKey() {
        return getEdistngGkey();
    }

    /**
     * Equal by gkey; an unsaved setting (null gkey) equals only itself.
     */
    public boolean equals(Object inOther) {
        if (this == inOther) {
            return true;
        }
        Object id = getEdistngGkey();
        if (id == null || !(inOther instanceof EdiSetting)) {
            return false;
        }
        return id.equals(((EdiSetting) inOther).getEdistngGkey());
    }

    /**
     * Switches from the identity hash to the gkey's hash once a gkey is assigned, so an unsaved
     * setting held in a hash set is not found there after save.
     */
    public int hashCode() {
        Object id = getEdistngGkey();
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }

    // persistent properties

    private Long edistngGkey;

    public Long getEdistngGkey() {
        return edistngGkey;
    }

    protected void setEdistngGkey(Long inEdistngGkey) {
        edistngGkey = inEdistngGkey;
    }

    private String edistngConfigId;

    public String getEdistngConfigId() {
        return edistngConfigId;
    }

    protected void setEdistngConfigId(String inEdistngConfigId) {
        edistngConfigId = inEdistngConfigId;
    }

    private EdiSession edistngSession;

    public EdiSession getEdistngSession() {
        return edistngSession;
    }

    protected void setEdistngSession(EdiSession inEdistngSession) {
        edistngSession = inEdistngSession;
    }

    /**
     * Held as a String; this class does no parsing or checking of the value.
     */
    private String edistngValue;

    public String getEdistngValue() {
        return edistngValue;
    }

    protected void setEdistngValue(String inEdistngValue) {
        edistngValue = inEdistngValue;
    }

    /**
     * Audit fields with no logic here; only their setters write them.
     */
    private Date edistngCreated;

    public Date getEdistngCreated() {
        return edistngCreated;
    }

    protected void setEdistngCreated(Date inEdistngCreated) {
        edistngCreated = inEdistngCreated;
    }

    private String edistngCreator;

    public String getEdistngCreator() {
        return edistngCreator;
    }

    protected void setEdistngCreator(String inEdistngCreator) {
        edistngCreator = inEdistngCreator;
    }

    private Date edistngChanged;

    public Date getEdistngChanged() {
        return edistngChanged;
    }

    protected void setEdistngChanged(Date inEdistngChanged) {
        edistngChanged = inEdistngChanged;
    }

    private String edistngChanger;

    public String getEdistngChanger() {
        return edistngChanger;
    }

    protected void setEdistngChanger(String inEdistngChanger) {
        edistngChanger = inEdistngChanger;
    }
}
