package com.talbero.framework.ulc.server.application.navigation;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the host application's navigation tree: a module registers its node ids (the
 * NavigationId constants of a holder class) at the start, and a node may name the table view
 * controller, table and form it opens; the module's navigation definitions bind the web client's
 * screen of a node.
 */
public class NavigationNodeRegistry {

    private static final Map<NavigationId, Node> NODES = Collections.synchronizedMap(new LinkedHashMap<NavigationId, Node>());
    private static Map<String, Element> _webScreens;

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

    /**
     * The web client's screen of a registered node as the navigation definitions of the class path
     * (navigation/*.xml, element node: id, the command class it runs or the variform it opens; a
     * menu node holds the nodes under it) bind it; null for a node not registered or not bound.
     */
    public static synchronized Element getWebScreen(NavigationId inId) {
        if (_webScreens == null) {
            _webScreens = new HashMap<>();
            try {
                for (Resource resource : new PathMatchingResourcePatternResolver().getResources("classpath*:navigation/*.xml")) {
                    try (InputStream in = resource.getInputStream()) {
                        NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("node");
                        for (int i = 0; i < nodes.getLength(); i++) {
                            Element node = (Element) nodes.item(i);
                            _webScreens.put(node.getAttribute("id"), node);
                        }
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("Cannot read the navigation definitions", e);
            }
        }
        return NODES.containsKey(inId) ? _webScreens.get(inId.getId()) : null;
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
