package com.ulcjava.base.application;

import com.ulcjava.base.application.event.ActionEvent;
import com.ulcjava.base.application.event.IActionListener;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the UI toolkit's combo box: its items and the selected one; a selection reaches its action listeners. */
public class ULCComboBox extends ULCComponent {

    private final List<Object> _items = new ArrayList<>();
    private final List<IActionListener> _listeners = new ArrayList<>();
    private Object _selectedItem;

    public void addItem(Object inItem) {
        _items.add(inItem);
    }

    public int getItemCount() {
        return _items.size();
    }

    public Object getItemAt(int inIndex) {
        return _items.get(inIndex);
    }

    public Object getSelectedItem() {
        return _selectedItem;
    }

    public void setSelectedItem(Object inItem) {
        _selectedItem = inItem;
        ActionEvent event = new ActionEvent(this, "comboBoxChanged");
        for (IActionListener listener : new ArrayList<>(_listeners)) {
            listener.actionPerformed(event);
        }
    }

    public void addActionListener(IActionListener inListener) {
        _listeners.add(inListener);
    }
}
