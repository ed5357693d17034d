package com.talbero.framework.presentation.ui;

import com.talbero.framework.presentation.command.IBaseCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host application's tree node. Adding a child does not change the child's
 * parent, which is the one the child was made with; a node is a child of its parent once (added
 * again at an index, it moves there).
 */
public class BaseTreeNode implements ITreeNode {

    private final Object _value;
    private final String _label;
    private final int _nodeLevel;
    private final ITreeNode _parent;
    private List<ITreeNode> _children = new ArrayList<>();
    private List<IBaseCommand> _contextMenu = new ArrayList<>();

    public BaseTreeNode(Object inValue, String inLabel, int inNodeLevel, ITreeNode inParent) {
        _value = inValue;
        _label = inLabel;
        _nodeLevel = inNodeLevel;
        _parent = inParent;
    }

    public Object getValue() {
        return _value;
    }

    public String getLabel() {
        return _label;
    }

    public ITreeNode getParent() {
        return _parent;
    }

    public int getNodeLevel() {
        return _nodeLevel;
    }

    public List<ITreeNode> getChildren() {
        return _children;
    }

    public void addChild(ITreeNode inChild) {
        if (!_children.contains(inChild)) {
            _children.add(inChild);
        }
    }

    public void addChild(ITreeNode inChild, int inIndex) {
        _children.remove(inChild);
        _children.add(Math.min(inIndex, _children.size()), inChild);
    }

    public void setChildren(List<ITreeNode> inChildren) {
        _children = inChildren;
    }

    public boolean isLeaf() {
        return _children.isEmpty();
    }

    public List<IBaseCommand> getContextMenu() {
        return _contextMenu;
    }

    public void setContextMenu(List<IBaseCommand> inContextMenu) {
        _contextMenu = inContextMenu;
    }

    public String toString() {
        return _label;
    }
}
