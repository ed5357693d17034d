package com.ulcjava.base.application.util;

/** Stand-in for the UI toolkit's font: a name and a point size. */
public class Font {

    private final String _name;
    private final int _size;

    public Font(String inName, int inSize) {
        _name = inName;
        _size = inSize;
    }

    public String getName() {
        return _name;
    }

    public int getSize() {
        return _size;
    }
}
