package com.talbero.framework.presentation.ui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host application's button pane: the buttons by action, in pane order.
 */
public class FormButtonView implements IFormButtonView {

    private final LinkedHashMap<Object, CarinaButton> _buttons = new LinkedHashMap<>();

    public void addButton(Object inAction, CarinaButton inButton) {
        _buttons.put(inAction, inButton);
    }

    public void addButton(Object inAction, CarinaButton inButton, Object inBeforeOrPlacement) {
        Object beforeKey = null;
        for (Map.Entry<Object, CarinaButton> entry : _buttons.entrySet()) {
            if (entry.getKey().equals(inBeforeOrPlacement) || entry.getValue() == inBeforeOrPlacement) {
                beforeKey = entry.getKey();
                break;
            }
        }
        if (beforeKey == null) {
            addButton(inAction, inButton);
            return;
        }
        List<Map.Entry<Object, CarinaButton>> entries = new ArrayList<>(_buttons.entrySet());
        _buttons.clear();
        for (Map.Entry<Object, CarinaButton> entry : entries) {
            if (entry.getKey().equals(beforeKey)) {
                _buttons.put(inAction, inButton);
            }
            _buttons.put(entry.getKey(), entry.getValue());
        }
    }

    public CarinaButton getButton(Object inAction) {
        return _buttons.get(inAction);
    }

    public void removeButton(Object inAction) {
        _buttons.remove(inAction);
    }

    public String toString() {
        return _buttons.toString();
    }
}
