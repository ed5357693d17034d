package com.talbero.community.ulc.server.application.controller.tree;

import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.util.UserAction;
import com.talbero.framework.ulc.server.application.controller.ControllerHelper;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.extension.ULCCarinaButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host application's entity tree controller: its levels (node controllers),
 * actions menu and help button. An action of the menu runs its command on the selected node's
 * entity; an action added without a command runs the command registered for it.
 */
public abstract class AbstractEntityTreeController implements IEntityTreeController {

    private final List<EntityTreeNodeController> _nodeControllers = new ArrayList<>();
    private final Map<UserAction, IEntityCommand> _actions = new LinkedHashMap<>();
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
        _actions.put(inAction, (IEntityCommand) inCommand);
    }

    /** The actions menu (set up with the levels). */
    public List<UserAction> getActions() {
        getNodeControllers();
        return new ArrayList<>(_actions.keySet());
    }

    /** Runs the action of the menu on the node of that level and key; answers false when no command is bound to it. */
    public boolean performAction(UserAction inAction, EntityTreeNodeController inLevel, Serializable inKey) {
        IEntityCommand command = _actions.get(inAction) != null ? _actions.get(inAction) : ControllerHelper.getUiEntityCommandRegistry().get(inAction);
        if (command == null) {
            return false;
        }
        command.execute(inLevel.getEntityId().getEntityName(), new Serializable[]{inKey});
        return true;
    }

    protected ULCCarinaButton getTreeControllerHelpButton() {
        return _helpButton;
    }
}
