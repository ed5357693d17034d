package com.talbero.framework.presentation.util;

/**
 * Stand-in for the host application's framework user actions (form buttons, table actions).
 */
public class FrameworkUserActions {

    public static final UserAction CANCEL = UserAction.valueOf("CANCEL");
    public static final UserAction CREATE = UserAction.valueOf("CREATE");
    public static final UserAction DELETE = UserAction.valueOf("DELETE");
    public static final UserAction EXECUTE = UserAction.valueOf("EXECUTE");
    public static final UserAction HELP = UserAction.valueOf("HELP");
    public static final UserAction SAVE = UserAction.valueOf("SAVE");
    public static final UserAction SELECT_ACTION = UserAction.valueOf("SELECT_ACTION");
    public static final UserAction UPDATE = UserAction.valueOf("UPDATE");
    public static final UserAction VIEW = UserAction.valueOf("VIEW");
}
