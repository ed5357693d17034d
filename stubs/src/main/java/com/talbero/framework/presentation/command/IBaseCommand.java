package com.talbero.framework.presentation.command;

import java.io.Serializable;
import java.util.Map;

/**
 * Stand-in for the host application's command: runs with its attributes (the selected keys under
 * "source"), carries a label and the user action it is bound to.
 */
public interface IBaseCommand extends IEntityCommand {

    Object execute(Map<String, Object> inArguments);

    void execute(String inEntityName, Serializable[] inPrimaryKeys);

    String getLabel();

    void setLabel(String inLabel);

    String getUserAction();

    void setUserAction(String inUserActionName);

    Object getAttribute(String inName);

    void setAttribute(String inName, Object inValue);
}
