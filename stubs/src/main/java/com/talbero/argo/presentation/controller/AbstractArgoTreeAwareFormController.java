package com.talbero.argo.presentation.controller;

import com.talbero.argo.presentation.ui.IDefaultArgoTreeAwareNode;
import com.talbero.argo.presentation.ui.ITreeAwareUiProcessor;
import com.talbero.argo.presentation.ui.TreeWidget;
import com.talbero.framework.presentation.command.ShowDeleteFormCommand;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.presentation.ui.ITreeNode;

import java.io.Serializable;

/**
 * Stand-in for the host application's form with an entity tree: building the form builds the tree
 * (createNodeTree) into the tree widget; the selected node is the tree widget's.
 */
public abstract class AbstractArgoTreeAwareFormController extends FormController {

    protected IDefaultArgoTreeAwareNode _oprNode;
    protected IDefaultArgoTreeAwareNode _rootNode;
    private TreeWidget _treeWidget = new TreeWidget();

    protected abstract String getName();

    protected abstract String getTabName();

    protected abstract ITreeNode createNodeTree();

    public boolean initForm() {
        boolean show = super.initForm();
        _treeWidget.setRootNode(createNodeTree());
        return show;
    }

    public IDefaultArgoTreeAwareNode getSelectedNode() {
        ITreeNode node = _treeWidget == null ? null : _treeWidget.getSelectedNode();
        return node instanceof IDefaultArgoTreeAwareNode ? (IDefaultArgoTreeAwareNode) node : null;
    }

    public TreeWidget getTreeWidget() {
        return _treeWidget;
    }

    public void setTreeWidget(TreeWidget inTreeWidget) {
        _treeWidget = inTreeWidget;
    }

    public ITreeAwareUiProcessor getTreeAwareUiProcessor() {
        return _treeWidget;
    }

    /** Opens the selected node's entity in its update form. */
    public void handleEditButtonClicked() {
        handleEditButtonClicked(getSelectedNode());
    }

    /** A new tree widget with the tree built again from the database. */
    public TreeWidget createTreeWidget() {
        TreeWidget treeWidget = new TreeWidget();
        treeWidget.setRootNode(createNodeTree());
        return treeWidget;
    }

    /** Deletes the node's entity as the delete form does. */
    public void handleDeleteButtonClicked(IDefaultArgoTreeAwareNode inNode) {
        if (inNode != null && inNode.getEntityId() != null) {
            new ShowDeleteFormCommand(null).execute(inNode.getEntityId().getEntityName(), new Serializable[]{inNode.getEntityGkey()});
        }
    }

    public void handleEditButtonClicked(IDefaultArgoTreeAwareNode inNode) {
        if (inNode != null) {
            inNode.createUpdateCommand().execute();
        }
    }
}
