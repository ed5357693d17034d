/*
 * Holds the persisted state of a posting rule: its gkey, message class, property group, complex,
 * mapping predicate and change audit fields. Getters are public, while setters are protected, so
 * only subclasses and this package can change a rule. Identity rests only on the gkey, which
 * serves as the primary key and as the basis of both equals and hashCode.
 */
package com.talbero.edi.business.entity;

import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.argo.business.atoms.PropertyGroupEnum;
import com.talbero.argo.business.model.Complex;
import com.talbero.argo.business.model.EntityMappingPredicate;
import com.talbero.framework.persistence.HibernatingEntity;

import java.io.Serializable;
import java.util.Date;

/**
 * EDI posting rules applicable per complex.
 */
@SuppressWarnings({"RedundantIfStatement", "unused"})
public abstract class EdiPostingRuleHbr extends HibernatingEntity implements Serializable {

	@Override
	public Serializable getPrimaryKey() {
		// The gkey is the primary key, so it is null until one is set.
		return getPrulGkey();
	}

	@Override
	public boolean equals(Object other) {
		// Reference equality is checked before the gkey, so an object with a null gkey still
		// equals itself.
		if (this == other) return true;

		Object id = getPrulGkey();
		// With a null gkey an instance equals no other instance, even one whose fields all match.
		if (id == null) return false;

		if (!(other instanceof EdiPostingRuleHbr)) { return false; }
		EdiPostingRuleHbr that = (EdiPostingRuleHbr) other;
		return id.equals(that.getPrulGkey());
	}

	@Override
	public int hashCode() {
		Object id = getPrulGkey();
		// Falls back to the identity hash while the gkey is null, matching equals; the hash
		// changes once a gkey is set, so an instance added to a hash-based collection before that
		// may no longer be found afterwards.
		return id == null ? System.identityHashCode(this) : id.hashCode();
	}

	public Long getPrulGkey() {
		return this.prulGkey;
	}

	protected void setPrulGkey(Long prulGkey) {
		this.prulGkey = prulGkey;
	}

	public EdiMessageClassEnum getPrulEdiMessageClass() {
		return this.prulEdiMessageClass;
	}

	protected void setPrulEdiMessageClass(EdiMessageClassEnum prulEdiMessageClass) {
		this.prulEdiMessageClass = prulEdiMessageClass;
	}

	public PropertyGroupEnum getPrulPropertyGroup() {
		return this.prulPropertyGroup;
	}

	protected void setPrulPropertyGroup(PropertyGroupEnum prulPropertyGroup) {
		this.prulPropertyGroup = prulPropertyGroup;
	}

	public Date getPrulChanged() {
		return this.prulChanged;
	}

	protected void setPrulChanged(Date prulChanged) {
		this.prulChanged = prulChanged;
	}

	public String getPrulChanger() {
		return this.prulChanger;
	}

	protected void setPrulChanger(String prulChanger) {
		this.prulChanger = prulChanger;
	}

	public Complex getPrulComplex() {
		return this.prulComplex;
	}

	protected void setPrulComplex(Complex prulComplex) {
		this.prulComplex = prulComplex;
	}

	public EntityMappingPredicate getPrulMapping() {
		return this.prulMapping;
	}

	protected void setPrulMapping(EntityMappingPredicate prulMapping) {
		this.prulMapping = prulMapping;
	}



    // Read by getPrimaryKey, equals and hashCode.
    private Long prulGkey;
	private EdiMessageClassEnum prulEdiMessageClass;
	private PropertyGroupEnum prulPropertyGroup;
    private Date prulChanged;
	private String prulChanger;
	// associations
	private Complex prulComplex;
	// May be null; EdiPostingRule deletes the old predicate whenever it replaces this value.
	private EntityMappingPredicate prulMapping;

}
