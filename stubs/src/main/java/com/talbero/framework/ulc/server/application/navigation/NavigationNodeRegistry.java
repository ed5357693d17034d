package com.talbero.framework.ulc.server.application.navigation;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the host application's navigation tree: a module registers its node ids (the
 * NavigationId constants of a holder class) at the start; the module's navigation definitions
 * (navigation/*.xml) bind the screen of a node in the web client and, those of client "ulc", in the
 * desktop client.
 */
public class NavigationNodeRegistry {

    private static final Set<NavigationId> NODES = Collections.synchronizedSet(new HashSet<NavigationId>());
    private static Map<String, Map<String, Element>> _screens;

    /**
     * Registers every NavigationId constant of the holder class; answers how many.
     */
    public static int register(Class inHolder) {
        int count = 0;
        for (Field field : inHolder.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && NavigationId.class.equals(field.getType())) {
                try {
                    field.setAccessible(true);
                    NODES.add((NavigationId) field.get(null));
                    count++;
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return count;
    }

    /**
     * The web client's screen of a registered node as the navigation definitions of the class path
     * (navigation/*.xml, element node: id, the command class it runs or the variform it opens; a
     * menu node holds the nodes under it) bind it; null for a node not registered or not bound.
     */
    public static Element getWebScreen(NavigationId inId) {
        return screen("web", inId);
    }

    /**
     * The desktop client's screen of a registered node (the definitions of client "ulc", element
     * node: its controller class with the table and form it opens, or the command it runs; a menu
     * node holds the nodes under it); null for a node not registered or not bound.
     */
    public static Element getUlcScreen(NavigationId inId) {
        return screen("ulc", inId);
    }

    /**
     * A new controller of the desktop node's screen: a table view controller made on its table and
     * form, any other controller (a tree, a panel) by its constructor without arguments.
     */
    public static Object createController(NavigationId inId) {
        Element screen = getUlcScreen(inId);
        if (screen == null || screen.getAttribute("controller").isEmpty()) {
            throw new IllegalArgumentException("No desktop screen for navigation node " + inId);
        }
        try {
            Class<?> controller = Class.forName(screen.getAttribute("controller"));
            if (screen.getAttribute("table").isEmpty()) {
                return controller.getConstructor().newInstance();
            }
            String form = screen.getAttribute("form");
            return controller.getConstructor(String.class, String.class).newInstance(screen.getAttribute("table"), form.isEmpty() ? null : form);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot open navigation node " + inId, e);
        }
    }

    private static synchronized Element screen(String inClient, NavigationId inId) {
        if (_screens == null) {
            _screens = new HashMap<>();
            try {
                for (Resource resource : new PathMatchingResourcePatternResolver().getResources("classpath*:navigation/*.xml")) {
                    try (InputStream in = resource.getInputStream()) {
                        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
                        String client = root.getAttribute("client").isEmpty() ? "web" : root.getAttribute("client");
                        NodeList nodes = root.getElementsByTagName("node");
                        for (int i = 0; i < nodes.getLength(); i++) {
                            Element node = (Element) nodes.item(i);
                            _screens.computeIfAbsent(client, c -> new LinkedHashMap<>()).put(node.getAttribute("id"), node);
                        }
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("Cannot read the navigation definitions", e);
            }
        }
        Map<String, Element> screens = _screens.get(inClient);
        return NODES.contains(inId) && screens != null ? screens.get(inId.getId()) : null;
    }

    /** The desktop nodes whose screen stands for that form (its form attribute), in menu order. */
    public static List<NavigationId> findUlcNodesOfForm(String inFormId) {
        screen("ulc", null);
        List<NavigationId> nodes = new ArrayList<>();
        for (Element node : _screens.getOrDefault("ulc", new HashMap<String, Element>()).values()) {
            if (inFormId.equals(node.getAttribute("form"))) {
                nodes.add(NavigationId.getInstance(node.getAttribute("id")));
            }
        }
        return nodes;
    }
}
