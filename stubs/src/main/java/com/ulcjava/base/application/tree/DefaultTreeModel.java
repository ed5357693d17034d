package com.ulcjava.base.application.tree;

/** Stand-in for the UI toolkit's tree model: the root node of a tree. */
public class DefaultTreeModel {

    private final ITreeNode _root;

    public DefaultTreeModel(ITreeNode inRoot) {
        _root = inRoot;
    }

    public ITreeNode getRoot() {
        return _root;
    }
}
