package com.talbero.framework.presentation.command;

import java.io.Serializable;

/**
 * Stand-in for the host application's command on selected entities.
 */
public interface IEntityCommand {

    void execute(String inEntityName, Serializable[] inPrimaryKeys);
}
