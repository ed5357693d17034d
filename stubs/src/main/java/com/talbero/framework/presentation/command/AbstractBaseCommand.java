package com.talbero.framework.presentation.command;

import com.talbero.framework.presentation.context.PresentationContextUtils;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.ui.ITreeNode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host application's base command: holds attributes; run on entities it keeps the
 * entity name and the keys (attribute "source", a list) and executes with its attributes.
 */
public abstract class AbstractBaseCommand implements IBaseCommand {

    public static final String SOURCE = "source";
    public static final String ENTITY_NAME = "entityName";
    public static final String SELECTED_TREE_NODE = "selectedTreeNode";

    private Map<String, Object> _attributes = new HashMap<>();
    private String _label;
    private String _userAction;
    private Object _icon;
    private String _iconId;
    private Object _parent;

    public Object execute(Map<String, Object> inArguments) {
        return null;
    }

    public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
        setAttribute(ENTITY_NAME, inEntityName);
        setAttribute(SOURCE, inPrimaryKeys == null ? new ArrayList<Serializable>() : new ArrayList<>(Arrays.asList(inPrimaryKeys)));
        execute(getAttributes());
    }

    /** Executes with the command's own attributes. */
    public void execute() {
        execute(getAttributes());
    }

    public Map<String, Object> getAttributes() {
        return _attributes;
    }

    public void setAttributes(Map<String, Object> inAttributes) {
        _attributes = inAttributes == null ? new HashMap<>() : new HashMap<>(inAttributes);
    }

    public Object getAttribute(String inName) {
        return getAttributes().get(inName);
    }

    public void setAttribute(String inName, Object inValue) {
        _attributes.put(inName, inValue);
    }

    public void removeAttribute(String inName) {
        _attributes.remove(inName);
    }

    /** The selected keys (attribute "source"), an empty list when there are none. */
    @SuppressWarnings("unchecked")
    public List<Serializable> getSource() {
        Object source = getAttribute(SOURCE);
        return source == null ? new ArrayList<>() : (List<Serializable>) source;
    }

    public Serializable[] getSourceAsArray() {
        return getSource().toArray(new Serializable[0]);
    }

    /** The tree node the command was started on (attribute "selectedTreeNode"), or null. */
    public ITreeNode getSelectedNode() {
        return (ITreeNode) getAttribute(SELECTED_TREE_NODE);
    }

    public RequestContext getRequestContext() {
        return PresentationContextUtils.getRequestContext();
    }

    public String getLabel() {
        return _label;
    }

    public void setLabel(String inLabel) {
        _label = inLabel;
    }

    public String getUserAction() {
        return _userAction;
    }

    public void setUserAction(String inUserActionName) {
        _userAction = inUserActionName;
    }

    public Object getIcon() {
        return _icon;
    }

    public void setIcon(Object inIcon) {
        _icon = inIcon;
    }

    public String getIconId() {
        return _iconId;
    }

    public void setIconId(String inIconId) {
        _iconId = inIconId;
    }

    public Object getParent() {
        return _parent;
    }

    public void setParent(Object inParent) {
        _parent = inParent;
    }

    public String toString() {
        return getClass().getName() + "[" + _userAction + "]";
    }
}
