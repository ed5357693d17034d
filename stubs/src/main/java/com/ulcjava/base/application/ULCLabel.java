package com.ulcjava.base.application;

import com.ulcjava.base.application.util.ULCIcon;

/** Stand-in for the UI toolkit's label: holds its text and icon. */
public class ULCLabel extends ULCComponent {

    private String _text;
    private ULCIcon _icon;

    public ULCLabel() {
    }

    public ULCLabel(String inText) {
        _text = inText;
    }

    public ULCLabel(ULCIcon inIcon) {
        _icon = inIcon;
    }

    public String getText() {
        return _text;
    }

    public void setText(String inText) {
        _text = inText;
    }

    public ULCIcon getIcon() {
        return _icon;
    }
}
