package com.talbero.framework.metafields;

import java.io.Serializable;

/**
 * Stand-in for the host application's metafield id: names an entity property, or a path of
 * properties joined by dots (edibatchSession.edisessName), which the persistence stand-in turns
 * into a Hibernate property path.
 */
public class MetafieldId implements Serializable, Comparable<MetafieldId> {

    private final String _qualifiedId;

    MetafieldId(String inQualifiedId) {
        _qualifiedId = inQualifiedId;
    }

    public String getFieldId() {
        return _qualifiedId;
    }

    public String getQualifiedId() {
        return _qualifiedId;
    }

    public boolean equals(Object inOther) {
        return inOther instanceof MetafieldId && _qualifiedId.equals(((MetafieldId) inOther)._qualifiedId);
    }

    public int hashCode() {
        return _qualifiedId.hashCode();
    }

    /** Ordered by the qualified id. */
    public int compareTo(MetafieldId inOther) {
        return _qualifiedId.compareTo(inOther._qualifiedId);
    }

    public String toString() {
        return _qualifiedId;
    }
}
