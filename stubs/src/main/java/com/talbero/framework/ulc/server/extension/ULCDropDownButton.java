package com.talbero.framework.ulc.server.extension;

import com.ulcjava.base.application.ULCButton;
import com.ulcjava.base.application.ULCPopupMenu;

/** Stand-in for the host application's drop-down button: a button with a menu. */
public class ULCDropDownButton extends ULCButton {

    private ULCPopupMenu _dropDownMenu = new ULCPopupMenu();

    public ULCPopupMenu getDropDownMenu() {
        return _dropDownMenu;
    }

    public void setDropDownMenu(ULCPopupMenu inMenu) {
        _dropDownMenu = inMenu;
    }
}
