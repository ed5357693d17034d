package com.talbero.edi.presentation.ui;

import com.talbero.framework.presentation.ui.ITreeNode;

/**
 * Callback surface that the EDI configuration view exposes so other components can adjust its
 * button panel and tree after changes.
 */
public interface IEdiConfigurationUiProcessor {

    /**
     * Builds "Add" {@link com.talbero.framework.presentation.command.IBaseCommand} for the button panel
     */
    public void reconfigureAddButton();

    /**
     * Refreshes the tree and then selects the given node.
     */
    public void refreshTreeAndSelectNode(ITreeNode inNode);

    public void repaintTreeComponent();
}
