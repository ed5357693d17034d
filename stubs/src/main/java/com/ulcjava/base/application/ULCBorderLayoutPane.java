package com.ulcjava.base.application;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the UI toolkit's border layout pane: one child per side or the centre. */
public class ULCBorderLayoutPane extends ULCContainer {

    public static final String CENTER = "Center";
    public static final String EAST = "East";
    public static final String NORTH = "North";
    public static final String SOUTH = "South";
    public static final String WEST = "West";

    private final Map<String, ULCComponent> _byPosition = new HashMap<>();

    public ULCBorderLayoutPane() {
    }

    /**
     * Gaps are ignored here; in ULC they space the children apart.
     */
    public ULCBorderLayoutPane(int inHorizontalGap, int inVerticalGap) {
    }

    public void add(ULCComponent inComponent, String inPosition) {
        ULCComponent old = _byPosition.put(inPosition, inComponent);
        if (old != null) {
            remove(old);
        }
        add(inComponent);
    }

    /**
     * The child at that position (CENTER, EAST ...), or null.
     */
    public ULCComponent getComponentAt(String inPosition) {
        return _byPosition.get(inPosition);
    }
}
