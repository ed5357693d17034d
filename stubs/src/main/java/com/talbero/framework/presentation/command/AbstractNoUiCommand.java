package com.talbero.framework.presentation.command;

/**
 * Stand-in for the host application's command that opens no screen of its own.
 */
public abstract class AbstractNoUiCommand extends AbstractBaseCommand {
}
