package com.ulcjava.base.application.tree;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the UI toolkit's tree node: a user object, a parent, children and a leaf flag. */
public class DefaultMutableTreeNode implements ITreeNode {

    private final List<DefaultMutableTreeNode> _children = new ArrayList<>();
    private DefaultMutableTreeNode _parent;
    private Object _userObject;
    private Boolean _leaf;

    public DefaultMutableTreeNode() {
    }

    public DefaultMutableTreeNode(Object inUserObject) {
        _userObject = inUserObject;
    }

    public void add(DefaultMutableTreeNode inChild) {
        if (inChild._parent != null) {
            inChild._parent._children.remove(inChild);
        }
        _children.add(inChild);
        inChild._parent = this;
    }

    public ITreeNode getParent() {
        return _parent;
    }

    public int getChildCount() {
        return _children.size();
    }

    public ITreeNode getChildAt(int inIndex) {
        return _children.get(inIndex);
    }

    /**
     * A node set as leaf stays one; otherwise a node is a leaf while it has no children.
     */
    public boolean isLeaf() {
        return _leaf != null ? _leaf : _children.isEmpty();
    }

    public void setLeaf(boolean inLeaf) {
        _leaf = inLeaf;
    }

    public Object getUserObject() {
        return _userObject;
    }

    public void setUserObject(Object inUserObject) {
        _userObject = inUserObject;
    }

    public String toString() {
        return _userObject == null ? "" : _userObject.toString();
    }
}
