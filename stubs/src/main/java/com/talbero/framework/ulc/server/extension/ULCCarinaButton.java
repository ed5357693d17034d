package com.talbero.framework.ulc.server.extension;

import com.ulcjava.base.application.ULCButton;

/** Stand-in for the host application's button. */
public class ULCCarinaButton extends ULCButton {

    public ULCCarinaButton(String inText) {
        super(inText);
    }
}
