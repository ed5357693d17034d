package com.talbero.argo;

import com.talbero.framework.persistence.HibernateApi;
import junit.framework.TestCase;
import org.hibernate.mapping.PersistentClass;
import org.hibernate.mapping.Property;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * Stand-in for the host application's check that a module's entity classes do not override the
 * getters and setters of their persistent properties (Hibernate calls them when it loads and
 * saves, so logic added in an override would run there too).
 */
public abstract class CheckOverrideOfGetterSetterTestCase extends TestCase {

    protected CheckOverrideOfGetterSetterTestCase(String inName) {
        super(inName);
    }

    /**
     * The dotted package fragment of the module's classes (".edi.").
     */
    public abstract String getModuleName();

    public void testNoOverriddenPersistentGettersAndSetters() {
        Set<String> overrides = new TreeSet<>();
        for (Iterator it = HibernateApi.getInstance().getConfiguration().getClassMappings(); it.hasNext(); ) {
            PersistentClass mapping = (PersistentClass) it.next();
            if (!mapping.getClassName().contains(getModuleName())) {
                continue;
            }
            Class mapped = mapping.getMappedClass();
            for (Iterator properties = mapping.getPropertyIterator(); properties.hasNext(); ) {
                Property property = (Property) properties.next();
                addIfOverridden(mapped, property.getGetter(mapped).getMethod(), overrides);
                addIfOverridden(mapped, property.getSetter(mapped).getMethod(), overrides);
            }
        }
        assertTrue("Persistent getters or setters overridden: " + overrides, overrides.isEmpty());
    }

    /**
     * Adds the method when more than one class between the mapped class and Object declares it.
     */
    private static void addIfOverridden(Class inMapped, Method inMethod, Set<String> inOutOverrides) {
        if (inMethod == null) {
            return;
        }
        int declarations = 0;
        for (Class c = inMapped; c != null; c = c.getSuperclass()) {
            try {
                c.getDeclaredMethod(inMethod.getName(), inMethod.getParameterTypes());
                declarations++;
            } catch (NoSuchMethodException e) {
                // not declared at this level
            }
        }
        if (declarations > 1) {
            inOutOverrides.add(inMapped.getName() + "." + inMethod.getName());
        }
    }
}
