package com.talbero.argo.zk.controller;

import com.talbero.framework.zk.view.ZTable;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.util.Composer;

import java.util.Map;

/**
 * Stand-in for the host application's ZK table controller (composer): after its component is
 * composed it builds the table from the arguments the component was opened with (its "arg"
 * attribute: the table definition id, for a child table the parent key) and adds it to the component.
 */
public class ArgoDefaultTableController implements Composer<Component> {

    public static final String ARGUMENTS_ATTRIBUTE = "arg";

    private ZTable _table;

    public void doAfterCompose(Component inComp) {
        Object arguments = inComp.getAttribute(ARGUMENTS_ATTRIBUTE);
        if (!(arguments instanceof Map)) {
            return;
        }
        _table = new ZTable((Map) arguments);
        _table.setParent(inComp);
    }

    public ZTable getTable() {
        return _table;
    }
}
