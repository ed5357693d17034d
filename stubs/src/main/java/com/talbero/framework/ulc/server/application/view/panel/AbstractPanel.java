package com.talbero.framework.ulc.server.application.view.panel;

import com.ulcjava.base.application.ULCComponent;

/** Stand-in for the host application's ULC panel: something that gives a component. */
public abstract class AbstractPanel {

    public abstract ULCComponent getComponent();
}
