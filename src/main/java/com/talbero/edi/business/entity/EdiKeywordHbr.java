package com.talbero.edi.business.entity;

import com.talbero.framework.persistence.HibernatingEntity;

import java.io.Serializable;
import java.util.Date;

// ------------------------------------------------------------------------
//
// GENERATED CLASS
//
// ------------------------------------------------------------------------

public abstract class EdiKeywordHbr extends HibernatingEntity
    implements Serializable
{
    /**
     * Returns the object's primary key.
     *
     * @return a Serializable representation of this object's primary key
     */
    public Serializable getPrimaryKey()
    {
        return getEdikeywordGkey();
    }

    /**
     * Equality goes by primary key only; an unsaved keyword with a null key equals nothing but
     * itself.
     */
    public boolean equals(Object other)
    {
        if (this == other)
            return true;

		Object id = getEdikeywordGkey();
		if (id == null)
			return false;

        if (! (other instanceof EdiKeywordHbr))
            return false;

        EdiKeywordHbr that = (EdiKeywordHbr) other;
        return id.equals(that.getEdikeywordGkey());
    }

    /**
     * Without a key the identity hash is used, so the hash changes once a key is assigned; avoid
     * putting unsaved keywords in hashed collections.
     */
    public int hashCode()
    {
        Object id = getEdikeywordGkey();
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }

    public Long getEdikeywordGkey()
    {
        return this.edikeywordGkey;
    }

    protected void setEdikeywordGkey(Long edikeywordGkey)
    {
        this.edikeywordGkey = edikeywordGkey;
    }

    public String getEdikeywordAttrType()
    {
        return this.edikeywordAttrType;
    }

    protected void setEdikeywordAttrType(String edikeywordAttrType)
    {
        this.edikeywordAttrType = edikeywordAttrType;
    }

    public String getEdikeywordAttrValue()
    {
        return this.edikeywordAttrValue;
    }

    protected void setEdikeywordAttrValue(String edikeywordAttrValue)
    {
        this.edikeywordAttrValue = edikeywordAttrValue;
    }

    public Date getEdikeywordCreated()
    {
        return this.edikeywordCreated;
    }

    protected void setEdikeywordCreated(Date edikeywordCreated)
    {
        this.edikeywordCreated = edikeywordCreated;
    }

    public String getEdikeywordCreator()
    {
        return this.edikeywordCreator;
    }

    protected void setEdikeywordCreator(String edikeywordCreator)
    {
        this.edikeywordCreator = edikeywordCreator;
    }

    public Date getEdikeywordChanged()
    {
        return this.edikeywordChanged;
    }

    protected void setEdikeywordChanged(Date edikeywordChanged)
    {
        this.edikeywordChanged = edikeywordChanged;
    }

    public String getEdikeywordChanger()
    {
        return this.edikeywordChanger;
    }

    protected void setEdikeywordChanger(String edikeywordChanger)
    {
        this.edikeywordChanger = edikeywordChanger;
    }

    public EdiTransaction getEdikeywordTransaction()
    {
        return this.edikeywordTransaction;
    }

    protected void setEdikeywordTransaction(EdiTransaction edikeywordTransaction)
    {
        this.edikeywordTransaction = edikeywordTransaction;
    }


    // ------------------------------------------------------------------------
    //
    // FIELDS
    //
    // ------------------------------------------------------------------------

    // Primary key
    // Generated from attribute EdiKeyword.edikeywordGkey
    private Long edikeywordGkey;

    // The EDI Keyword attribute type.
    // Generated from attribute EdiKeyword.edikeywordAttrType
    private String edikeywordAttrType;

    // The EDI Keyword value.
    // Generated from attribute EdiKeyword.edikeywordAttrValue
    private String edikeywordAttrValue;

    // The date and time the parent entity was created
    // Generated from attribute EdiKeyword.edikeywordCreated
    private Date edikeywordCreated;

    // The creator login id of the parent entity
	// Generated from attribute EdiKeyword.edikeywordCreator
    private String edikeywordCreator;

    // The date and time the parent entity was changed
	// Generated from attribute EdiKeyword.edikeywordChanged
    private Date edikeywordChanged;

    // The changer login id of the parent entity
	// Generated from attribute EdiKeyword.edikeywordChanger
    private String edikeywordChanger;

    // The EDI Transaction
	// Generated from attribute EdiKeyword.edikeywordTransaction
    private EdiTransaction edikeywordTransaction;
}
