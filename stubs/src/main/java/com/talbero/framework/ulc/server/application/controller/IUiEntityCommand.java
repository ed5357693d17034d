package com.talbero.framework.ulc.server.application.controller;

import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.ulc.server.application.view.FrameworkIcons;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.ulcjava.base.application.ULCWindow;

/** Stand-in for the host application's ULC command on selected entities: its label, icon and parent window. */
public interface IUiEntityCommand extends IEntityCommand {

    PropertyKey getText();

    FrameworkIcons.FrameworkIcon getIconId();

    boolean isMultiSelect();

    void setParentWindow(ULCWindow inParentWindow);
}
