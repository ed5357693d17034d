package com.ulcjava.base.application.event;

import java.util.EventListener;

/** Stand-in for the UI toolkit's tree selection listener. */
public interface ITreeSelectionListener extends EventListener {

    void valueChanged(TreeSelectionEvent inEvent);
}
