package com.ulcjava.base.application;

import com.ulcjava.base.application.datatype.ULCStringDataType;
import com.ulcjava.base.application.enabler.IEnabler;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the UI toolkit's text field: holds its text; as an enabler it enables its components while it holds text. */
public class ULCTextField extends ULCComponent implements IEnabler {

    private String _text;
    private ULCStringDataType _dataType;
    private final List<ULCComponent> _enabled = new ArrayList<>();

    public String getText() {
        return _text;
    }

    public void setText(String inText) {
        _text = inText;
        for (ULCComponent c : _enabled) {
            c.setEnabled(isEnabling());
        }
    }

    /**
     * In this stub the data type is only stored, and setText never checks text against its maximum
     * length. In the toolkit, the client applies the data type to typed input.
     */
    public void setDataType(ULCStringDataType inDataType) {
        _dataType = inDataType;
    }

    public boolean isEnabling() {
        return _text != null && _text.trim().length() > 0;
    }

    public void addEnabledComponent(ULCComponent inComponent) {
        _enabled.add(inComponent);
        inComponent.setEnabled(isEnabling());
    }

    public void removeEnabledComponent(ULCComponent inComponent) {
        _enabled.remove(inComponent);
    }
}
