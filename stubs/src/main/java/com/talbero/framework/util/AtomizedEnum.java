package com.talbero.framework.util;

import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the host application's atom base class: a named constant registered under its
 * class and key, looked up by key (the value that the database stores).
 */
public abstract class AtomizedEnum implements Serializable {

    private static final Map<Class, Map<String, AtomizedEnum>> ATOMS = new ConcurrentHashMap<>();

    private final String _key;
    private final String _descriptionResKey;
    private final String _backgroundColor;

    protected AtomizedEnum(String inKey, String inDescriptionResKey, String inCodeResKey, String inBackgroundColor,
                           String inForegroundColor, String inIconIdPath) {
        _key = inKey;
        _descriptionResKey = inDescriptionResKey;
        _backgroundColor = inBackgroundColor;
        synchronized (ATOMS) {
            ATOMS.computeIfAbsent(getClass(), c -> new LinkedHashMap<>()).put(inKey, this);
        }
    }

    private static Map<String, AtomizedEnum> atomsOf(Class inClass) {
        try {
            Class.forName(inClass.getName(), true, inClass.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Map<String, AtomizedEnum> atoms = ATOMS.get(inClass);
        return atoms == null ? new LinkedHashMap<>() : atoms;
    }

    /**
     * The atom of that class with that key, or null.
     */
    public static AtomizedEnum getEnum(Class inClass, String inKey) {
        return inKey == null ? null : atomsOf(inClass).get(inKey);
    }

    public static List getEnumList(Class inClass) {
        return new ArrayList<>(atomsOf(inClass).values());
    }

    public static Map getEnumMap(Class inClass) {
        return new LinkedHashMap<>(atomsOf(inClass));
    }

    public static Iterator iterator(Class inClass) {
        return getEnumList(inClass).iterator();
    }

    public String getKey() {
        return _key;
    }

    public String getName() {
        return _key;
    }

    public PropertyKey getDescriptionPropertyKey() {
        return PropertyKeyFactory.keyWithFormat(_descriptionResKey, _key);
    }

    public String getBackgroundColor() {
        return _backgroundColor;
    }

    public String toString() {
        return _key;
    }

    /**
     * Atoms are read back from a stream as the registered constant.
     */
    protected Object readResolve() {
        AtomizedEnum registered = getEnum(getClass(), _key);
        return registered == null ? this : registered;
    }
}
