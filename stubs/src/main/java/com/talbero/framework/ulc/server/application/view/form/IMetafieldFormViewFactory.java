package com.talbero.framework.ulc.server.application.view.form;

import com.ulcjava.base.application.ULCWindow;

/** Stand-in for the host application's factory of a ULC form view. */
public interface IMetafieldFormViewFactory {

    IMetafieldFormView createFormView();

    void setParentWindow(ULCWindow inParentWindow);
}
