package com.ulcjava.base.application.event;

import java.util.EventObject;

/** Stand-in for the UI toolkit's list selection event: the range of rows whose selection changed. */
public class ListSelectionEvent extends EventObject {

    private final int _firstIndex;
    private final int _lastIndex;

    public ListSelectionEvent(Object inSource, int inFirstIndex, int inLastIndex) {
        super(inSource);
        _firstIndex = inFirstIndex;
        _lastIndex = inLastIndex;
    }
}
