package com.talbero.framework.ulc.server.application.view.form;

import com.ulcjava.base.application.ULCComponent;

import java.util.Map;

/** Stand-in for the host application's layout strategy of a ULC form: lays out the form's widgets (by field) into a component. */
public interface ILayoutStrategy {

    ULCComponent layout(Map inOrderedFormWidgets);
}
