package com.talbero.framework.presentation.ui;

import com.talbero.framework.presentation.command.IBaseCommand;
import com.talbero.framework.presentation.util.UserAction;

/**
 * Stand-in for the host application's lookup of the command registered for a user action (bean
 * "registeredCommandFetcher").
 */
public interface IRegisteredCommandFetcher {

    IBaseCommand fetchRegisteredCommand(UserAction inUserAction);
}
