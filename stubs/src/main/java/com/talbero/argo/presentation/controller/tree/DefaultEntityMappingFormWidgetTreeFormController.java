package com.talbero.argo.presentation.controller.tree;

import com.talbero.argo.presentation.annotation.RemoveButton;
import com.talbero.framework.FrameworkLabelPropertyKeys;
import com.talbero.framework.FrameworkUiPropertyKeys;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.BizRequest;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.CrudDelegate;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.ui.CarinaButton;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.presentation.ui.ITreeNode;
import com.talbero.framework.presentation.ui.PredicateFormWidget;
import com.talbero.framework.presentation.ui.event.CarinaUIEvent;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaEventListener;
import com.talbero.framework.presentation.ui.message.MessageDialog;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.presentation.util.PresentationViewHelper;
import com.talbero.framework.presentation.util.UserAction;
import com.talbero.framework.presentation.variforms.api.FormFieldItem;

import java.io.Serializable;

/**
 * Stand-in for the host application's form of an entity-mapping tree: the tree of the form
 * definition's tree provider bean (attribute treeProvider), its nodes decorated by the provider's
 * node factory; selecting a leaf fetches its mapping
 * (request fetchRequest, augmented by the subclass) into the form's predicate widget with the
 * subclass's predicate fields, and the Save button stores the edited mapping (request saveRequest,
 * the mapping under the predicate field's id). Buttons the class marks with RemoveButton are left out.
 */
public class DefaultEntityMappingFormWidgetTreeFormController extends FormController {

    private ITreeNode _rootNode;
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

    public boolean initForm() {
        IEntityTreeProvider provider = (IEntityTreeProvider) Roastery.getBean(getForm().getAttribute("treeProvider"));
        _rootNode = provider.createTreeNodeModel();
        if (provider.getTreeNodeFactory() != null) {
            provider.getTreeNodeFactory().createTreeNode(_rootNode);
        }
        boolean show = super.initForm();
        getMappingWidget().setPredicateFields(null, Boolean.FALSE);
        return show;
    }

    protected void configureButtonPane() {
        super.configureButtonPane();
        CarinaButton save = PresentationViewHelper.createButton(FrameworkLabelPropertyKeys.LABEL_ACTION_SAVE, null);
        save.addListener(new AbstractCarinaEventListener() {
            protected void safeActionPerformed(CarinaUIEvent inEvent) {
                saveMapping();
            }
        });
        save.setEnabled(false);
        getFormButtonView().addButton(FrameworkUserActions.SAVE, save);
        RemoveButton removed = getClass().getAnnotation(RemoveButton.class);
        for (String action : removed == null ? new String[0] : removed.value()) {
            getFormButtonView().removeButton(UserAction.valueOf(action));
        }
    }

    public ITreeNode getRootNode() {
        return _rootNode;
    }

    /** The user selects the node: a leaf shows its mapping, ready to edit; another node none. */
    public void selectNode(ITreeNode inNode) {
        _currentNode = inNode;
        PredicateFormWidget mapping = getMappingWidget();
        Object rule = null;
        if (isLeaf()) {
            BizRequest request = new BizRequest(FrameworkPresentationUtils.getUserContext());
            augmentRequest(request);
            rule = CrudDelegate.executeBizRequest(request, getForm().getAttribute("fetchRequest")).getReturnValue();
        }
        mapping.assignValue(rule);
        mapping.setPredicateFields(isLeaf() ? getPredicateFields() : null, isLeaf());
        getButton(FrameworkUserActions.SAVE).setEnabled(isLeaf());
    }

    private void saveMapping() {
        BizRequest request = new BizRequest(FrameworkPresentationUtils.getUserContext());
        augmentRequest(request);
        PredicateFormWidget mapping = getMappingWidget();
        request.setParameter(mapping.getMetafieldId().getFieldId(), (Serializable) mapping.getValue());
        BizResponse response = CrudDelegate.executeBizRequest(request, getForm().getAttribute("saveRequest"));
        if (response.hasRequestFailed()) {
            MessageDialog.showMessageDialog(response, FrameworkUiPropertyKeys.FAILURE__UPDATE_VERBOSE, FrameworkUiPropertyKeys.ERROR__APPLICATION_ERROR);
        }
    }

    private PredicateFormWidget getMappingWidget() {
        for (FormFieldItem field : getForm().getFields()) {
            if (FormFieldItem.WIDGET_PREDICATE.equals(field.getWidget())) {
                return (PredicateFormWidget) getFormWidget(field.getMetafieldId());
            }
        }
        throw new IllegalStateException("No predicate field on form " + getForm());
    }
}
