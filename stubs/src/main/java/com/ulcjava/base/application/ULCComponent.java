package com.ulcjava.base.application;

import com.ulcjava.base.application.util.Color;
import com.ulcjava.base.application.util.Dimension;
import com.ulcjava.base.application.util.Font;

/** Stand-in for the UI toolkit's component: holds its state (enabled, visible, name, size, parent); nothing is drawn. */
public class ULCComponent {

    private boolean _enabled = true;
    private boolean _visible = true;
    private String _name;
    private String _toolTipText;
    private Dimension _preferredSize;
    private Color _foreground;
    private Font _font = new Font("Dialog", 12);
    private ULCPopupMenu _componentPopupMenu;
    ULCContainer _parent;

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

    public String getName() {
        return _name;
    }

    public void setName(String inName) {
        _name = inName;
    }

    public String getToolTipText() {
        return _toolTipText;
    }

    public void setToolTipText(String inToolTipText) {
        _toolTipText = inToolTipText;
    }

    public void setPreferredSize(Dimension inPreferredSize) {
        _preferredSize = inPreferredSize;
    }

    public void setForeground(Color inForeground) {
        _foreground = inForeground;
    }

    public Font getFont() {
        return _font;
    }

    public void setComponentPopupMenu(ULCPopupMenu inPopupMenu) {
        _componentPopupMenu = inPopupMenu;
    }

    public ULCPopupMenu getComponentPopupMenu() {
        return _componentPopupMenu;
    }

    /**
     * The container this component was added to, or null.
     */
    public ULCContainer getParent() {
        return _parent;
    }

    /**
     * The nearest root pane (window) above this component, or null.
     */
    public ULCRootPane getRootPane() {
        ULCComponent c = this;
        while (c != null && !(c instanceof ULCRootPane)) {
            c = c.getParent();
        }
        return (ULCRootPane) c;
    }
}
