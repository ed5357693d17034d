package com.talbero.framework.persistence;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.FieldChange;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.AtomizedEnum;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import org.hibernate.Hibernate;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;

/**
 * Stand-in for the host application's base of persistent entities: generic access to a field by
 * its MetafieldId (a property path, read and written through the entity's getters and setters),
 * and the life-cycle hooks that HibernateApi and the CRUD stand-in call before they persist.
 */
public abstract class HibernatingEntity implements Entity, Serializable {

    public abstract Serializable getPrimaryKey();

    /**
     * Sets the entity's key property.
     */
    public void setPrimaryKey(Serializable inKey) {
        String idProperty = HibernateApi.getInstance().getSessionFactory()
                .getClassMetadata(Hibernate.getClass(this)).getIdentifierPropertyName();
        setProperty(this, idProperty, inKey);
    }

    public String getEntityName() {
        return Hibernate.getClass(this).getSimpleName();
    }

    /**
     * The value at the field's path; null when the path passes through a null.
     */
    public Object getFieldValue(MetafieldId inField) {
        Object value = this;
        for (String segment : inField.getQualifiedId().split("\\.")) {
            if (value == null) {
                return null;
            }
            value = getProperty(value, segment);
        }
        return value;
    }

    /**
     * Sets the value at the field's path, converting an atom's key to the atom and an entity's key
     * to the entity.
     */
    public void setFieldValue(MetafieldId inField, Object inValue) {
        String path = inField.getQualifiedId();
        int dot = path.lastIndexOf('.');
        Object target = dot < 0 ? this : getFieldValue(MetafieldIdFactory.valueOf(path.substring(0, dot)));
        if (target != null) {
            setProperty(target, path.substring(dot + 1), inValue);
        }
    }

    /**
     * Applies each change to this entity.
     */
    public void applyFieldChanges(FieldChanges inChanges) {
        if (inChanges == null) {
            return;
        }
        for (Iterator<FieldChange> it = inChanges.getIterator(); it.hasNext(); ) {
            FieldChange change = it.next();
            setFieldValue(change.getMetafieldId(), change.getNewValue());
        }
    }

    /**
     * Sets the field and records the change among the changes being saved.
     */
    protected void setSelfAndFieldChange(MetafieldId inField, Object inValue, FieldChanges inOutMoreChanges) {
        Object prior = getFieldValue(inField);
        setFieldValue(inField, inValue);
        if (inOutMoreChanges != null) {
            inOutMoreChanges.setFieldChange(inField, prior, inValue);
        }
    }

    /**
     * Whether no other entity of this class has the same values in these fields.
     */
    protected boolean isUniqueInClass(MetafieldIdList inFields) {
        HibernateApi api = HibernateApi.getInstance();
        DomainQuery dq = QueryUtils.createDomainQuery(api.getRootEntityName(this));
        for (MetafieldId field : inFields) {
            dq.addDqPredicate(PredicateFactory.eq(field, getFieldValue(field)));
        }
        if (getPrimaryKey() != null) {
            dq.addDqPredicate(PredicateFactory.not(PredicateFactory.pkEq(getPrimaryKey())));
        }
        return !api.existsByDomainQuery(dq);
    }

    protected boolean isUniqueInClass(MetafieldId inField) {
        return isUniqueInClass(new MetafieldIdList(new MetafieldId[]{inField}));
    }

    /**
     * The field that holds the entity's scope (its complex, ...); null where the entity is not scoped.
     */
    public MetafieldId getScopeFieldId() {
        return null;
    }

    /**
     * Called before the entity is inserted or updated, with the changes being saved.
     */
    public void preProcessInsertOrUpdate(FieldChanges inOutMoreChanges) {
    }

    /**
     * Called before the entity is inserted or updated; a severe violation stops the save.
     */
    public BizViolation validateChanges(FieldChanges inChanges) {
        return null;
    }

    /**
     * Called before the entity is deleted.
     */
    public void preProcessDelete(FieldChanges inOutMoreChanges) {
    }

    /**
     * Called before the entity is deleted; a severe violation stops the delete.
     */
    public BizViolation validateDeletion() {
        return null;
    }

    /**
     * Deletes the entity for good.
     */
    public void purge() {
        HibernateApi api = HibernateApi.getInstance();
        boolean prior = api.getObsoletableDeleteEnabled();
        api.setObsoletableDeleteEnabled(false);
        try {
            api.delete(this);
        } finally {
            api.setObsoletableDeleteEnabled(prior);
        }
    }

    private static Method findMethod(Class inClass, String inName, int inParameterCount) {
        for (Class c = inClass; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(inName) && m.getParameterCount() == inParameterCount && !m.isBridge()) {
                    m.setAccessible(true);
                    return m;
                }
            }
        }
        return null;
    }

    private static String capitalize(String inName) {
        return Character.toUpperCase(inName.charAt(0)) + inName.substring(1);
    }

    /** Whether the entity has a getter of the (single) field. */
    public static boolean hasGetter(Object inEntity, MetafieldId inField) {
        String name = capitalize(inField.getQualifiedId());
        return findMethod(inEntity.getClass(), "get" + name, 0) != null || findMethod(inEntity.getClass(), "is" + name, 0) != null;
    }

    static Object getProperty(Object inTarget, String inProperty) {
        Method getter = findMethod(inTarget.getClass(), "get" + capitalize(inProperty), 0);
        if (getter == null) {
            getter = findMethod(inTarget.getClass(), "is" + capitalize(inProperty), 0);
        }
        if (getter == null) {
            throw BizFailure.create("No property " + inProperty + " on " + inTarget.getClass().getSimpleName());
        }
        return invoke(getter, inTarget);
    }

    static void setProperty(Object inTarget, String inProperty, Object inValue) {
        Method setter = findMethod(inTarget.getClass(), "set" + capitalize(inProperty), 1);
        if (setter == null) {
            throw BizFailure.create("No property " + inProperty + " on " + inTarget.getClass().getSimpleName());
        }
        invoke(setter, inTarget, convert(inValue, setter.getParameterTypes()[0]));
    }

    private static Object convert(Object inValue, Class inType) {
        if (inValue == null || inType.isInstance(inValue)) {
            return inValue;
        }
        if (AtomizedEnum.class.isAssignableFrom(inType)) {
            return AtomizedEnum.getEnum(inType, inValue.toString());
        }
        if (HibernatingEntity.class.isAssignableFrom(inType) && inValue instanceof Serializable) {
            return HibernateApi.getInstance().load(inType, (Serializable) inValue);
        }
        if (inType == Long.class && (inValue instanceof Number || inValue instanceof String)) {
            return inValue instanceof Number ? ((Number) inValue).longValue() : Long.valueOf((String) inValue);
        }
        if (inType == Boolean.class && inValue instanceof String) {
            return Boolean.valueOf((String) inValue);
        }
        if (inType == String.class) {
            return inValue instanceof AtomizedEnum ? ((AtomizedEnum) inValue).getKey() : inValue.toString();
        }
        if (inType == String[].class) {
            Object[] items = inValue instanceof Object[] ? (Object[]) inValue : inValue.toString().split(",");
            String[] texts = new String[items.length];
            for (int i = 0; i < items.length; i++) {
                texts[i] = (String) convert(items[i], String.class);
            }
            return texts;
        }
        return inValue;
    }

    private static Object invoke(Method inMethod, Object inTarget, Object... inArgs) {
        try {
            return inMethod.invoke(inTarget, inArgs);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
