package com.talbero.framework.ulc.server.application.controller;

import com.talbero.framework.presentation.command.IEntityCommand;

/** Stand-in for the host application's table action command: how many selected rows it takes (its primary key support). */
public abstract class AbstractEntityCommand implements IEntityCommand {

    public abstract int getPrimaryKeySupport();
}
