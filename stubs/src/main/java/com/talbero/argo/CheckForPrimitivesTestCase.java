package com.talbero.argo;

import com.talbero.framework.persistence.HibernateApi;
import junit.framework.TestCase;
import org.hibernate.mapping.PersistentClass;
import org.hibernate.mapping.Property;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * Stand-in for the host application's check that the persistent properties of a module's entities
 * are of object types (Long, Boolean, ...), never primitives, so that a null column reads back as
 * null.
 */
public abstract class CheckForPrimitivesTestCase extends TestCase {

    protected CheckForPrimitivesTestCase(String inName) {
        super(inName);
    }

    /**
     * The dotted package fragment of the module's classes (".edi.").
     */
    public abstract String getModuleName();

    public void testNoPrimitivePersistentProperties() {
        Set<String> primitives = new TreeSet<>();
        for (Iterator it = HibernateApi.getInstance().getConfiguration().getClassMappings(); it.hasNext(); ) {
            PersistentClass mapping = (PersistentClass) it.next();
            if (!mapping.getClassName().contains(getModuleName())) {
                continue;
            }
            Class mapped = mapping.getMappedClass();
            Iterator properties = mapping.getPropertyIterator();
            for (Property property = mapping.getIdentifierProperty(); property != null;
                 property = properties.hasNext() ? (Property) properties.next() : null) {
                if (property.getGetter(mapped).getReturnType().isPrimitive()) {
                    primitives.add(mapped.getName() + "." + property.getName());
                }
            }
        }
        assertTrue("Persistent properties of a primitive type: " + primitives, primitives.isEmpty());
    }
}
