package com.ulcjava.base.application;

import com.ulcjava.base.application.event.IActionListener;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the UI toolkit's combo box: its items, the selected one and its action listeners. */
public class ULCComboBox extends ULCComponent {

    private final List<Object> _items = new ArrayList<>();
    private final List<IActionListener> _listeners = new ArrayList<>();
    private Object _selectedItem;

    public void addItem(Object inItem) {
        _items.add(inItem);
    }

    public Object getSelectedItem() {
        return _selectedItem;
    }

    public void addActionListener(IActionListener inListener) {
        _listeners.add(inListener);
    }
}
