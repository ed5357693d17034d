package com.talbero.framework.ulc.server.application.controller;

import com.talbero.framework.ulc.server.application.view.panel.AbstractPanel;
import com.ulcjava.base.application.ULCBoxPane;
import com.ulcjava.base.application.ULCComponent;
import com.ulcjava.base.application.ULCLabel;
import com.ulcjava.base.application.ULCSeparator;
import com.ulcjava.base.application.ULCWindow;

/** Stand-in for the host application's status bar: a message label, the user's identity and a memory indicator. */
public class StatusBarController {

    private final ULCLabel _messageLabel = new ULCLabel();
    private final ULCLabel _userIdentityLabel = new ULCLabel();
    private final ULCLabel _memoryIndicator = new ULCLabel();
    private final ULCBoxPane _pane = new ULCBoxPane(0, 1);
    private ULCWindow _parentWindow;

    public StatusBarController() {
        _pane.add(ULCBoxPane.BOX_EXPAND_CENTER, _messageLabel);
        _pane.add(ULCBoxPane.BOX_LEFT_CENTER, new ULCSeparator());
        _pane.add(ULCBoxPane.BOX_LEFT_CENTER, _userIdentityLabel);
        _pane.add(ULCBoxPane.BOX_LEFT_CENTER, new ULCSeparator());
        _pane.add(ULCBoxPane.BOX_LEFT_CENTER, _memoryIndicator);
    }

    public ULCLabel getMessageLabel() {
        return _messageLabel;
    }

    public ULCLabel getUserIdentityLabel() {
        return _userIdentityLabel;
    }

    public ULCLabel getMemoryIndicator() {
        return _memoryIndicator;
    }

    public void setMessage(String inMessage) {
        _messageLabel.setText(inMessage);
    }

    public AbstractPanel getPanel() {
        return new AbstractPanel() {
            public ULCComponent getComponent() {
                return _pane;
            }
        };
    }

    public void setParentWindow(ULCWindow inParentWindow) {
        _parentWindow = inParentWindow;
    }
}
