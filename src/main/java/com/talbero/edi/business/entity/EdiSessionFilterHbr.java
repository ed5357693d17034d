/*
 * Persistent state of a session-to-filter link: a key, audit stamps, a scope, and the linked
 * session and filter. The key drives getPrimaryKey, equals and hashCode together. The setters are
 * protected, so values are set from subclasses or from this package.
 */
package com.talbero.edi.business.entity;

import com.talbero.argo.business.reference.EntitySet;
import com.talbero.framework.persistence.HibernatingEntity;

import java.io.Serializable;
import java.util.Date;

public abstract class EdiSessionFilterHbr extends HibernatingEntity implements Serializable {
    @Override
    public Serializable getPrimaryKey() {
        return getEdisessfltrGkey();
    }

    /**
     * Equal only to itself or to another link with the same non-null key; unsaved links with null
     * keys never match each other.
     */
    @Override
    public boolean equals(Object inOther) {
        if (this == inOther) {
            return true;
        }
        Object id = getEdisessfltrGkey();
        if (id == null) {
            return false;
        }
        if (!(inOther instanceof EdiSessionFilterHbr)) {
            return false;
        }
        final EdiSessionFilterHbr that = (EdiSessionFilterHbr) inOther;
        return id.equals(that.getEdisessfltrGkey());
    }

    /**
     * Identity hash while the key is null and the key's hash afterwards, so the value changes when
     * a key is assigned.
     */
    @Override
    public int hashCode() {
        Object id = getEdisessfltrGkey();
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }
    
    /**
     * Key that EdiSessionFilter also uses to leave its own row out of the duplicate check, and
     * that it names as its natural key field.
     */
    private Long edisessfltrGkey;

    /**
     * Audit stamps, the scope set, and the session and filter pair that EdiSessionFilter keeps
     * unique and that its queries match on.
     */
    private Date edisessfltrCreated;    private String edisessfltrCreator;    private Date edisessfltrChanged;    private String edisessfltrChanger;    private EntitySet edisessfltrScope;    private EdiSession edisessfltrSession;    private EdiFilter edisessfltrFilter;    /**
     * Property getter
     */
    public Long getEdisessfltrGkey() {
        return edisessfltrGkey;
    }

    /**
     * Property setter
     */
    protected void setEdisessfltrGkey(Long edisessfltrGkey) {
        this.edisessfltrGkey = edisessfltrGkey;
    }    /**
     * Property getter
     */
    public Date getEdisessfltrCreated() {
        return edisessfltrCreated;
    }

    /**
     * Property setter
     */
    protected void setEdisessfltrCreated(Date edisessfltrCreated) {
        this.edisessfltrCreated = edisessfltrCreated;
    }    /**
     * Property getter
     */
    public String getEdisessfltrCreator() {
        return edisessfltrCreator;
    }

    /**
     * Property setter
     */
    protected void setEdisessfltrCreator(String edisessfltrCreator) {
        this.edisessfltrCreator = edisessfltrCreator;
    }    /**
     * Property getter
     */
    public Date getEdisessfltrChanged() {
        return edisessfltrChanged;
    }

    /**
     * Property setter
     */
    protected void setEdisessfltrChanged(Date edisessfltrChanged) {
        this.edisessfltrChanged = edisessfltrChanged;
    }    /**
     * Property getter
     */
    public String getEdisessfltrChanger() {
        return edisessfltrChanger;
    }

    /**
     * Property setter
     */
    protected void setEdisessfltrChanger(String edisessfltrChanger) {
        this.edisessfltrChanger = edisessfltrChanger;
    }    /**
     * Property getter
     */
    public EntitySet getEdisessfltrScope() {
        return edisessfltrScope;
    }

    /**
     * Property setter
     */
    protected void setEdisessfltrScope(EntitySet edisessfltrScope) {
        this.edisessfltrScope = edisessfltrScope;
    }

    /**
     * Property getter
     */
    public EdiSession getEdisessfltrSession() {
        // Read by EdiSessionFilter.find on each result and by the duplicate check on this link, so
        // it must be set before either runs.
        return edisessfltrSession;
    }

    /**
     * Property setter
     */
    protected void setEdisessfltrSession(EdiSession edisessfltrSession) {
        this.edisessfltrSession = edisessfltrSession;
    }

    /**
     * Property getter
     */
    public EdiFilter getEdisessfltrFilter() {
        return edisessfltrFilter;
    }

    /**
     * Property setter
     */
    protected void setEdisessfltrFilter(EdiFilter edisessfltrFilter) {
        this.edisessfltrFilter = edisessfltrFilter;
    }


}
