package com.talbero.framework.presentation.ui;

import com.talbero.framework.util.internationalization.PropertyKey;

/**
 * Stand-in for the host application's processor that shows a form: tabs, redraws, the status bar
 * and the form's window.
 */
public interface IFormUiProcessor {

    void setTabEnabled(String inTabName, boolean inEnabled);

    void removeTab(String inTabName);

    void selectTab(String inTabName);

    void redrawForm();

    void hideWindow(IFormController inFormController);

    void setStatusBarMessage(PropertyKey inMessage);
}
