package com.talbero.argo.business.snx;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.ValueHolder;
import org.jdom.Element;
import org.jdom.Namespace;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host application's base of SNX exporters that work from a query: for each
 * primary key it runs the subclass's query (with the life-cycle state field, if the subclass names
 * one) on that entity and lets the subclass make the element from the row, whose values
 * getProperty gives; the life-cycle state is then written as attribute life-cycle-state. Values
 * are written as SnxUtil.toSnxText gives them; a null value writes no attribute.
 */
public abstract class AbstractSnxXmlExporter implements IEntityXmlExporter {

    private static final String A_LIFE_CYCLE_STATE = "life-cycle-state";

    private final Namespace _namespace;
    private Serializable[] _primaryKeys = new Serializable[0];
    private ValueHolder _row;

    /**
     * The stand-in knows no value translations; a null namespace is the SNX namespace.
     */
    protected AbstractSnxXmlExporter(Map inTranslations, Namespace inNamespace) {
        _namespace = inNamespace == null ? Namespace.NO_NAMESPACE : inNamespace;
    }

    protected abstract DomainQuery createScalarQuery();

    protected abstract Element createOneEntityElement();

    protected MetafieldId getLifeCycleStateField() {
        return null;
    }

    public void setPrimaryKeys(Serializable[] inPrimaryKeys) {
        _primaryKeys = inPrimaryKeys == null ? new Serializable[0] : inPrimaryKeys;
    }

    public Iterator getElementIterator() {
        List<Element> elements = new ArrayList<>();
        MetafieldId lifeCycleStateField = getLifeCycleStateField();
        for (Serializable key : _primaryKeys) {
            DomainQuery dq = createScalarQuery();
            if (lifeCycleStateField != null) {
                dq.addDqField(lifeCycleStateField);
            }
            dq.addDqPredicate(PredicateFactory.pkEq(key));
            QueryResult result = HibernateApi.getInstance().findValuesByDomainQuery(dq);
            for (int i = 0; i < result.getTotalResultCount(); i++) {
                _row = result.getValueHolder(i);
                Element element = createOneEntityElement();
                if (lifeCycleStateField != null) {
                    setOptionalAttributeFromField(element, A_LIFE_CYCLE_STATE, lifeCycleStateField);
                }
                elements.add(element);
            }
        }
        _row = null;
        return elements.iterator();
    }

    /**
     * The value of the field in the row being exported.
     */
    protected Object getProperty(MetafieldId inField) {
        return _row == null ? null : _row.getFieldValue(inField);
    }

    protected Element createElement(String inName) {
        return new Element(inName, _namespace);
    }

    protected void addContent(Element inElement, String inText) {
        if (inText != null) {
            inElement.addContent(inText);
        }
    }

    protected void setAttribute(Element inElement, String inName, Object inValue) {
        String text = SnxUtil.toSnxText(inValue);
        if (text != null) {
            inElement.setAttribute(inName, text);
        }
    }

    protected void setOptionalAttribute(Element inElement, String inName, Object inValue) {
        setAttribute(inElement, inName, inValue);
    }

    protected void setAttributeFromField(Element inElement, String inName, MetafieldId inField) {
        setAttribute(inElement, inName, getProperty(inField));
    }

    protected void setOptionalAttributeFromField(Element inElement, String inName, MetafieldId inField) {
        setAttribute(inElement, inName, getProperty(inField));
    }
}
