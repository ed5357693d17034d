package com.ulcjava.base.application;

import com.ulcjava.base.application.event.IListSelectionListener;
import com.ulcjava.base.application.event.ListSelectionEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Stand-in for the UI toolkit's list selection model: the selected row indices; a change reaches its listeners. */
public class ULCListSelectionModel {

    private final List<IListSelectionListener> _listeners = new ArrayList<>();
    private int[] _selected = new int[0];

    public int[] getSelectedIndices() {
        return _selected.clone();
    }

    public void setSelectedIndices(int[] inIndices) {
        _selected = inIndices == null ? new int[0] : inIndices.clone();
        Arrays.sort(_selected);
        int first = _selected.length == 0 ? -1 : _selected[0];
        int last = _selected.length == 0 ? -1 : _selected[_selected.length - 1];
        ListSelectionEvent event = new ListSelectionEvent(this, first, last);
        for (IListSelectionListener listener : new ArrayList<>(_listeners)) {
            listener.valueChanged(event);
        }
    }

    public void addListSelectionListener(IListSelectionListener inListener) {
        _listeners.add(inListener);
    }
}
