package com.ulcjava.base.application;

import com.ulcjava.base.application.enabler.IEnabler;
import com.ulcjava.base.application.event.ActionEvent;
import com.ulcjava.base.application.event.IActionListener;
import com.ulcjava.base.application.util.ULCIcon;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the UI toolkit's push button: text, icon, enabler; a click reaches its action listeners. */
public class ULCButton extends ULCComponent {

    private final List<IActionListener> _listeners = new ArrayList<>();
    private String _text;
    private ULCIcon _icon;
    private char _mnemonic;
    private String _actionCommand;
    private IEnabler _enabler;

    public ULCButton() {
    }

    public ULCButton(String inText) {
        _text = inText;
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

    public void setIcon(ULCIcon inIcon) {
        _icon = inIcon;
    }

    public void setMnemonic(char inMnemonic) {
        _mnemonic = inMnemonic;
    }

    public String getActionCommand() {
        return _actionCommand != null ? _actionCommand : _text;
    }

    public void addActionListener(IActionListener inListener) {
        _listeners.add(inListener);
    }

    public void removeActionListener(IActionListener inListener) {
        _listeners.remove(inListener);
    }

    public IActionListener[] getActionListeners() {
        return _listeners.toArray(new IActionListener[0]);
    }

    public IEnabler getEnabler() {
        return _enabler;
    }

    /**
     * From now on the enabler decides whether this button is enabled.
     */
    public void setEnabler(IEnabler inEnabler) {
        if (_enabler != null) {
            _enabler.removeEnabledComponent(this);
        }
        _enabler = inEnabler;
        if (inEnabler != null) {
            inEnabler.addEnabledComponent(this);
        }
    }

    /**
     * A click as the user makes it: nothing happens on a disabled or hidden button.
     */
    public void doClick() {
        if (!isEnabled() || !isVisible()) {
            return;
        }
        ActionEvent event = new ActionEvent(this, getActionCommand());
        for (IActionListener listener : new ArrayList<>(_listeners)) {
            listener.actionPerformed(event);
        }
    }
}
