package com.talbero.framework.ulc.server.application.controller;

import com.talbero.framework.presentation.util.UserAction;
import com.talbero.framework.ulc.server.extension.ULCCarinaFrame;

/**
 * Stand-in for the host application's ULC controller helpers: the main frame of the session, the
 * registry of entity commands, and security (every action is granted: the stand-in has no roles).
 */
public class ControllerHelper {

    private static final ULCCarinaFrame MAIN_FRAME = new ULCCarinaFrame("main");
    private static final UiEntityCommandRegistry REGISTRY = new UiEntityCommandRegistry();

    public static ULCCarinaFrame getMainFrame() {
        return MAIN_FRAME;
    }

    public static IUiEntityCommandRegistry getUiEntityCommandRegistry() {
        return REGISTRY;
    }

    public static boolean isGrantedBySecurity(UserAction inAction, String inFormId) {
        return true;
    }
}
