package com.talbero.framework.ulc.server.application.view.form;

import com.talbero.framework.ulc.server.application.view.ButtonView;
import com.ulcjava.base.application.ULCBorderLayoutPane;
import com.ulcjava.base.application.ULCButton;
import com.ulcjava.base.application.ULCComponent;

/** Stand-in for the host application's ULC form view: the form in the centre, its buttons below. */
public class MetafieldFormView implements IMetafieldFormView {

    private final IMetafieldForm _form;
    private final ButtonView _buttons = new ButtonView(0);
    private final ULCBorderLayoutPane _pane = new ULCBorderLayoutPane();

    public MetafieldFormView(IMetafieldForm inForm) {
        _form = inForm;
        _pane.add(inForm.getComponent(), ULCBorderLayoutPane.CENTER);
        _pane.add(_buttons.getComponent(), ULCBorderLayoutPane.SOUTH);
    }

    public IMetafieldForm getForm() {
        return _form;
    }

    public void addButton(Object inAction, ULCButton inButton) {
        _buttons.addButton(inAction, inButton);
    }

    public void addButton(Object inAction, ULCButton inButton, Object inBeforeAction) {
        _buttons.addButton(inAction, inButton, inBeforeAction);
    }

    public ULCButton getButton(Object inAction) {
        return _buttons.getButton(inAction);
    }

    public void removeButton(Object inAction) {
        _buttons.removeButton(inAction);
    }

    public ULCComponent getComponent() {
        return _pane;
    }
}
