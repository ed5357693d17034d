package com.talbero.argo.ulc.server.application.ui;

import com.talbero.argo.presentation.controller.AbstractArgoTreeAwareFormController;
import com.talbero.argo.presentation.ui.IDefaultArgoTreeAwareNode;
import com.talbero.framework.presentation.command.AbstractBaseCommand;
import com.talbero.framework.presentation.command.IBaseCommand;
import com.talbero.framework.presentation.command.VariformUiCommand;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.presentation.ui.ITreeNode;
import com.talbero.framework.presentation.util.UserAction;
import com.talbero.framework.ulc.server.application.controller.listener.AbstractCarinaActionListener;
import com.talbero.framework.ulc.server.extension.ULCDropDownButton;
import com.ulcjava.base.application.ULCBorderLayoutPane;
import com.ulcjava.base.application.ULCBoxPane;
import com.ulcjava.base.application.ULCButton;
import com.ulcjava.base.application.ULCComponent;
import com.ulcjava.base.application.ULCMenuItem;
import com.ulcjava.base.application.ULCPopupMenu;
import com.ulcjava.base.application.ULCTextField;
import com.ulcjava.base.application.event.ActionEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host application's ULC form of a configuration tree: the tree of its tree form
 * controller with the buttons the subclass makes (add, edit, delete, help, actions, display) and a
 * search field whose text next and previous look for among the node labels; selecting a node
 * reconfigures the buttons. Nothing is drawn.
 */
public abstract class DefaultArgoConfigurableTreeAwareForm {

    protected ULCDropDownButton _addButton;
    protected ULCButton _deleteButton;
    protected ULCButton _editButton;
    protected ULCButton _helpButton;
    protected ULCButton _nextButton;
    protected ULCButton _previousButton;
    protected ULCDropDownButton _actionsButton;
    protected ULCDropDownButton _displayButton;
    protected ULCPopupMenu _subcontrollerMenu;
    protected ULCTextField _searchTextField;

    private final ULCBorderLayoutPane _buttonPane = new ULCBorderLayoutPane();
    private final ULCBorderLayoutPane _component = new ULCBorderLayoutPane();
    private FormController _formController;

    /** The user selects the node in the tree: the buttons are configured for it. */
    public void selectNode(ITreeNode inNode) {
        getTreeFormController().getTreeWidget().setSelectedNode(inNode);
        reconfigureAddButton();
    }

    /** The subclass sets the buttons for the selected node. */
    public void reconfigureAddButton() {
    }

    public ULCDropDownButton getAddButton() {
        return _addButton;
    }

    public ULCButton getEditButton() {
        return _editButton;
    }

    public ULCButton getDeleteButton() {
        return _deleteButton;
    }

    public FormController getFormController() {
        return _formController;
    }

    public void setFormController(FormController inFormController) {
        _formController = inFormController;
    }

    protected AbstractArgoTreeAwareFormController getTreeFormController() {
        return (AbstractArgoTreeAwareFormController) getFormController();
    }

    protected IDefaultArgoTreeAwareNode getSelectedNode() {
        return getTreeFormController().getSelectedNode();
    }

    protected ITreeNode getRootNode() {
        return getTreeFormController().getTreeWidget().getRootNode();
    }

    public void initComponents() {
    }

    /**
     * The buttons in a row on the left of the button pane, the button pane above the form.
     */
    public void layoutComponents() {
        ULCBoxPane buttons = new ULCBoxPane(0, 1);
        for (ULCComponent button : new ULCComponent[]{_addButton, _editButton, _deleteButton, _actionsButton, _displayButton,
                _searchTextField, _previousButton, _nextButton, _helpButton}) {
            if (button != null) {
                buttons.add(button);
            }
        }
        _buttonPane.add(buttons, ULCBorderLayoutPane.WEST);
        _component.add(_buttonPane, ULCBorderLayoutPane.NORTH);
    }

    public ULCBorderLayoutPane getButtonPane() {
        return _buttonPane;
    }

    public ULCComponent getComponent() {
        return _component;
    }

    /**
     * Builds the tree again when the controller has none.
     */
    protected void repaintTreeComponent() {
        AbstractArgoTreeAwareFormController controller = getTreeFormController();
        if (controller.getTreeWidget() == null) {
            controller.setTreeWidget(controller.createTreeWidget());
        }
    }

    protected void configureSearchField() {
        _searchTextField = new ULCTextField();
    }

    /**
     * The stand-in shows no table beside the tree.
     */
    protected void configureTableView() {
    }

    protected void findAndSelectTheNextMatchedNode() {
        selectMatchedNode(1);
    }

    protected void findAndSelectThePreviousMatchedNode() {
        selectMatchedNode(-1);
    }

    /** Selects the next node (in that direction from the selected one) whose label holds the search text. */
    private void selectMatchedNode(int inStep) {
        String text = _searchTextField == null ? null : _searchTextField.getText();
        if (text == null || text.trim().isEmpty()) {
            return;
        }
        List<ITreeNode> nodes = new ArrayList<>();
        addNodes(getRootNode(), nodes);
        int index = nodes.indexOf(getTreeFormController().getTreeWidget().getSelectedNode());
        for (int i = index + inStep; i >= 0 && i < nodes.size(); i += inStep) {
            String label = nodes.get(i).getLabel();
            if (label != null && label.toLowerCase().contains(text.trim().toLowerCase())) {
                getTreeFormController().getTreeWidget().setSelectedNode(nodes.get(i));
                return;
            }
        }
    }

    private static void addNodes(ITreeNode inNode, List<ITreeNode> inOutNodes) {
        if (inNode != null) {
            inOutNodes.add(inNode);
            for (ITreeNode child : inNode.getChildren()) {
                addNodes(child, inOutNodes);
            }
        }
    }

    /**
     * A menu entry that runs the command on the selected node.
     */
    protected ULCMenuItem configureMenuItem(final VariformUiCommand inCommand) {
        ULCMenuItem item = new ULCMenuItem(inCommand.getLabel());
        item.setName(inCommand.getUserAction());
        item.addActionListener(new AbstractCarinaActionListener() {
            protected void safeActionPerformed(ActionEvent inEvent) {
                runOnSelectedNode(inCommand);
            }
        });
        return item;
    }

    /** Runs the command with the selected node (attribute and argument selectedTreeNode). */
    private void runOnSelectedNode(IBaseCommand inCommand) {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put(AbstractBaseCommand.SELECTED_TREE_NODE, getSelectedNode());
        inCommand.setAttribute(AbstractBaseCommand.SELECTED_TREE_NODE, getSelectedNode());
        inCommand.execute(arguments);
    }

    protected void addToActionsMenu(UserAction inAction, AbstractBaseCommand inCommand) {
        inCommand.setUserAction(inAction.getName());
        addToMenu(inCommand, _actionsButton);
    }

    /**
     * Adds an entry for the command to the button's menu and shows the button.
     */
    protected void addToMenu(final IBaseCommand inCommand, ULCDropDownButton inButton) {
        ULCMenuItem item = new ULCMenuItem(inCommand.getLabel());
        item.setName(inCommand.getUserAction());
        item.addActionListener(new AbstractCarinaActionListener() {
            protected void safeActionPerformed(ActionEvent inEvent) {
                runOnSelectedNode(inCommand);
            }
        });
        if (inButton.getDropDownMenu() == null) {
            inButton.setDropDownMenu(new ULCPopupMenu());
        }
        inButton.getDropDownMenu().add(item);
        inButton.setVisible(true);
    }
}
