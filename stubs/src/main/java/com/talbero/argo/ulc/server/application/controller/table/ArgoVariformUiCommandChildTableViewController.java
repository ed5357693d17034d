package com.talbero.argo.ulc.server.application.controller.table;

import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.table.ITableDefinition;
import com.talbero.framework.presentation.variforms.VariformDefinitions;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;

/**
 * Stand-in for the host application's desktop controller of a child table of a form opened by a
 * variform command: the table it shows (set when the form opens) and the command of its filter.
 */
public class ArgoVariformUiCommandChildTableViewController {

    private String _tableId;

    public ArgoVariformUiCommandChildTableViewController() {
    }

    public void setTableId(String inTableId) {
        _tableId = inTableId;
    }

    /** The command that shows the table's filter. */
    public IEntityCommand getFilterCommand() {
        return createFilterCommand();
    }

    protected ITableDefinition getTableDefinition() {
        return VariformDefinitions.findTable(_tableId);
    }

    protected RequestContext getRequestContext() {
        return UlcRequestContextFactory.currentUlcRequestContext();
    }

    protected IEntityCommand createFilterCommand() {
        return null;
    }
}
