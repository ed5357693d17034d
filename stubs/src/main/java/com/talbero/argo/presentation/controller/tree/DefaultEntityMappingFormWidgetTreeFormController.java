package com.talbero.argo.presentation.controller.tree;

import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.presentation.ui.ITreeNode;

/**
 * Stand-in for the host application's form of an entity-mapping tree: the node the user is on, and
 * the hooks that add the node's values to the form's requests and name the predicate fields.
 */
public class DefaultEntityMappingFormWidgetTreeFormController extends FormController {

    private ITreeNode _currentNode;

    public ITreeNode getCurrentNode() {
        return _currentNode;
    }

    public boolean isLeaf() {
        return _currentNode != null && _currentNode.getChildren().isEmpty();
    }

    /** Adds what the current node stands for to a request of the form. */
    protected void augmentRequest(BizRequest inBizRequest) {
    }

    public MetafieldIdList getPredicateFields() {
        return null;
    }
}
