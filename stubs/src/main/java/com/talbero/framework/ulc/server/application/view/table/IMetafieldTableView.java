package com.talbero.framework.ulc.server.application.view.table;

import com.ulcjava.base.application.ULCComponent;

/** Stand-in for the host application's table view: the table and its action elements. */
public interface IMetafieldTableView {

    ULCMetafieldTable getTable();

    ULCComponent getComponent();
}
