package com.ulcjava.base.application.event;

import java.util.EventListener;

/** Stand-in for the UI toolkit's table model listener. */
public interface ITableModelListener extends EventListener {

    void tableChanged(TableModelEvent inEvent);
}
