package com.talbero.framework.presentation.util;

/**
 * Stand-in for the host application's display modes of a form field.
 */
public class DisplayMode {

    public static final DisplayMode EDITABLE = new DisplayMode("EDITABLE");
    public static final DisplayMode VIEW_ONLY = new DisplayMode("VIEW_ONLY");

    private final String _name;

    private DisplayMode(String inName) {
        _name = inName;
    }

    public String toString() {
        return _name;
    }
}
