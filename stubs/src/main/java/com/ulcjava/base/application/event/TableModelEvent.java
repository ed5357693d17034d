package com.ulcjava.base.application.event;

import java.util.EventObject;

/** Stand-in for the UI toolkit's table model event: the table model whose rows changed. */
public class TableModelEvent extends EventObject {

    public TableModelEvent(Object inSource) {
        super(inSource);
    }
}
