package com.talbero.framework.presentation.ui.event;

/**
 * Stand-in for the host application's event of a changed form field value.
 */
public class CarinaFormValueEvent extends CarinaUIEvent {

    private final Object _oldValue;
    private final Object _newValue;

    public CarinaFormValueEvent(Object inWidget, Object inOldValue, Object inNewValue) {
        super(inWidget);
        _oldValue = inOldValue;
        _newValue = inNewValue;
    }

    public Object getNewValue() {
        return _newValue;
    }
}
