package com.talbero.framework.presentation.ui.message;

/**
 * Stand-in for the host application's buttons of a message dialog.
 */
public enum ButtonType {
    OK, CANCEL, YES, NO
}
