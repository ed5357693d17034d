package com.talbero.framework.presentation.command;

/**
 * Stand-in for the host application's command without a selection: it runs on its own.
 */
public interface ICommand {

    void execute();
}
