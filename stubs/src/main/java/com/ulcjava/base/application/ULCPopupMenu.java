package com.ulcjava.base.application;

/** Stand-in for the UI toolkit's popup menu: holds its items in order. */
public class ULCPopupMenu extends ULCContainer {

    public void add(ULCMenuItem inItem) {
        super.add(inItem);
    }
}
