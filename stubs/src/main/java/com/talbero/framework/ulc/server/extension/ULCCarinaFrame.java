package com.talbero.framework.ulc.server.extension;

import com.ulcjava.base.application.ULCWindow;

/** Stand-in for the host application's main frame: the window that owns the dialogs a screen opens. */
public class ULCCarinaFrame extends ULCWindow {

    public ULCCarinaFrame(String inTitle) {
        setTitle(inTitle);
        setVisible(true);
    }
}
