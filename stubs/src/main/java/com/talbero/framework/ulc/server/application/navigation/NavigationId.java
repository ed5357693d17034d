package com.talbero.framework.ulc.server.application.navigation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the host application's id of a navigation node (a screen of the menu tree): one instance a name. */
public final class NavigationId {

    private static final Map<String, NavigationId> IDS = new ConcurrentHashMap<>();
    private final String _id;

    private NavigationId(String inId) {
        _id = inId;
    }

    public static NavigationId getInstance(String inId) {
        return IDS.computeIfAbsent(inId, NavigationId::new);
    }

    public String getId() {
        return _id;
    }

    public String toString() {
        return _id;
    }
}
