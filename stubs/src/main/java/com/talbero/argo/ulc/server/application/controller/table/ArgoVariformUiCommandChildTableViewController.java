package com.talbero.argo.ulc.server.application.controller.table;

import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.table.ITableDefinition;
import com.talbero.framework.presentation.variforms.VariformDefinitions;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;

/** Stand-in for the host application's child table opened by a variform command, with a filter command. */
public class ArgoVariformUiCommandChildTableViewController {

    private String _tableId;

    public ArgoVariformUiCommandChildTableViewController() {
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
