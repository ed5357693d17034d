package com.ulcjava.base.application.event;

import java.util.EventListener;

/** Stand-in for the UI toolkit's action listener. */
public interface IActionListener extends EventListener {

    void actionPerformed(ActionEvent inEvent);
}
