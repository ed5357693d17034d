package com.talbero.edi.business.entity;

import com.talbero.argo.business.reference.EntitySet;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.framework.persistence.ReferenceEntity;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

/**
 * Abstract base holding the persisted filter fields; equality and hashing both rest on the gkey
 * alone.
 */
@SuppressWarnings("unused")
public abstract class EdiFilterHbr extends ReferenceEntity implements Serializable
{

    /**
     * The primary key is the gkey, so it is null until one has been assigned.
     */
    @Override
    public Serializable getPrimaryKey()
    {
        return getEdifltrGkey();
    }


    /**
     * Equality based on the gkey.
     *
     * @param other other object to test equality with
     * @return true if equal, else false
     */
    @Override
    public boolean equals(Object other)
    {
        if (this == other)
        {
            return true;
        }

        // A transient entity with no gkey yet is equal only to itself, because the identity check
        // above is the one path that returns true for it.
        Object id = getEdifltrGkey();

        if (id == null)
        {
            return false;
        }

        // Any EdiFilterHbr subclass instance with the same gkey counts as equal, so equality does
        // not depend on the concrete class.
        if (!(other instanceof EdiFilterHbr))
        {
            return false;
        }

        EdiFilterHbr that = (EdiFilterHbr) other;

        return id.equals(that.getEdifltrGkey());
    }

    /**
     * Hash code based on the gkey.
     *
     * @return hash code based on gkey.
     */
    @Override
    public int hashCode()
    {
        Object id = getEdifltrGkey();
        // Before a gkey is assigned the hash is the identity hash, and it changes once the gkey is
        // set, so an unsaved filter placed in a hashed set will not be found there after saving.
        return (id == null) ? System.identityHashCode(this) : id.hashCode();
    }

    private Long edifltrGkey;
    private String edifltrName;
    private EdiMessageDirectionEnum edifltrDirection;
    private Date edifltrCreated;
    private String edifltrCreator;
    private Date edifltrChanged;
    private String edifltrChanger;
    private EntitySet edifltrScope;
    /**
     * Raw Set with no element type, so callers must cast what they read from it.
     */
    private Set edifltrFltrEn;

    /**
     * Getter for the Long property.
     *
     * @return Long
     */
    public Long getEdifltrGkey()
    {
        return edifltrGkey;
    }

    /**
     * Setter for the Long property.
     *
     * @param edifltrGkey Long existing value.
     */
    protected void setEdifltrGkey(Long edifltrGkey)
    {
        this.edifltrGkey = edifltrGkey;
    }

    /**
     * Getter for the String property.
     *
     * @return String
     */
    public String getEdifltrName()
    {
        return edifltrName;
    }

    /**
     * Setter for the String property.
     *
     * @param edifltrName String existing value.
     */
    protected void setEdifltrName(String edifltrName)
    {
        this.edifltrName = edifltrName;
    }

    /**
     * Getter for the EdiMessageDirectionEnum property.
     *
     * @return EdiMessageDirectionEnum
     */
    public EdiMessageDirectionEnum getEdifltrDirection()
    {
        return edifltrDirection;
    }

    /**
     * Setter for the EdiMessageDirectionEnum property.
     *
     * @param edifltrDirection EdiMessageDirectionEnum existing value.
     */
    protected void setEdifltrDirection(EdiMessageDirectionEnum edifltrDirection)
    {
        this.edifltrDirection = edifltrDirection;
    }

    /**
     * Getter for the Date property.
     *
     * @return Date
     */
    public Date getEdifltrCreated()
    {
        return edifltrCreated;
    }

    /**
     * Setter for the Date property.
     *
     * @param edifltrCreated Date existing value.
     */
    protected void setEdifltrCreated(Date edifltrCreated)
    {
        this.edifltrCreated = edifltrCreated;
    }

    /**
     * Getter for the String property.
     *
     * @return String
     */
    public String getEdifltrCreator()
    {
        return edifltrCreator;
    }

    /**
     * Setter for the String property.
     *
     * @param edifltrCreator String existing value.
     */
    protected void setEdifltrCreator(String edifltrCreator)
    {
        this.edifltrCreator = edifltrCreator;
    }

    /**
     * Getter for the Date property.
     *
     * @return Date
     */
    public Date getEdifltrChanged()
    {
        return edifltrChanged;
    }

    /**
     * Setter for the Date property.
     *
     * @param edifltrChanged Date existing value.
     */
    protected void setEdifltrChanged(Date edifltrChanged)
    {
        this.edifltrChanged = edifltrChanged;
    }

    /**
     * Getter for the String property.
     *
     * @return String
     */
    public String getEdifltrChanger()
    {
        return edifltrChanger;
    }

    /**
     * Setter for the String property.
     *
     * @param edifltrChanger String existing value.
     */
    protected void setEdifltrChanger(String edifltrChanger)
    {
        this.edifltrChanger = edifltrChanger;
    }

    /**
     * Getter for the EntitySet property.
     *
     * @return EntitySet
     */
    public EntitySet getEdifltrScope()
    {
        return edifltrScope;
    }

    /**
     * Setter for the EntitySet property.
     *
     * @param edifltrScope EntitySet existing value.
     */
    protected void setEdifltrScope(EntitySet edifltrScope)
    {
        this.edifltrScope = edifltrScope;
    }

    /**
     * Getter for the Set property.
     *
     * @return Set
     */
    public Set getEdifltrFltrEn()
    {
        return edifltrFltrEn;
    }

    /**
     * Setter for the Set property.
     *
     * @param edifltrFltrEn Set existing value.
     */
    protected void setEdifltrFltrEn(Set edifltrFltrEn)
    {
        this.edifltrFltrEn = edifltrFltrEn;
    }

}
