/*
 * Ids in insertion order, duplicates kept; remove drops the first equal id, and lookup by
 * qualified id gives the first match or null.
 */
package com.talbero.framework.metafields;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the host application's ordered list of metafield ids.
 */
public class MetafieldIdList implements Serializable, Iterable<MetafieldId> {

    private final List<MetafieldId> _ids = new ArrayList<>();

    public MetafieldIdList() {
    }

    public MetafieldIdList(MetafieldId[] inIds) {
        _ids.addAll(Arrays.asList(inIds));
    }

    public void add(MetafieldId inId) {
        _ids.add(inId);
    }

    public void remove(MetafieldId inId) {
        _ids.remove(inId);
    }

    public boolean contains(MetafieldId inId) {
        return _ids.contains(inId);
    }

    public int getSize() {
        return _ids.size();
    }

    public MetafieldId get(int inIndex) {
        return _ids.get(inIndex);
    }

    public MetafieldId getMetafieldIdFromQualifiedId(String inQualifiedId) {
        for (MetafieldId id : _ids) {
            if (id.getQualifiedId().equals(inQualifiedId)) {
                return id;
            }
        }
        return null;
    }

    public Iterator<MetafieldId> iterator() {
        return _ids.iterator();
    }

    public String toString() {
        return _ids.toString();
    }
}
