package com.talbero.framework.presentation.ui;

import com.talbero.framework.presentation.metafields.FieldUsage;

/**
 * Stand-in for the host application's model of a form: the fields it shows; adding or removing a
 * field adds or removes its widget.
 */
public class FormModel {

    private final FormController _controller;

    FormModel(FormController inController) {
        _controller = inController;
    }

    public void addFieldUsage(FieldUsage inFieldUsage) {
        _controller.addWidget(inFieldUsage);
    }

    public void removeFieldUsage(FieldUsage inFieldUsage) {
        _controller.removeWidget(inFieldUsage);
    }
}
