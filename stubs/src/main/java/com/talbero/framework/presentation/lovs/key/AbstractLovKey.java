package com.talbero.framework.presentation.lovs.key;

import com.talbero.framework.portal.query.ObsoletableFilterFactory;

import java.io.Serializable;

/**
 * Stand-in for the host application's base of list-of-values keys: a key string, equality by it.
 */
public abstract class AbstractLovKey implements LovKey, Serializable {

    private final String _key;

    protected AbstractLovKey(String inKey) {
        _key = inKey;
    }

    public String getKey() {
        return _key;
    }

    public ObsoletableFilterFactory.ObsoletableFilter getFilter() {
        return ObsoletableFilterFactory.createShowActiveFilter();
    }

    public boolean equals(Object inOther) {
        return inOther instanceof LovKey && String.valueOf(_key).equals(String.valueOf(((LovKey) inOther).getKey()));
    }

    public int hashCode() {
        return String.valueOf(_key).hashCode();
    }

    public String toString() {
        return _key;
    }
}
