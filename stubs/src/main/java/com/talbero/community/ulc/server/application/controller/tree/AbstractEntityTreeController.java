package com.talbero.community.ulc.server.application.controller.tree;

import com.talbero.framework.presentation.util.UserAction;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.extension.ULCCarinaButton;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the host application's entity tree controller: its levels (node controllers), actions menu and help button. */
public abstract class AbstractEntityTreeController implements IEntityTreeController {

    private final List<EntityTreeNodeController> _nodeControllers = new ArrayList<>();
    private final List<UserAction> _actions = new ArrayList<>();
    private final ULCCarinaButton _helpButton = ViewHelper.createHelpButton();
    private boolean _initialized;

    public abstract String getName();

    protected abstract void initNodeControllers();

    public void addNodeController(EntityTreeNodeController inNodeController) {
        _nodeControllers.add(inNodeController);
    }

    /** The levels, the top one first; set up on first use. */
    public List<EntityTreeNodeController> getNodeControllers() {
        if (!_initialized) {
            _initialized = true;
            initNodeControllers();
        }
        return new ArrayList<>(_nodeControllers);
    }

    protected void addToActionsMenu(UserAction inAction, Object inCommand) {
        _actions.add(inAction);
    }

    public List<UserAction> getActions() {
        return new ArrayList<>(_actions);
    }

    protected ULCCarinaButton getTreeControllerHelpButton() {
        return _helpButton;
    }
}
