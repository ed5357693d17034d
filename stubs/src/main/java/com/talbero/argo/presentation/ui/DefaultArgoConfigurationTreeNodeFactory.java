package com.talbero.argo.presentation.ui;

import com.talbero.framework.presentation.command.IBaseCommand;
import com.talbero.framework.presentation.ui.DefaultTreeNodeFactory;
import com.talbero.framework.presentation.ui.ITreeNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host application's node factory of a configuration tree: the root node handed
 * in, decorated (each node without a context menu gets the node's own entries), is the root shown.
 */
public class DefaultArgoConfigurationTreeNodeFactory extends DefaultTreeNodeFactory {

    public ITreeNode createRootNode(ITreeNode inRootNode) {
        return createTreeNode(inRootNode);
    }

    /** A node of the configuration tree that has no context menu yet gets its own entries as one. */
    protected void decorateNode(ITreeNode inNode) {
        if (inNode instanceof IDefaultArgoTreeAwareNode && inNode.getContextMenu().isEmpty()) {
            List<IBaseCommand> contextMenu = new ArrayList<>();
            ((IDefaultArgoTreeAwareNode) inNode).addCustomChildContextMenu((IDefaultArgoTreeAwareNode) inNode, contextMenu);
            inNode.setContextMenu(contextMenu);
        }
    }
}
