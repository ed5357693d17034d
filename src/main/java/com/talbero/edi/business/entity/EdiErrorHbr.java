/*
 * Holds the persisted fields of an EDI error record: severity, audit stamps for creation and
 * change, an active flag, and links to the batch process, transaction and stored message it
 * concerns. Identity rests on the generated key, and both equals and hashCode read it through
 * getEdierrGkey, so a subclass that overrides that getter changes equality too. Every setter is
 * protected, so only subclasses and code in this package can assign these fields.
 */
package com.talbero.edi.business.entity;

import com.talbero.argo.business.portal.PersistedMessage;
import com.talbero.edi.business.atoms.EdiSeverityEnum;
import com.talbero.framework.persistence.HibernatingEntity;

import java.io.Serializable;
import java.util.Date;

@SuppressWarnings("unused")
public abstract class EdiErrorHbr
		extends HibernatingEntity 
		implements Serializable {
	/**
	 * Returns the generated key, which stays null until one is assigned; equals and hashCode each
	 * handle that null case separately.
	 */
	public Serializable getPrimaryKey() {
		return getEdierrGkey();
	}

	/**
	 *  Determines whether two entities are equal by their primary key.
	 *  @return true if both have the same non-null primary key
	 */
	public boolean equals(Object other) {
		if (this == other)
        	return true;
		// An entity without a key equals only itself, so two unsaved errors with identical fields
		// stay distinct.
		if (getEdierrGkey() == null)
		    return false;
		else if (!(other instanceof EdiErrorHbr))
			return false;
		final EdiErrorHbr that = (EdiErrorHbr)other;
    	return getEdierrGkey().equals(that.getEdierrGkey());
	}
	
	/**
	 * Until a key is set, the hash comes from object identity. It changes once setEdierrGkey
	 * assigns a key, which keeps it consistent with equals before and after the key is set.
	 */
	public int hashCode() {
		return
			getEdierrGkey() == null
				? System.identityHashCode(this)
				: getEdierrGkey().hashCode();
	}
	

	// property: Gkey (primary key)
	private Long edierrGkey;
	public Long getEdierrGkey() {
		return edierrGkey;
	}
	protected void setEdierrGkey(Long edierrGkey) {
		this.edierrGkey = edierrGkey;
	}
	
	// property: Severity
	private EdiSeverityEnum edierrSeverity;
	public EdiSeverityEnum getEdierrSeverity() {
		return edierrSeverity;
	}
	protected void setEdierrSeverity(EdiSeverityEnum edierrSeverity) {
		this.edierrSeverity = edierrSeverity;
	}
	
	// property: Created
	private Date edierrCreated;
	public Date getEdierrCreated() {
		return edierrCreated;
	}
	protected void setEdierrCreated(Date edierrCreated) {
		this.edierrCreated = edierrCreated;
	}
	
	// property: Creator
	private String edierrCreator;
	public String getEdierrCreator() {
		return edierrCreator;
	}
	protected void setEdierrCreator(String edierrCreator) {
		this.edierrCreator = edierrCreator;
	}
	
	// property: Changed
	private Date edierrChanged;
	public Date getEdierrChanged() {
		return edierrChanged;
	}
	protected void setEdierrChanged(Date edierrChanged) {
		this.edierrChanged = edierrChanged;
	}
	
	// property: Changer
	private String edierrChanger;
	public String getEdierrChanger() {
		return edierrChanger;
	}
	protected void setEdierrChanger(String edierrChanger) {
		this.edierrChanger = edierrChanger;
	}
	
	// property: Active
	private Boolean edierrIsActive;
	public Boolean getEdierrIsActive() {
		return edierrIsActive;
	}
	protected void setEdierrIsActive(Boolean edierrIsActive) {
		this.edierrIsActive = edierrIsActive;
	}
	
	// property: BatchProcess
	private EdiBatchProcess edierrBatchProcess;
    public EdiBatchProcess getEdierrBatchProcess() {
        return edierrBatchProcess;
    }
    protected void setEdierrBatchProcess(EdiBatchProcess edierrBatchProcess) {
        this.edierrBatchProcess = edierrBatchProcess;
    }
	
	// property: Transaction
	private EdiTransaction edierrTransaction;
    public EdiTransaction getEdierrTransaction() {
        return edierrTransaction;
    }
    protected void setEdierrTransaction(EdiTransaction edierrTransaction) {
        this.edierrTransaction = edierrTransaction;
    }
	
	// property: Message
	private PersistedMessage edierrMessage;
    public PersistedMessage getEdierrMessage() {
        return edierrMessage;
    }
    protected void setEdierrMessage(PersistedMessage edierrMessage) {
        this.edierrMessage = edierrMessage;
    }
}
