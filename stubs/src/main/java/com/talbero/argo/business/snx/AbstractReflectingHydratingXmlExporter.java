package com.talbero.argo.business.snx;

import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.PredicateFactory;
import org.hibernate.Hibernate;
import org.hibernate.metadata.ClassMetadata;
import org.jdom.Element;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host application's SNX exporter that works from the entities themselves: for
 * each primary key it loads the entity and lets the subclass make its element; generateEntityElement
 * writes the entity's fields that the field map names as attributes (a field mapped to null is
 * left to the subclass).
 */
public abstract class AbstractReflectingHydratingXmlExporter implements IEntityXmlExporter {

    private final String _entityName;
    private final String[][] _fieldMap;
    private Serializable[] _primaryKeys = new Serializable[0];

    /**
     * The field map holds pairs {field id, attribute name}; the stand-in knows no value translations.
     */
    protected AbstractReflectingHydratingXmlExporter(String inEntityName, String[][] inFieldMap, Map inTranslations) {
        _entityName = inEntityName;
        _fieldMap = inFieldMap;
    }

    public abstract Element createEntityElement(HibernatingEntity inEntity);

    public void setPrimaryKeys(Serializable[] inPrimaryKeys) {
        _primaryKeys = inPrimaryKeys == null ? new Serializable[0] : inPrimaryKeys;
    }

    public Iterator getElementIterator() {
        List<Element> elements = new ArrayList<>();
        for (Serializable key : _primaryKeys) {
            List entities = HibernateApi.getInstance().findEntitiesByDomainQuery(
                    QueryUtils.createDomainQuery(_entityName).addDqPredicate(PredicateFactory.pkEq(key)));
            for (Object entity : entities) {
                elements.add(createEntityElement((HibernatingEntity) entity));
            }
        }
        return elements.iterator();
    }

    protected Element createElement(String inName) {
        return new Element(inName);
    }

    /**
     * Writes each mapped field that the entity has and that holds a value.
     */
    protected void generateEntityElement(Element inElement, HibernatingEntity inEntity) {
        ClassMetadata metadata = HibernateApi.getInstance().getSessionFactory().getClassMetadata(Hibernate.getClass(inEntity));
        List properties = Arrays.asList(metadata.getPropertyNames());
        for (String[] pair : _fieldMap) {
            if (pair[1] != null && properties.contains(pair[0])) {
                String text = SnxUtil.toSnxText(inEntity.getFieldValue(MetafieldIdFactory.valueOf(pair[0])));
                if (text != null) {
                    inElement.setAttribute(pair[1], text);
                }
            }
        }
    }
}
