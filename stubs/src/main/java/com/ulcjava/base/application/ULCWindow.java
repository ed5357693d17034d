package com.ulcjava.base.application;

/** Stand-in for the UI toolkit's window: a root pane with a title, shown or hidden. */
public class ULCWindow extends ULCRootPane {

    private String _title;

    public ULCWindow() {
        setVisible(false);
    }

    public String getTitle() {
        return _title;
    }

    public void setTitle(String inTitle) {
        _title = inTitle;
    }

    /**
     * Does nothing here; the toolkit's pack sizes the window to fit its contents.
     */
    public void pack() {
    }
}
