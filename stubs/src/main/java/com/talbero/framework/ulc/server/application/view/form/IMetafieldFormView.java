package com.talbero.framework.ulc.server.application.view.form;

import com.ulcjava.base.application.ULCButton;
import com.ulcjava.base.application.ULCComponent;

/** Stand-in for the host application's ULC form view: the form and its buttons, each under the action it stands for. */
public interface IMetafieldFormView {

    IMetafieldForm getForm();

    void addButton(Object inAction, ULCButton inButton, Object inBeforeAction);

    ULCButton getButton(Object inAction);

    void removeButton(Object inAction);

    ULCComponent getComponent();
}
