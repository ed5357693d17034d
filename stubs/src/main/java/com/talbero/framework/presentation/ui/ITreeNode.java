package com.talbero.framework.presentation.ui;

import com.talbero.framework.metafields.entity.EntityId;
import com.talbero.framework.presentation.command.IBaseCommand;

import java.io.Serializable;
import java.util.List;

/**
 * Stand-in for the host application's tree node: a value and label, its parent (given when the node
 * is made), its children and its context menu.
 */
public interface ITreeNode {

    Object getValue();

    String getLabel();

    ITreeNode getParent();

    int getNodeLevel();

    List<ITreeNode> getChildren();

    void addChild(ITreeNode inChild);

    void addChild(ITreeNode inChild, int inIndex);

    void setChildren(List<ITreeNode> inChildren);

    List<IBaseCommand> getContextMenu();

    void setContextMenu(List<IBaseCommand> inContextMenu);

    /** The key of the entity the node shows; a plain node shows none. */
    default Serializable getEntityGkey() {
        return null;
    }

    /** The entity the node shows; a plain node shows none. */
    default EntityId getEntityId() {
        return null;
    }
}
