package com.talbero.framework.presentation.ui;

/**
 * Stand-in for the host application's factory that decorates the nodes of a tree model (context
 * menus and the like) as the tree is shown.
 */
public class DefaultTreeNodeFactory {

    /** Decorates the node and, below it, every child. */
    public ITreeNode createTreeNode(ITreeNode inNode) {
        decorateNode(inNode);
        for (ITreeNode child : inNode.getChildren()) {
            createTreeNode(child);
        }
        return inNode;
    }

    protected void decorateNode(ITreeNode inNode) {
    }
}
