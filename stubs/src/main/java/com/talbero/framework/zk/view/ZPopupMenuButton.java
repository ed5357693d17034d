package com.talbero.framework.zk.view;

import com.talbero.framework.presentation.command.IBaseCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the host application's ZK button with a menu of commands: pressed, it runs the
 * command the user picks (its only one in single-command mode).
 */
public class ZPopupMenuButton extends ZControl {

    private final List<Object> _commands = new ArrayList<>();
    private boolean _singleCommandMode;

    public void setCommands(List inCommands) {
        _commands.clear();
        _commands.addAll(inCommands);
    }

    public void removeCommands() {
        _commands.clear();
    }

    public void setSingleCommandMode(boolean inSingleCommandMode) {
        _singleCommandMode = inSingleCommandMode;
    }

    public List<Object> getCommands() {
        return _commands;
    }

    /**
     * The user presses the button and picks the command of that user action (in single-command
     * mode, or with one command, any pick runs it); answers whether a command ran.
     */
    public boolean press(String inUserAction) {
        for (Object command : _commands) {
            IBaseCommand menuEntry = (IBaseCommand) command;
            if (!isDisabled() && (_singleCommandMode || _commands.size() == 1 || menuEntry.getUserAction().equals(inUserAction))) {
                menuEntry.execute(new HashMap<String, Object>());
                return true;
            }
        }
        return false;
    }
}
