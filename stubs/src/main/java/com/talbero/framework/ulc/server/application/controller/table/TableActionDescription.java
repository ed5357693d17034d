package com.talbero.framework.ulc.server.application.controller.table;

import com.talbero.framework.ulc.server.application.view.FrameworkIcons;
import com.talbero.framework.util.internationalization.PropertyKey;

/** Stand-in for the host application's description of a table action. */
public class TableActionDescription implements ITableActionDescription {

    private String _name;
    private PropertyKey _text;
    private FrameworkIcons.FrameworkIcon _icon;
    private Character _mnemonic;

    public String getName() {
        return _name;
    }

    public void setName(String inName) {
        _name = inName;
    }

    public PropertyKey getText() {
        return _text;
    }

    public void setText(PropertyKey inText) {
        _text = inText;
    }

    public FrameworkIcons.FrameworkIcon getIcon() {
        return _icon;
    }

    public void setIcon(FrameworkIcons.FrameworkIcon inIcon) {
        _icon = inIcon;
    }

    public Character getMnemonic() {
        return _mnemonic;
    }

    public void setMnemonic(Character inMnemonic) {
        _mnemonic = inMnemonic;
    }
}
