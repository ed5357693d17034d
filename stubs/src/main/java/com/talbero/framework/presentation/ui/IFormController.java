package com.talbero.framework.presentation.ui;

/**
 * Stand-in for the host application's form controller as seen from outside.
 */
public interface IFormController {

    IFormUiProcessor getFormUiProcessor();
}
