/*
 * Listener that keeps the EDI config tree in step with entity UI events from its form. On a create
 * event it adds a child node, built from the first primary key and the entity name, under the
 * currently selected node. On a delete event it removes the node for the first primary key.
 * Non-entity events, controllers other than EdiConfigTreeFormController, an empty selection and
 * any other action leave the tree unchanged.
 */
package com.talbero.edi.presentation.controller.tree;

import com.talbero.argo.presentation.ui.IDefaultArgoTreeAwareNode;
import com.talbero.edi.presentation.EdiConfigTreeNode;
import com.talbero.edi.presentation.controller.EdiConfigTreeFormController;
import com.talbero.framework.presentation.ui.IFormController;
import com.talbero.framework.presentation.ui.event.ICarinaUIEvent;
import com.talbero.framework.presentation.ui.event.listener.ICarinaUIEventListener;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.presentation.util.UserAction;
import com.talbero.framework.ulc.server.application.event.CarinaEntityUIEvent;

/**
 * Node specific implementation of {@link com.talbero.framework.presentation.ui.event.listener.ICarinaUIEventListener} for
 * the EDI Config Tree form. Adds & Deletes child nodes by responding to UI Events.
 */
public class EdiConfigTreeNodeUiListener implements ICarinaUIEventListener {

    public EdiConfigTreeNodeUiListener(IFormController inFormController) {
        this._formController = inFormController;
    }

    /**
     * Implements the add/delete child node feature
     */
    @Override
    public void onCarinaUIEvent(ICarinaUIEvent inEvent) {
        if (inEvent instanceof CarinaEntityUIEvent) {
            CarinaEntityUIEvent event = (CarinaEntityUIEvent) inEvent;

            if (_formController instanceof EdiConfigTreeFormController) {
                EdiConfigTreeFormController formController = (EdiConfigTreeFormController) _formController;
                IDefaultArgoTreeAwareNode selectedNode = formController.getSelectedNode();

                if (selectedNode != null) {
                    UserAction sourceAction = event.getAction();
                    // The cast assumes every selected node in this tree is an EdiConfigTreeNode;
                    // any other node type throws ClassCastException.
                    EdiConfigTreeNode sourceNode = (EdiConfigTreeNode) selectedNode;

                    if (FrameworkUserActions.CREATE.equals(sourceAction)) {
                        // Only the first primary key is used; an event with an empty key array
                        // throws ArrayIndexOutOfBoundsException here.
                        sourceNode.addEntityNodeInResponseToUiEvent(event.getPrimaryKeys()[0], event.getEntityName());
                    } else if (FrameworkUserActions.DELETE.equals(sourceAction)) {
                        sourceNode.deleteEntityNodeInResponseToUiEvent(event.getPrimaryKeys()[0]);
                    }
                }
            }
        }
    }

    /**
     * Package-private and set only in the constructor.
     */
    IFormController _formController;

}
