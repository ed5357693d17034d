package com.ulcjava.base.application;

/** Stand-in for the UI toolkit's filler: an empty space in a layout. */
public class ULCFiller extends ULCComponent {

    public ULCFiller() {
    }

    /**
     * The sizes are ignored here; the toolkit's filler takes that width and height.
     */
    public ULCFiller(int inWidth, int inHeight) {
    }
}
