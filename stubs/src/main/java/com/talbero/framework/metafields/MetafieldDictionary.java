package com.talbero.framework.metafields;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import com.talbero.framework.persistence.HibernateApi;
import org.hibernate.mapping.Column;
import org.hibernate.mapping.PersistentClass;
import org.hibernate.mapping.Property;

import java.util.Iterator;

/**
 * Stand-in for the host application's dictionary of fields: a field's definition, the size of its
 * database column (from the mapping), and the path a field of the modules' dictionaries
 * (metafields/*.xml, element metafield: id, path) stands for, or its type (type="Long": a number).
 */
public class MetafieldDictionary {

    private static Map<MetafieldId, MetafieldId> _paths;
    private static Map<MetafieldId, String> _types;

    /**
     * The path the field stands for, else the field itself.
     */
    public static synchronized MetafieldId pathOf(MetafieldId inId) {
        if (_paths == null) {
            Map<MetafieldId, MetafieldId> paths = new HashMap<>();
            _types = new HashMap<>();
            try {
                for (Resource resource : new PathMatchingResourcePatternResolver().getResources("classpath*:metafields/*.xml")) {
                    try (InputStream in = resource.getInputStream()) {
                        NodeList fields = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("metafield");
                        for (int i = 0; i < fields.getLength(); i++) {
                            Element field = (Element) fields.item(i);
                            if (field.hasAttribute("path")) {
                                paths.put(MetafieldIdFactory.valueOf(field.getAttribute("id")), MetafieldIdFactory.valueOf(field.getAttribute("path")));
                            }
                            _types.put(MetafieldIdFactory.valueOf(field.getAttribute("id")), field.getAttribute("type"));
                        }
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("Cannot read the field dictionaries", e);
            }
            _paths = paths;
        }
        return _paths.getOrDefault(inId, inId);
    }

    /**
     * Whether the field holds a number (its widget gives a Long).
     */
    public static synchronized boolean isNumeric(MetafieldId inId) {
        pathOf(inId);
        return "Long".equals(_types.get(inId));
    }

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
