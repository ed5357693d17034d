package com.talbero.framework.presentation.ui;

import com.talbero.framework.presentation.ui.event.CarinaUIEvent;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host application's form button: label, icon, enabled and visible state and its
 * listeners; pressing an enabled, visible button runs the listeners.
 */
public class CarinaButton {

    private final String _label;
    private final Object _icon;
    private final List<AbstractCarinaEventListener> _listeners = new ArrayList<>();
    private boolean _enabled = true;
    private boolean _visible = true;
    private String _toolTipText;

    public CarinaButton(String inLabel, Object inIcon) {
        _label = inLabel;
        _icon = inIcon;
    }

    public String getLabel() {
        return _label;
    }

    public Object getIcon() {
        return _icon;
    }

    public void addListener(AbstractCarinaEventListener inListener) {
        _listeners.add(inListener);
    }

    public boolean isEnabled() {
        return _enabled;
    }

    public void setEnabled(boolean inEnabled) {
        _enabled = inEnabled;
    }

    public boolean isVisible() {
        return _visible;
    }

    public void setVisible(boolean inVisible) {
        _visible = inVisible;
    }

    public String getToolTipText() {
        return _toolTipText;
    }

    public void setToolTipText(String inToolTipText) {
        _toolTipText = inToolTipText;
    }

    /**
     * The user presses the button: the listeners run when it is enabled and visible; answers
     * whether they ran.
     */
    public boolean press() {
        if (!_enabled || !_visible) {
            return false;
        }
        CarinaUIEvent event = new CarinaUIEvent(this);
        for (AbstractCarinaEventListener listener : new ArrayList<>(_listeners)) {
            listener.actionPerformed(event);
        }
        return true;
    }

    public String toString() {
        return _label + (_enabled ? "" : " (disabled)") + (_visible ? "" : " (hidden)");
    }
}
