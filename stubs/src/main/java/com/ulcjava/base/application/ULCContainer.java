package com.ulcjava.base.application;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the UI toolkit's container: holds its child components in order. */
public class ULCContainer extends ULCComponent {

    private final List<ULCComponent> _components = new ArrayList<>();

    public void add(ULCComponent inComponent) {
        if (inComponent == null) {
            return;
        }
        if (inComponent._parent != null) {
            inComponent._parent.remove(inComponent);
        }
        _components.add(inComponent);
        inComponent._parent = this;
    }

    public void remove(ULCComponent inComponent) {
        if (_components.remove(inComponent)) {
            inComponent._parent = null;
        }
    }

    public void removeAll() {
        for (ULCComponent c : _components) {
            c._parent = null;
        }
        _components.clear();
    }

    public ULCComponent[] getComponents() {
        return _components.toArray(new ULCComponent[0]);
    }

    public int getComponentCount() {
        return _components.size();
    }
}
