package com.talbero.argo.zk;

import com.talbero.argo.presentation.controller.AbstractArgoTreeAwareFormController;
import com.talbero.argo.presentation.ui.IDefaultArgoTreeAwareNode;
import com.talbero.framework.FrameworkPropertyKeys;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.command.AbstractBaseCommand;
import com.talbero.framework.presentation.command.IBaseCommand;
import com.talbero.framework.presentation.ui.CarinaButton;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.presentation.ui.ITreeNode;
import com.talbero.framework.presentation.ui.event.CarinaUIEvent;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaEventListener;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.presentation.util.PresentationViewHelper;
import com.talbero.framework.presentation.util.UserAction;
import com.talbero.framework.zk.view.ZPopupMenuButton;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host application's ZK form of a configuration tree: the tree of its tree form
 * controller with an add button (a menu of commands), an edit and a delete button; the subclass
 * configures the add button for the selected node and may offer an SNX export. Selecting a node
 * reconfigures the buttons; edit opens the node's update form, delete runs the node's own delete
 * entry of its context menu (else deletes its entity). Nothing is drawn.
 */
public abstract class DefaultArgoConfigurableTreeAwareForm {

    private final ZPopupMenuButton _addButton = new ZPopupMenuButton();
    private final CarinaButton _editButton = PresentationViewHelper.createButton(FrameworkPropertyKeys.LABEL_ACTION_EDIT, null);
    private final CarinaButton _deleteButton = PresentationViewHelper.createButton(FrameworkPropertyKeys.LABEL_ACTION_DELETE, null);
    private FormController _formController;

    public DefaultArgoConfigurableTreeAwareForm() {
        _editButton.addListener(new AbstractCarinaEventListener() {
            protected void safeActionPerformed(CarinaUIEvent inEvent) {
                ((AbstractArgoTreeAwareFormController) _formController).handleEditButtonClicked();
            }
        });
        _deleteButton.addListener(new AbstractCarinaEventListener() {
            protected void safeActionPerformed(CarinaUIEvent inEvent) {
                deleteSelectedNode();
            }
        });
    }

    /** The user selects the node in the tree: the buttons are configured for it. */
    public void selectNode(ITreeNode inNode) {
        ((AbstractArgoTreeAwareFormController) _formController).getTreeWidget().setSelectedNode(inNode);
        reconfigureAddButton();
    }

    private void deleteSelectedNode() {
        IDefaultArgoTreeAwareNode node = getSelectedNode();
        for (IBaseCommand entry : node.getContextMenu()) {
            if (FrameworkUserActions.DELETE.equals(entry.getAttribute("userAction"))) {
                Map<String, Object> arguments = entry instanceof AbstractBaseCommand ? new HashMap<>(((AbstractBaseCommand) entry).getAttributes()) : new HashMap<>();
                arguments.put(AbstractBaseCommand.SELECTED_TREE_NODE, node);
                entry.execute(arguments);
                return;
            }
        }
        ((AbstractArgoTreeAwareFormController) _formController).handleDeleteButtonClicked(node);
    }

    /** The action of the form's SNX export button, or null when the form has none. */
    public UserAction getExportSnxButtonAction() {
        return getExportSnxCommand() == null ? null : getSnxExportUserAction();
    }

    /** The user presses the SNX export button (granted by security): its command runs on the selected node. */
    public void pressExportSnxButton() {
        if (FrameworkPresentationUtils.isGrantedBySecurity(getSnxExportUserAction(), null)) {
            AbstractBaseCommand command = getExportSnxCommand();
            command.setAttribute(AbstractBaseCommand.SELECTED_TREE_NODE, getSelectedNode());
            command.execute();
        }
    }

    public FormController getFormController() {
        return _formController;
    }

    public void setFormController(FormController inFormController) {
        _formController = inFormController;
    }

    protected IDefaultArgoTreeAwareNode getSelectedNode() {
        return _formController == null ? null : ((AbstractArgoTreeAwareFormController) _formController).getSelectedNode();
    }

    public ZPopupMenuButton getAddButton() {
        return _addButton;
    }

    public CarinaButton getEditButton() {
        return _editButton;
    }

    public CarinaButton getDeleteButton() {
        return _deleteButton;
    }

    /** The action that guards the SNX export; none unless the subclass offers one. */
    protected UserAction getSnxExportUserAction() {
        return null;
    }

    /** The SNX export command; none unless the subclass offers one. */
    protected AbstractBaseCommand getExportSnxCommand() {
        return null;
    }

    /** The subclass sets the add button's commands for the selected node. */
    public void reconfigureAddButton() {
    }
}
