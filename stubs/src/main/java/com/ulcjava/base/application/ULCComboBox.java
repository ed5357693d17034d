package com.ulcjava.base.application;

import com.ulcjava.base.application.event.ActionEvent;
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

    public List<Object> getItems() {
        return new ArrayList<>(_items);
    }

    /** Selects the item as the user picks it: the action listeners are told. */
    public void setSelectedItem(Object inItem) {
        _selectedItem = inItem;
        for (IActionListener listener : new ArrayList<>(_listeners)) {
            listener.actionPerformed(new ActionEvent(this, null));
        }
    }
}
