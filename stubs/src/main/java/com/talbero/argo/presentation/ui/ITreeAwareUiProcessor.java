package com.talbero.argo.presentation.ui;

import com.talbero.framework.presentation.ui.ITreeNode;

/**
 * Stand-in for the host application's processor that shows the tree of a tree form.
 */
public interface ITreeAwareUiProcessor {

    void refreshTreeAndSelectNode(ITreeNode inNode);
}
