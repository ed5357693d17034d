package com.talbero.argo.test;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.Entity;
import com.talbero.framework.persistence.HiberCache;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.portal.FieldChange;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.util.AtomizedEnum;
import org.hibernate.mapping.PersistentClass;
import org.hibernate.mapping.Property;
import org.hibernate.type.ManyToOneType;
import org.hibernate.type.Type;

import java.lang.reflect.Constructor;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Stand-in for the host application's maker of test entities with random values, saved in the
 * unit of work that is open. The given field changes are applied to every entity made that has the
 * field, and an entity another one refers to is made when a change names one of its fields. With
 * the fewest changes only the names and ids (String properties ending in Name or Id) get random
 * values; with the most, every simple property (text, number, flag, date, atom) does.
 */
public class RandomEntity {

    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    private final FieldChanges _changes;
    private final Random _random = new Random();

    public RandomEntity(FieldChanges inChanges) {
        _changes = inChanges == null ? new FieldChanges() : inChanges;
    }

    public Entity getEntityWithMinChanges(String inEntityName) {
        return make(HiberCache.entityName2EntityClass(inEntityName), false);
    }

    public Entity getEntityWithMaxChanges(String inEntityName) {
        return make(HiberCache.entityName2EntityClass(inEntityName), true);
    }

    private HibernatingEntity make(Class inClass, boolean inAllProperties) {
        PersistentClass mapping = HibernateApi.getInstance().getConfiguration().getClassMapping(inClass.getName());
        HibernatingEntity entity;
        try {
            Constructor constructor = inClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            entity = (HibernatingEntity) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make " + inClass.getName(), e);
        }
        for (Iterator it = mapping.getPropertyIterator(); it.hasNext(); ) {
            Property property = (Property) it.next();
            MetafieldId field = MetafieldIdFactory.valueOf(property.getName());
            Type type = property.getType();
            if (_changes.hasFieldChange(field)) {
                entity.setFieldValue(field, _changes.getFieldChange(field).getNewValue());
            } else if (type instanceof ManyToOneType) {
                Class target = type.getReturnedClass();
                if (namesFieldOf(target)) {
                    entity.setFieldValue(field, make(target, inAllProperties));
                }
            } else if (!type.isCollectionType() && !isAuditField(property.getName())) {
                Object value = randomValue(property.getName(), type.getReturnedClass(), inAllProperties);
                if (value != null) {
                    entity.setFieldValue(field, value);
                }
            }
        }
        HibernateApi.getInstance().save(entity);
        return entity;
    }

    /** Whether a change names a persistent property of the class. */
    private boolean namesFieldOf(Class inClass) {
        PersistentClass mapping = HibernateApi.getInstance().getConfiguration().getClassMapping(inClass.getName());
        if (mapping == null) {
            return false;
        }
        for (Iterator it = _changes.getIterator(); it.hasNext(); ) {
            String fieldId = ((FieldChange) it.next()).getMetafieldId().getFieldId();
            for (Iterator props = mapping.getPropertyIterator(); props.hasNext(); ) {
                if (((Property) props.next()).getName().equals(fieldId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isAuditField(String inName) {
        return inName.endsWith("Created") || inName.endsWith("Creator") || inName.endsWith("Changed") || inName.endsWith("Changer");
    }

    private Object randomValue(String inName, Class inClass, boolean inAllProperties) {
        if (String.class.equals(inClass)) {
            return inAllProperties || inName.endsWith("Name") || inName.endsWith("Id") ? randomText(10) : null;
        }
        if (!inAllProperties) {
            return null;
        }
        if (Boolean.class.equals(inClass)) {
            return _random.nextBoolean();
        }
        if (Long.class.equals(inClass)) {
            return (long) _random.nextInt(1000);
        }
        if (Date.class.isAssignableFrom(inClass)) {
            return new Date(System.currentTimeMillis() / 1000 * 1000);
        }
        if (AtomizedEnum.class.isAssignableFrom(inClass)) {
            List atoms = AtomizedEnum.getEnumList(inClass);
            return atoms.isEmpty() ? null : atoms.get(_random.nextInt(atoms.size()));
        }
        return null;
    }

    private String randomText(int inLength) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < inLength; i++) {
            sb.append(CHARS.charAt(_random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
