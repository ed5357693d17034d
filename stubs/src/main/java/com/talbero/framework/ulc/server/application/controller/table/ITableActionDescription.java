package com.talbero.framework.ulc.server.application.controller.table;

import com.talbero.framework.ulc.server.application.view.FrameworkIcons;
import com.talbero.framework.util.internationalization.PropertyKey;

/** Stand-in for the host application's description of a table action: name, label, icon and mnemonic. */
public interface ITableActionDescription {

    String getName();

    PropertyKey getText();

    FrameworkIcons.FrameworkIcon getIcon();

    Character getMnemonic();
}
