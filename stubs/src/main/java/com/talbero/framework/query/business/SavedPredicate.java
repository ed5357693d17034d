package com.talbero.framework.query.business;

import com.talbero.framework.business.atoms.PredicateVerbEnum;
import com.talbero.framework.persistence.HibernatingEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Stand-in for the host application's saved predicate: a stored query condition (verb, field,
 * value), combined with its ordered child conditions; an EDI session's extract filter.
 */
public class SavedPredicate extends HibernatingEntity {

    private Long prdctGkey;
    private PredicateVerbEnum prdctVerb;
    private String prdctMetafield;
    private String prdctValue;
    private String prdctUiValue;
    private Long prdctOrder;
    private Boolean prdctNegated;
    private SavedPredicate prdctParentPrdct;
    private List prdctChildPrdctList;

    public Serializable getPrimaryKey() {
        return prdctGkey;
    }

    public Long getPrdctGkey() {
        return prdctGkey;
    }

    protected void setPrdctGkey(Long inPrdctGkey) {
        prdctGkey = inPrdctGkey;
    }

    public PredicateVerbEnum getPrdctVerb() {
        return prdctVerb;
    }

    protected void setPrdctVerb(PredicateVerbEnum inPrdctVerb) {
        prdctVerb = inPrdctVerb;
    }

    public String getPrdctMetafield() {
        return prdctMetafield;
    }

    protected void setPrdctMetafield(String inPrdctMetafield) {
        prdctMetafield = inPrdctMetafield;
    }

    public String getPrdctValue() {
        return prdctValue;
    }

    public void setPrdctValue(String inPrdctValue) {
        prdctValue = inPrdctValue;
    }

    public String getPrdctUiValue() {
        return prdctUiValue;
    }

    protected void setPrdctUiValue(String inPrdctUiValue) {
        prdctUiValue = inPrdctUiValue;
    }

    public Long getPrdctOrder() {
        return prdctOrder;
    }

    protected void setPrdctOrder(Long inPrdctOrder) {
        prdctOrder = inPrdctOrder;
    }

    public Boolean getPrdctNegated() {
        return prdctNegated;
    }

    protected void setPrdctNegated(Boolean inPrdctNegated) {
        prdctNegated = inPrdctNegated;
    }

    public SavedPredicate getPrdctParentPrdct() {
        return prdctParentPrdct;
    }

    protected void setPrdctParentPrdct(SavedPredicate inPrdctParentPrdct) {
        prdctParentPrdct = inPrdctParentPrdct;
    }

    /**
     * The child conditions in their order.
     */
    public List<SavedPredicate> getPrdctChildPrdctList() {
        return prdctChildPrdctList;
    }

    protected void setPrdctChildPrdctList(List inPrdctChildPrdctList) {
        prdctChildPrdctList = inPrdctChildPrdctList;
    }

    public boolean equals(Object inOther) {
        return this == inOther || prdctGkey != null && inOther instanceof SavedPredicate && prdctGkey.equals(((SavedPredicate) inOther).getPrdctGkey());
    }

    public int hashCode() {
        return prdctGkey == null ? System.identityHashCode(this) : prdctGkey.hashCode();
    }
}
