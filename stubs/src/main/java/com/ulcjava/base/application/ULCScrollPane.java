package com.ulcjava.base.application;

/** Stand-in for the UI toolkit's scroll pane: holds the view it scrolls. */
public class ULCScrollPane extends ULCContainer {

    public ULCScrollPane(ULCComponent inView) {
        add(inView);
    }

    public ULCComponent getViewPortView() {
        ULCComponent[] components = getComponents();
        return components.length == 0 ? null : components[0];
    }
}
