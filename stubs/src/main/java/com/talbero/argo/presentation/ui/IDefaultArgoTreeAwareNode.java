package com.talbero.argo.presentation.ui;

import com.talbero.framework.metafields.entity.EntityId;
import com.talbero.framework.presentation.command.VariformUiCommand;
import com.talbero.framework.presentation.ui.IFormController;
import com.talbero.framework.presentation.ui.ITreeNode;
import com.talbero.framework.util.ValueHolder;

import com.talbero.framework.presentation.command.IBaseCommand;

import java.io.Serializable;
import java.util.List;

/**
 * Stand-in for the host application's node of an entity tree form: the entity it shows, its form
 * controller, its properties and its own context menu entries.
 */
public interface IDefaultArgoTreeAwareNode extends ITreeNode {

    Serializable getEntityGkey();

    EntityId getEntityId();

    boolean isUpdateAllowed();

    void setNodeProperties(ValueHolder inProperties);

    void setFormController(IFormController inFormController);

    /** The node of that entity among the tree's nodes, or null. */
    IDefaultArgoTreeAwareNode findNode(EntityId inEntityId, Serializable inPrimaryKey);

    IDefaultArgoTreeAwareNode getRootNode();

    IDefaultArgoTreeAwareNode getRoot();

    boolean doesEntityBelong(EntityId inEntityId, Serializable inPrimaryKey);

    VariformUiCommand createUpdateCommand();

    /** Adds the node's own entries to its context menu (none unless the node has some). */
    default void addCustomChildContextMenu(IDefaultArgoTreeAwareNode inNode, List<IBaseCommand> inContextMenu) {
    }
}
