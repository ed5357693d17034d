package com.ulcjava.base.application;

/** Stand-in for the UI toolkit's dialog: a window, possibly modal, owned by another window. */
public class ULCDialog extends ULCWindow {

    private boolean _modal;

    public ULCDialog() {
    }

    public ULCDialog(ULCWindow inOwner, String inTitle, boolean inModal) {
        _modal = inModal;
        setTitle(inTitle);
        if (inOwner != null) {
            inOwner.add(this);
        }
    }
}
