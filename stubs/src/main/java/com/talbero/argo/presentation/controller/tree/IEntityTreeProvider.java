package com.talbero.argo.presentation.controller.tree;

import com.talbero.framework.presentation.ui.ITreeNode;

/**
 * Stand-in for the host application's provider of an entity-mapping tree model.
 */
public interface IEntityTreeProvider {

    ITreeNode createTreeNodeModel();
}
