package com.ulcjava.base.application;

import com.ulcjava.base.application.util.Dimension;

/** Stand-in for the UI toolkit's root pane: a top container with a content pane and a size. */
public class ULCRootPane extends ULCContainer {

    private Dimension _size;
    private ULCContainer _contentPane;

    public Dimension getSize() {
        return _size;
    }

    public ULCContainer getContentPane() {
        return _contentPane;
    }

    public void setContentPane(ULCContainer inContentPane) {
        if (_contentPane != null) {
            remove(_contentPane);
        }
        _contentPane = inContentPane;
        add(inContentPane);
    }
}
