package com.talbero.framework.presentation.util;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the host application's user action: a named action (button, menu entry) that
 * commands are registered for and that security grants.
 */
public class UserAction implements Serializable {

    private static final Map<String, UserAction> ACTIONS = new ConcurrentHashMap<>();

    private final String _name;

    protected UserAction(String inName) {
        _name = inName;
    }

    /**
     * The action of that name (one instance a name).
     */
    public static UserAction valueOf(String inName) {
        return inName == null ? null : ACTIONS.computeIfAbsent(inName, UserAction::new);
    }

    public String getName() {
        return _name;
    }

    public boolean equals(Object inOther) {
        return inOther instanceof UserAction && _name.equals(((UserAction) inOther)._name);
    }

    public int hashCode() {
        return _name.hashCode();
    }

    public String toString() {
        return _name;
    }
}
