package com.talbero.framework.presentation.command;

/**
 * Stand-in for the host application's destinations a form opens in.
 */
public enum DestinationEnum {
    DIALOG, TAB, WINDOW
}
