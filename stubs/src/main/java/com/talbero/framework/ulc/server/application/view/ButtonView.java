package com.talbero.framework.ulc.server.application.view;

import com.ulcjava.base.application.ULCBoxPane;
import com.ulcjava.base.application.ULCButton;
import com.ulcjava.base.application.ULCComponent;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the host application's row of buttons, each under a key (its user action), in order. */
public class ButtonView {

    private final List<Object> _keys = new ArrayList<>();
    private final List<ULCButton> _buttons = new ArrayList<>();
    private final ULCBoxPane _pane = new ULCBoxPane(0, 1);

    public ButtonView(int inAlignment) {
    }

    public void addButton(Object inKey, ULCButton inButton) {
        addButton(inKey, inButton, null);
    }

    /**
     * Adds the button before the one of that key, or last; a button without a name is named after
     * its key.
     */
    public void addButton(Object inKey, ULCButton inButton, Object inBeforeKey) {
        if (inButton.getName() == null) {
            inButton.setName(String.valueOf(inKey));
        }
        int index = inBeforeKey == null ? -1 : _keys.indexOf(inBeforeKey);
        if (index < 0) {
            index = _keys.size();
        }
        _keys.add(index, inKey);
        _buttons.add(index, inButton);
        relayout();
    }

    public ULCButton getButton(Object inKey) {
        int index = _keys.indexOf(inKey);
        return index < 0 ? null : _buttons.get(index);
    }

    public void removeButton(Object inKey) {
        int index = _keys.indexOf(inKey);
        if (index >= 0) {
            _keys.remove(index);
            _buttons.remove(index);
            relayout();
        }
    }

    public ULCComponent getComponent() {
        return _pane;
    }

    private void relayout() {
        _pane.removeAll();
        for (ULCButton button : _buttons) {
            _pane.add(ULCBoxPane.BOX_LEFT_CENTER, button);
        }
    }
}
