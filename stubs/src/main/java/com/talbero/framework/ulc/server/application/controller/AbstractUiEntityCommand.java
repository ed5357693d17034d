package com.talbero.framework.ulc.server.application.controller;

import com.talbero.framework.ulc.server.application.view.FrameworkIcons;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.ulcjava.base.application.ULCWindow;

/** Stand-in for the host application's ULC entity command base: label, icon, mnemonic and whether it takes several entities. */
public abstract class AbstractUiEntityCommand implements IUiEntityCommand {

    private final PropertyKey _text;
    private final FrameworkIcons.FrameworkIcon _iconId;
    private final Character _mnemonic;
    private final boolean _multiSelect;
    private ULCWindow _parentWindow;

    public AbstractUiEntityCommand(PropertyKey inText, FrameworkIcons.FrameworkIcon inIconId, Character inMnemonic, boolean inMultiSelect) {
        _text = inText;
        _iconId = inIconId;
        _mnemonic = inMnemonic;
        _multiSelect = inMultiSelect;
    }

    public PropertyKey getText() {
        return _text;
    }

    public FrameworkIcons.FrameworkIcon getIconId() {
        return _iconId;
    }

    public Character getMnemonic() {
        return _mnemonic;
    }

    public boolean isMultiSelect() {
        return _multiSelect;
    }

    public ULCWindow getParentWindow() {
        return _parentWindow != null ? _parentWindow : ControllerHelper.getMainFrame();
    }

    public void setParentWindow(ULCWindow inParentWindow) {
        _parentWindow = inParentWindow;
    }
}
