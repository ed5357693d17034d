package com.talbero.framework.query.business;

import com.talbero.argo.business.snx.SnxUtil;
import com.talbero.framework.business.atoms.PredicateVerbEnum;
import com.talbero.framework.persistence.HibernatingEntity;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.portal.KeyValuePair;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.Junction;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.portal.query.PredicateIntf;
import com.talbero.framework.util.ValueHolder;

import org.jdom.Element;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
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

    private static final String E_PREDICATE = "predicate";
    private static final String A_VERB = "verb";
    private static final String A_METAFIELD = "metafield";
    private static final String A_VALUE = "value";
    private static final String A_UI_VALUE = "ui-value";
    private static final String A_ORDER = "order";
    private static final String A_NEGATED = "negated";

    public SavedPredicate() {
    }

    /**
     * A new (unsaved) condition from an SNX predicate element, with its child predicate elements
     * as child conditions.
     */
    public SavedPredicate(Element inPredicateElement) {
        prdctVerb = (PredicateVerbEnum) PredicateVerbEnum.getEnum(PredicateVerbEnum.class, inPredicateElement.getAttributeValue(A_VERB));
        prdctMetafield = inPredicateElement.getAttributeValue(A_METAFIELD);
        prdctValue = inPredicateElement.getAttributeValue(A_VALUE);
        prdctUiValue = inPredicateElement.getAttributeValue(A_UI_VALUE);
        String order = inPredicateElement.getAttributeValue(A_ORDER);
        prdctOrder = order == null ? null : Long.valueOf(order);
        prdctNegated = "Y".equals(inPredicateElement.getAttributeValue(A_NEGATED));
        prdctChildPrdctList = new ArrayList();
        for (Object child : inPredicateElement.getChildren(E_PREDICATE, inPredicateElement.getNamespace())) {
            SavedPredicate childPredicate = new SavedPredicate((Element) child);
            childPredicate.prdctParentPrdct = this;
            prdctChildPrdctList.add(childPredicate);
        }
    }

    /**
     * A new (unsaved) condition from a value holder of its fields (prdctVerb, prdctMetafield,
     * prdctValue, prdctUiValue, prdctOrder, prdctNegated, prdctChildPrdctList of value holders).
     */
    public SavedPredicate(ValueHolder inValues) {
        Object verb = inValues.getFieldValue(MetafieldIdFactory.valueOf("prdctVerb"));
        prdctVerb = verb instanceof PredicateVerbEnum || verb == null ? (PredicateVerbEnum) verb
                : (PredicateVerbEnum) PredicateVerbEnum.getEnum(PredicateVerbEnum.class, verb.toString());
        Object metafield = inValues.getFieldValue(MetafieldIdFactory.valueOf("prdctMetafield"));
        prdctMetafield = metafield == null ? null : metafield.toString();
        Object value = inValues.getFieldValue(MetafieldIdFactory.valueOf("prdctValue"));
        prdctValue = value == null ? null : value.toString();
        Object uiValue = inValues.getFieldValue(MetafieldIdFactory.valueOf("prdctUiValue"));
        prdctUiValue = uiValue == null ? null : uiValue.toString();
        Object order = inValues.getFieldValue(MetafieldIdFactory.valueOf("prdctOrder"));
        prdctOrder = order == null ? null : Long.valueOf(order.toString());
        prdctNegated = Boolean.TRUE.equals(inValues.getFieldValue(MetafieldIdFactory.valueOf("prdctNegated")));
        prdctChildPrdctList = new ArrayList();
        Object children = inValues.getFieldValue(MetafieldIdFactory.valueOf("prdctChildPrdctList"));
        if (children instanceof List) {
            for (Object child : (List) children) {
                SavedPredicate childPredicate = new SavedPredicate((ValueHolder) child);
                childPredicate.prdctParentPrdct = this;
                prdctChildPrdctList.add(childPredicate);
            }
        }
    }

    /**
     * Writes this condition into the element itself (inIsPredicateElement) or into a new predicate
     * child of it, with a predicate child per child condition, in the element's namespace.
     */
    public void toSnxElement(Element inElement, boolean inIsPredicateElement) {
        Element element = inElement;
        if (!inIsPredicateElement) {
            element = new Element(E_PREDICATE, inElement.getNamespace());
            inElement.addContent(element);
        }
        setSnxAttribute(element, A_VERB, SnxUtil.toSnxText(prdctVerb));
        setSnxAttribute(element, A_METAFIELD, prdctMetafield);
        setSnxAttribute(element, A_VALUE, prdctValue);
        setSnxAttribute(element, A_UI_VALUE, prdctUiValue);
        setSnxAttribute(element, A_ORDER, SnxUtil.toSnxText(prdctOrder));
        setSnxAttribute(element, A_NEGATED, SnxUtil.toSnxText(prdctNegated));
        if (prdctChildPrdctList != null) {
            for (Object child : prdctChildPrdctList) {
                ((SavedPredicate) child).toSnxElement(element, false);
            }
        }
    }

    private static void setSnxAttribute(Element inElement, String inName, String inText) {
        if (inText != null) {
            inElement.setAttribute(inName, inText);
        }
    }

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

    /**
     * The predicate as a query condition: a junction (AND / OR) of its children, else its field
     * compared with its value by its verb; negated when marked so.
     */
    public PredicateIntf getExecutablePredicate() {
        final PredicateIntf predicate;
        final List<KeyValuePair> values = new ArrayList<>();
        String verb = prdctVerb == null ? "AND" : prdctVerb.getKey();
        if ("AND".equals(verb) || "OR".equals(verb)) {
            Junction junction = "AND".equals(verb) ? PredicateFactory.conjunction() : PredicateFactory.disjunction();
            if (prdctChildPrdctList != null) {
                for (Object child : prdctChildPrdctList) {
                    PredicateIntf childPredicate = ((SavedPredicate) child).getExecutablePredicate();
                    junction.add(childPredicate);
                    values.addAll(Arrays.asList(childPredicate.getFieldValues()));
                }
            }
            predicate = junction;
        } else {
            MetafieldId field = MetafieldIdFactory.valueOf(prdctMetafield);
            predicate = PredicateFactory.createPredicate(null, field, prdctVerb, prdctValue);
            values.add(new KeyValuePair(field, prdctValue));
        }
        final PredicateIntf executable = Boolean.TRUE.equals(prdctNegated) ? PredicateFactory.not(predicate) : predicate;
        final String text = toText();
        return new PredicateIntf() {
            public String toHql(DomainQuery.Hql inHql) {
                return executable.toHql(inHql);
            }

            public KeyValuePair[] getFieldValues() {
                return values.toArray(new KeyValuePair[0]);
            }

            public String toString() {
                return text;
            }
        };
    }

    private String toText() {
        String verb = prdctVerb == null ? "AND" : prdctVerb.getKey();
        StringBuilder sb = new StringBuilder(Boolean.TRUE.equals(prdctNegated) ? "NOT " : "");
        if ("AND".equals(verb) || "OR".equals(verb)) {
            sb.append('(');
            if (prdctChildPrdctList != null) {
                for (int i = 0; i < prdctChildPrdctList.size(); i++) {
                    sb.append(i == 0 ? "" : " " + verb + " ").append(((SavedPredicate) prdctChildPrdctList.get(i)).toText());
                }
            }
            return sb.append(')').toString();
        }
        return sb.append(prdctMetafield).append(' ').append(verb).append(' ').append(prdctValue).toString();
    }
}
