package com.talbero.argo.presentation.ui;

import com.talbero.framework.presentation.ui.DefaultTreeNodeFactory;
import com.talbero.framework.presentation.ui.ITreeNode;

/**
 * Stand-in for the host application's node factory of a configuration tree: the root node handed
 * in, decorated, is the root shown.
 */
public class DefaultArgoConfigurationTreeNodeFactory extends DefaultTreeNodeFactory {

    public ITreeNode createRootNode(ITreeNode inRootNode) {
        return createTreeNode(inRootNode);
    }
}
