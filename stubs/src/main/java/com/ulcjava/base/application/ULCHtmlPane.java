package com.ulcjava.base.application;

/** Stand-in for the UI toolkit's HTML pane: holds its HTML text. */
public class ULCHtmlPane extends ULCComponent {

    private String _text;
    private boolean _opaque = true;

    public String getText() {
        return _text;
    }

    public void setText(String inText) {
        _text = inText;
    }

    public void setOpaque(boolean inOpaque) {
        _opaque = inOpaque;
    }
}
