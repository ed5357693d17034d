package com.talbero.framework.ulc.server.application.navigation;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the host application's navigation tree: a module registers its node ids (the
 * NavigationId constants of a holder class) at the start, and a node may name the table view
 * controller, table and form it opens.
 */
public class NavigationNodeRegistry {

    private static final Map<NavigationId, Node> NODES = Collections.synchronizedMap(new LinkedHashMap<NavigationId, Node>());

    /**
     * Registers every NavigationId constant of the holder class; answers how many.
     */
    public static int register(Class inHolder) {
        int count = 0;
        for (Field field : inHolder.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && NavigationId.class.equals(field.getType())) {
                try {
                    field.setAccessible(true);
                    NavigationId id = (NavigationId) field.get(null);
                    if (!NODES.containsKey(id)) {
                        NODES.put(id, new Node(id, null, null, null));
                    }
                    count++;
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return count;
    }

    /**
     * The node opens the table (and its row form) with that table view controller class.
     */
    public static void setScreen(NavigationId inId, String inControllerClassName, String inTableId, String inFormId) {
        NODES.put(inId, new Node(inId, inControllerClassName, inTableId, inFormId));
    }

    public static Node getNode(NavigationId inId) {
        return NODES.get(inId);
    }

    /**
     * A new table view controller of the node (its class's constructor of table and form id).
     */
    public static Object createController(NavigationId inId) {
        Node node = NODES.get(inId);
        if (node == null || node._controllerClassName == null) {
            throw new IllegalArgumentException("No screen registered for navigation node " + inId);
        }
        try {
            return Class.forName(node._controllerClassName).getConstructor(String.class, String.class).newInstance(node._tableId, node._formId);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot open navigation node " + inId, e);
        }
    }

    /** A node of the tree. */
    public static final class Node {

        private final NavigationId _id;
        private final String _controllerClassName;
        private final String _tableId;
        private final String _formId;

        private Node(NavigationId inId, String inControllerClassName, String inTableId, String inFormId) {
            _id = inId;
            _controllerClassName = inControllerClassName;
            _tableId = inTableId;
            _formId = inFormId;
        }

        public String getTableId() {
            return _tableId;
        }

        public String getFormId() {
            return _formId;
        }

        public String toString() {
            return _id + (_controllerClassName == null ? "" : " -> " + _controllerClassName + "(" + _tableId + ", " + _formId + ")");
        }
    }
}
