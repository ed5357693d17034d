package com.talbero.framework.ulc.server.application.controller.search;

import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.presentation.command.IEntityCommand;

import java.io.Serializable;

/** Stand-in for the host application's command that shows a table's filter on the fields it may filter by. */
public class ShowFilterInTableViewEntityCommand implements IEntityCommand {

    private final Object _tableController;
    private final MetafieldIdList _fields;

    public ShowFilterInTableViewEntityCommand(Object inTableController, MetafieldIdList inFields) {
        _tableController = inTableController;
        _fields = inFields;
    }

    public MetafieldIdList getFields() {
        return _fields;
    }

    public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
    }
}
