package com.ulcjava.base.application.enabler;

import com.ulcjava.base.application.ULCComponent;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the UI toolkit's has-changed enabler: enables its components once a source reports a change, until reset. */
public class ULCHasChangedEnabler implements IEnabler {

    private final List<ULCComponent> _components = new ArrayList<>();
    private boolean _changed;

    public boolean isEnabling() {
        return _changed;
    }

    /**
     * Called by a source when its value changes.
     */
    public void setChanged() {
        _changed = true;
        update();
    }

    public void reset() {
        _changed = false;
        update();
    }

    public void addEnabledComponent(ULCComponent inComponent) {
        _components.add(inComponent);
        inComponent.setEnabled(_changed);
    }

    public void removeEnabledComponent(ULCComponent inComponent) {
        _components.remove(inComponent);
    }

    private void update() {
        for (ULCComponent c : _components) {
            c.setEnabled(_changed);
        }
    }
}
