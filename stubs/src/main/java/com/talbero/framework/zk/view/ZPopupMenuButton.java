package com.talbero.framework.zk.view;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the host application's ZK button with a menu of commands. */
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
}
