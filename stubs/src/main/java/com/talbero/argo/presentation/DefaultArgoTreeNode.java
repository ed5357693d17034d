/*
 * A tree node whose value is the entity key. findNode climbs to the parentless root, then searches
 * depth first, testing each child before its subtree, and matches on both entity id and key. Here
 * getEntityId and configureVariformForUpdate give a fixed null and isUpdateAllowed a fixed true,
 * so the update command sets no entity name.
 */
package com.talbero.argo.presentation;

import com.talbero.argo.presentation.ui.IDefaultArgoTreeAwareNode;
import com.talbero.framework.FrameworkPropertyKeys;
import com.talbero.framework.metafields.entity.EntityId;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.command.AbstractBaseCommand;
import com.talbero.framework.presentation.command.VariformUiCommand;
import com.talbero.framework.presentation.ui.BaseTreeNode;
import com.talbero.framework.presentation.ui.IFormController;
import com.talbero.framework.presentation.ui.ITreeNode;
import com.talbero.framework.util.ValueHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Stand-in for the host application's node of an entity tree form: its value is the entity's key.
 * The root is the node without a parent.
 */
public class DefaultArgoTreeNode extends BaseTreeNode implements IDefaultArgoTreeAwareNode {

    private ValueHolder _nodeProperties;
    private IFormController _formController;

    public DefaultArgoTreeNode(Object inValue, String inLabel, int inNodeLevel, ITreeNode inParent) {
        super(inValue, inLabel, inNodeLevel, inParent);
    }

    public Serializable getEntityGkey() {
        return (Serializable) getValue();
    }

    public EntityId getEntityId() {
        return null;
    }

    public boolean isRootNode() {
        return getParent() == null;
    }

    public boolean isUpdateAllowed() {
        return true;
    }

    public void setNodeProperties(ValueHolder inProperties) {
        _nodeProperties = inProperties;
    }

    public ValueHolder getNodeProperties() {
        return _nodeProperties;
    }

    public void setFormController(IFormController inFormController) {
        _formController = inFormController;
    }

    public IFormController getFormController() {
        return _formController;
    }

    public IDefaultArgoTreeAwareNode findNode(EntityId inEntityId, Serializable inPrimaryKey) {
        return find(getRootNode(), inEntityId, inPrimaryKey);
    }

    private static IDefaultArgoTreeAwareNode find(ITreeNode inNode, EntityId inEntityId, Serializable inPrimaryKey) {
        for (ITreeNode child : inNode.getChildren()) {
            if (child instanceof IDefaultArgoTreeAwareNode) {
                IDefaultArgoTreeAwareNode node = (IDefaultArgoTreeAwareNode) child;
                if (inEntityId != null && inEntityId.equals(node.getEntityId()) && inPrimaryKey != null && inPrimaryKey.equals(node.getEntityGkey())) {
                    return node;
                }
            }
            IDefaultArgoTreeAwareNode found = find(child, inEntityId, inPrimaryKey);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public IDefaultArgoTreeAwareNode getRootNode() {
        ITreeNode node = this;
        while (node.getParent() != null) {
            node = node.getParent();
        }
        return (IDefaultArgoTreeAwareNode) node;
    }

    public IDefaultArgoTreeAwareNode getRoot() {
        return getRootNode();
    }

    /** Whether an entity of that id is shown by this node. */
    public boolean doesEntityBelong(EntityId inEntityId, Serializable inPrimaryKey) {
        return inEntityId != null && inEntityId.equals(getEntityId());
    }

    /** The command that opens this node's entity in its update form. */
    public VariformUiCommand createUpdateCommand() {
        VariformUiCommand command = new VariformUiCommand(configureVariformForUpdate());
        command.setAttribute(AbstractBaseCommand.SOURCE, new ArrayList<>(Collections.singletonList(getEntityGkey())));
        if (getEntityId() != null) {
            command.setAttribute(AbstractBaseCommand.ENTITY_NAME, getEntityId().getEntityName());
        }
        command.setLabel(FrameworkPresentationUtils.getTranslation(FrameworkPropertyKeys.LABEL_ACTION_EDIT));
        return command;
    }

    /** The update form's id. */
    protected String configureVariformForUpdate() {
        return null;
    }
}
