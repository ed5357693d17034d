package com.talbero.argo.zk;

import com.talbero.argo.presentation.controller.AbstractArgoTreeAwareFormController;
import com.talbero.argo.presentation.ui.IDefaultArgoTreeAwareNode;
import com.talbero.framework.FrameworkPropertyKeys;
import com.talbero.framework.presentation.command.AbstractBaseCommand;
import com.talbero.framework.presentation.ui.CarinaButton;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.presentation.util.PresentationViewHelper;
import com.talbero.framework.presentation.util.UserAction;
import com.talbero.framework.zk.view.ZPopupMenuButton;

/**
 * Stand-in for the host application's ZK form of a configuration tree: the tree of its tree form
 * controller with an add button (a menu of commands), an edit and a delete button; the subclass
 * configures the add button for the selected node and may offer an SNX export. Nothing is drawn.
 */
public abstract class DefaultArgoConfigurableTreeAwareForm {

    private final ZPopupMenuButton _addButton = new ZPopupMenuButton();
    private final CarinaButton _editButton = PresentationViewHelper.createButton(FrameworkPropertyKeys.LABEL_ACTION_EDIT, null);
    private final CarinaButton _deleteButton = PresentationViewHelper.createButton(FrameworkPropertyKeys.LABEL_ACTION_DELETE, null);
    private FormController _formController;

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
