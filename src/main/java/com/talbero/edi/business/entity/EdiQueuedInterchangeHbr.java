/*
 * Holds the persisted state of a queued interchange: its gkey, file name, mailbox, and creation
 * and change audit fields. Getters are public and setters protected. Identity rests only on the
 * gkey, which serves as the primary key and as the basis of both equals and hashCode.
 */
package com.talbero.edi.business.entity;

import com.talbero.framework.persistence.HibernatingEntity;

import java.io.Serializable;
import java.util.Date;

public abstract class EdiQueuedInterchangeHbr extends HibernatingEntity implements Serializable {

	public Serializable getPrimaryKey() {
		return getEdiquinGkey();
	}
	
	/**
	 * Reference equality comes first; otherwise two instances are equal only when both carry the
	 * same non-null gkey, so an instance with a null gkey equals only itself.
	 */
	public boolean equals(Object other) {
		if (this == other) return true;

		Object id = getEdiquinGkey();
		if(id == null) return false;

		if(!(other instanceof EdiQueuedInterchangeHbr)) return false;
		EdiQueuedInterchangeHbr that = (EdiQueuedInterchangeHbr) other;
		return id.equals(that.getEdiquinGkey());
	}

	public int hashCode() {
		Object id = getEdiquinGkey();
		// Uses the identity hash while the gkey is null, which keeps it consistent with equals;
		// the value changes once a gkey is set.
		return id == null ? System.identityHashCode(this) : id.hashCode();
	}

	public Long getEdiquinGkey() {
		return this.ediquinGkey;
	}

	protected void setEdiquinGkey(Long ediquinGkey) {
		this.ediquinGkey = ediquinGkey;
	}

	public String getEdiquinFileName() {
		return this.ediquinFileName;
	}

	protected void setEdiquinFileName(String ediquinFileName) {
		this.ediquinFileName = ediquinFileName;
	}

	public Date getEdiquinCreated() {
		return this.ediquinCreated;
	}

	protected void setEdiquinCreated(Date ediquinCreated) {
		this.ediquinCreated = ediquinCreated;
	}

	public String getEdiquinCreator() {
		return this.ediquinCreator;
	}

	protected void setEdiquinCreator(String ediquinCreator) {
		this.ediquinCreator = ediquinCreator;
	}

	public Date getEdiquinChanged() {
		return this.ediquinChanged;
	}

	protected void setEdiquinChanged(Date ediquinChanged) {
		this.ediquinChanged = ediquinChanged;
	}

	public String getEdiquinChanger() {
		return this.ediquinChanger;
	}

	protected void setEdiquinChanger(String ediquinChanger) {
		this.ediquinChanger = ediquinChanger;
	}

	public EdiMailbox getEdiquinMlbx() {
		return this.ediquinMlbx;
	}

	protected void setEdiquinMlbx(EdiMailbox ediquinMlbx) {
		this.ediquinMlbx = ediquinMlbx;
	}


	/**
	 * Null until set; getPrimaryKey, equals and hashCode all read it.
	 */
	private Long ediquinGkey;
	/**
	 * The name that send resolves through FileUtil.getFile and that receive passes to the adaptor.
	 */
	private String ediquinFileName;
    private Date ediquinCreated;
	private String ediquinCreator;
	private Date ediquinChanged;
	private String ediquinChanger;
	// associations
	private EdiMailbox ediquinMlbx;
}
