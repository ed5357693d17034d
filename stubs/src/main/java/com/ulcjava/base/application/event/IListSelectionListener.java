package com.ulcjava.base.application.event;

import java.util.EventListener;

/** Stand-in for the UI toolkit's list selection listener. */
public interface IListSelectionListener extends EventListener {

    void valueChanged(ListSelectionEvent inEvent);
}
