package com.talbero.framework.ulc.server.extension;

import com.ulcjava.base.application.ULCButton;
import com.ulcjava.base.application.ULCDialog;
import com.ulcjava.base.application.ULCWindow;

/** Stand-in for the host application's dialog: a dialog with a default button. */
public class ULCCarinaDialog extends ULCDialog {

    private ULCButton _defaultButton;

    public ULCCarinaDialog(ULCWindow inOwner, String inTitle, boolean inModal) {
        super(inOwner, inTitle, inModal);
    }

    public ULCButton getDefaultButton() {
        return _defaultButton;
    }

    public void setDefaultButton(ULCButton inButton) {
        _defaultButton = inButton;
    }
}
