package com.talbero.framework.presentation.ui.message;

/**
 * Stand-in for the host application's button sets of a message dialog.
 */
public enum ButtonTypes {
    OK(ButtonType.OK), OK_CANCEL(ButtonType.OK, ButtonType.CANCEL), YES_NO(ButtonType.YES, ButtonType.NO);

    private final ButtonType[] _buttons;

    ButtonTypes(ButtonType... inButtons) {
        _buttons = inButtons;
    }

    /** The button the stand-in's user presses: the first one. */
    public ButtonType getDefaultButton() {
        return _buttons[0];
    }
}
