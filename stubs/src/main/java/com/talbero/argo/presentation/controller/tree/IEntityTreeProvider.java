package com.talbero.argo.presentation.controller.tree;

import com.talbero.framework.presentation.ui.DefaultTreeNodeFactory;
import com.talbero.framework.presentation.ui.ITreeNode;

/**
 * Stand-in for the host application's provider of an entity-mapping tree model and of the factory
 * that decorates its nodes.
 */
public interface IEntityTreeProvider {

    ITreeNode createTreeNodeModel();

    /** The factory that decorates the tree's nodes as the tree is shown, or null. */
    default DefaultTreeNodeFactory getTreeNodeFactory() {
        return null;
    }
}
