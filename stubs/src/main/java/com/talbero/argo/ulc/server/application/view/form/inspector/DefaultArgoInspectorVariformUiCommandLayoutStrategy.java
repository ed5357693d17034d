package com.talbero.argo.ulc.server.application.view.form.inspector;

import com.talbero.framework.presentation.ui.inspector.ICarinaInspectorController;
import com.talbero.framework.presentation.util.UserAction;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the host application's ULC layout of an inspector opened by a variform command: the
 * inspector's controller, the opening command's attributes and the actions menu (each action
 * enabled or not); nothing is drawn.
 */
public class DefaultArgoInspectorVariformUiCommandLayoutStrategy {

    private final Map<UserAction, Boolean> _actions = new LinkedHashMap<>();
    private ICarinaInspectorController _controller;
    private Map<String, Object> _attributes = new HashMap<>();

    protected ICarinaInspectorController getController() {
        return _controller;
    }

    /** The inspector the layout shows (set when the inspector opens). */
    public void setController(ICarinaInspectorController inController) {
        _controller = inController;
    }

    public void setAttributes(Map<String, Object> inAttributes) {
        _attributes = inAttributes == null ? new HashMap<String, Object>() : inAttributes;
    }

    protected Map<String, Object> getAttributes() {
        return _attributes;
    }

    /**
     * Builds the actions menu anew: no action in it yet.
     */
    public void populateMenus() {
        _actions.clear();
    }

    protected void enableAction(UserAction inAction, boolean inEnabled) {
        _actions.put(inAction, inEnabled);
    }

    /** Whether the action is in the menu and enabled. */
    public boolean isActionEnabled(UserAction inAction) {
        return Boolean.TRUE.equals(_actions.get(inAction));
    }

    /** The actions menu: each action and whether it is enabled. */
    public Map<UserAction, Boolean> getActions() {
        return _actions;
    }
}
