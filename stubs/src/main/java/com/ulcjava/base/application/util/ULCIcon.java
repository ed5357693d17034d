package com.ulcjava.base.application.util;

/** Stand-in for the UI toolkit's icon: named by its image resource; nothing is drawn. */
public class ULCIcon {

    private final String _name;

    public ULCIcon(String inName) {
        _name = inName;
    }

    public String getName() {
        return _name;
    }
}
