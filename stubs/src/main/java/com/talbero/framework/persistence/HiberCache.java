package com.talbero.framework.persistence;

import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.portal.query.DomainQuery;
import org.hibernate.engine.SessionFactoryImplementor;
import org.hibernate.metadata.ClassMetadata;

import java.util.Arrays;

/**
 * Stand-in for the host application's cache of the mapping: entity names, their classes and the
 * class of a field.
 */
public class HiberCache {

    public static Class entityName2EntityClass(String inEntityName) {
        SessionFactoryImplementor factory = HibernateApi.getInstance().getSessionFactory();
        return factory.getClassMetadata(DomainQuery.Hql.entityClassName(factory, inEntityName)).getMappedClass(org.hibernate.EntityMode.POJO);
    }

    public static String getEntityNameFromClassName(String inClassName) {
        return inClassName.substring(inClassName.lastIndexOf('.') + 1);
    }

    /**
     * The class of the values of a field (a property path of the entity that has its first part).
     */
    public static Class getFieldClass(String inFieldId) {
        SessionFactoryImplementor factory = HibernateApi.getInstance().getSessionFactory();
        String first = inFieldId.split("\\.")[0];
        for (Object metadata : factory.getAllClassMetadata().values()) {
            ClassMetadata cm = (ClassMetadata) metadata;
            if (Arrays.asList(cm.getPropertyNames()).contains(first) || first.equals(cm.getIdentifierPropertyName())) {
                DomainQuery.Hql hql = new DomainQuery.Hql(factory, new DomainQuery(cm.getEntityName()));
                return hql.typeOf(MetafieldIdFactory.valueOf(inFieldId)).getReturnedClass();
            }
        }
        return null;
    }
}
