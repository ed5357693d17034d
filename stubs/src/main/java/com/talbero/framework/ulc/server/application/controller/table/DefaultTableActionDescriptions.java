package com.talbero.framework.ulc.server.application.controller.table;

import com.talbero.framework.ulc.server.application.view.FrameworkIcons;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;

/** Stand-in for the host application's standard table action descriptions. */
public class DefaultTableActionDescriptions {

    public static final ITableActionDescription UPDATE_DESCRIPTION = description("UPDATE", "LABEL_ACTION_UPDATE", "Update", FrameworkIcons.UPDATE_16x16_NORMAL, 'U');

    private static ITableActionDescription description(String inName, String inKey, String inText, FrameworkIcons.FrameworkIcon inIcon, char inMnemonic) {
        TableActionDescription description = new TableActionDescription();
        description.setName(inName);
        description.setText(PropertyKeyFactory.keyWithFormat(inKey, inText));
        description.setIcon(inIcon);
        description.setMnemonic(inMnemonic);
        return description;
    }
}
