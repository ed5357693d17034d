package com.ulcjava.base.application.datatype;

/** Stand-in for the UI toolkit's string data type of a text field: its maximum length. */
public class ULCStringDataType {

    private int _maxLength = -1;

    public int getMaxLength() {
        return _maxLength;
    }

    public void setMaxLength(int inMaxLength) {
        _maxLength = inMaxLength;
    }
}
