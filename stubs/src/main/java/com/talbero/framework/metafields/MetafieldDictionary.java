package com.talbero.framework.metafields;

import com.talbero.framework.persistence.HibernateApi;
import org.hibernate.mapping.Column;
import org.hibernate.mapping.PersistentClass;
import org.hibernate.mapping.Property;

import java.util.Iterator;

/**
 * Stand-in for the host application's dictionary of fields: a field's definition and the size of
 * its database column (from the mapping).
 */
public class MetafieldDictionary {

    public Metafield findMetafield(MetafieldId inId) {
        return new Metafield(inId);
    }

    /**
     * The length of the column of the field's property.
     */
    public int findFieldDbSize(MetafieldId inId) {
        String name = inId.getQualifiedId().split("\\.")[0];
        for (Iterator classes = HibernateApi.getInstance().getConfiguration().getClassMappings(); classes.hasNext(); ) {
            PersistentClass mapping = (PersistentClass) classes.next();
            for (Iterator properties = mapping.getPropertyClosureIterator(); properties.hasNext(); ) {
                Property property = (Property) properties.next();
                if (property.getName().equals(name) && property.getColumnIterator().hasNext()) {
                    return ((Column) property.getColumnIterator().next()).getLength();
                }
            }
        }
        return Column.DEFAULT_LENGTH;
    }
}
