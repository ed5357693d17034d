package com.ulcjava.base.application;

import com.ulcjava.base.application.event.ActionEvent;
import com.ulcjava.base.application.event.IActionListener;
import com.ulcjava.base.application.util.ULCIcon;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the UI toolkit's menu item: text, icon; a click reaches its action listeners. */
public class ULCMenuItem extends ULCComponent {

    private final List<IActionListener> _listeners = new ArrayList<>();
    private String _text;
    private ULCIcon _icon;
    private String _actionCommand;

    public ULCMenuItem() {
    }

    public ULCMenuItem(String inText) {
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

    public String getActionCommand() {
        return _actionCommand != null ? _actionCommand : _text;
    }

    public void setActionCommand(String inActionCommand) {
        _actionCommand = inActionCommand;
    }

    public void addActionListener(IActionListener inListener) {
        _listeners.add(inListener);
    }

    /**
     * A click as the user makes it: nothing happens on a disabled item.
     */
    public void doClick() {
        if (!isEnabled()) {
            return;
        }
        ActionEvent event = new ActionEvent(this, getActionCommand());
        for (IActionListener listener : new ArrayList<>(_listeners)) {
            listener.actionPerformed(event);
        }
    }
}
