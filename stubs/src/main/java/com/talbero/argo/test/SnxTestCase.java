package com.talbero.argo.test;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.Entity;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.util.ValueObject;
import junit.framework.Assert;
import org.hibernate.EntityMode;
import org.hibernate.Hibernate;
import org.hibernate.metadata.ClassMetadata;
import org.hibernate.type.Type;

import java.util.Date;
import java.util.Set;
import java.util.TreeSet;

/**
 * Stand-in for the host application's SNX test helpers: an entity's persistent properties as a
 * value object (a referenced entity by its key, collections left out), and their comparison after a
 * round trip (audit fields left out).
 */
public class SnxTestCase {

    public static ValueObject getEntityValueObject(Entity inEntity) {
        ClassMetadata metadata = HibernateApi.getInstance().getSessionFactory().getClassMetadata(Hibernate.getClass(inEntity));
        ValueObject vao = new ValueObject(inEntity.getEntityName());
        vao.setEntityPrimaryKey(inEntity.getPrimaryKey());
        String[] names = metadata.getPropertyNames();
        Type[] types = metadata.getPropertyTypes();
        for (int i = 0; i < names.length; i++) {
            if (types[i].isCollectionType()) {
                continue;
            }
            Object value = metadata.getPropertyValue(inEntity, names[i], EntityMode.POJO);
            if (value instanceof Entity) {
                value = ((Entity) value).getPrimaryKey();
            }
            vao.setFieldValue(MetafieldIdFactory.valueOf(names[i]), value);
        }
        return vao;
    }

    public void assertSnxPropertyEquals(String inEntityName, ValueObject inExpected, ValueObject inActual) {
        Set<String> differences = new TreeSet<>();
        for (MetafieldId field : inExpected.getFields()) {
            String name = field.getFieldId();
            if (name.endsWith("Created") || name.endsWith("Creator") || name.endsWith("Changed") || name.endsWith("Changer")) {
                continue;
            }
            Object expected = inExpected.getFieldValue(field);
            Object actual = inActual.getFieldValue(field);
            if (expected instanceof Date && actual instanceof Date) {
                expected = ((Date) expected).getTime();
                actual = ((Date) actual).getTime();
            }
            if (expected == null ? actual != null : !expected.equals(actual)) {
                differences.add(name + ": " + expected + " != " + actual);
            }
        }
        Assert.assertTrue(inEntityName + " differs after the SNX round trip: " + differences, differences.isEmpty());
    }
}
