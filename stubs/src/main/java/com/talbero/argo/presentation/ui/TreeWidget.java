package com.talbero.argo.presentation.ui;

import com.talbero.framework.presentation.ui.ITreeNode;

/**
 * Stand-in for the host application's tree widget of a tree form: its root, the selected node and
 * how often it was redrawn; nothing is drawn.
 */
public class TreeWidget implements ITreeAwareUiProcessor {

    private ITreeNode _rootNode;
    private ITreeNode _selectedNode;
    private int _refreshCount;

    public ITreeNode getRootNode() {
        return _rootNode;
    }

    public void setRootNode(ITreeNode inRootNode) {
        _rootNode = inRootNode;
    }

    public ITreeNode getSelectedNode() {
        return _selectedNode;
    }

    public void setSelectedNode(ITreeNode inSelectedNode) {
        _selectedNode = inSelectedNode;
    }

    public void refreshTreeAndSelectNode(ITreeNode inNode) {
        _refreshCount++;
        _selectedNode = inNode;
    }
}
