/*
 * Adds a filter command to a child table of batch processing errors, with the filter built only
 * from the fields the table definition reports as complex-queryable for the current request.
 */
package com.talbero.edi.ulc.server.application.controller.table;

import com.talbero.argo.ulc.server.application.controller.table.ArgoVariformUiCommandChildTableViewController;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.table.ITableDefinition;
import com.talbero.framework.ulc.server.application.controller.search.ShowFilterInTableViewEntityCommand;

public class EdiBatchProcessErrChildTableViewController extends ArgoVariformUiCommandChildTableViewController {

    protected IEntityCommand createFilterCommand() {
        ITableDefinition tableDefinition = getTableDefinition();
        // The field list depends on the request context, so users in different requests can be
        // offered different filter fields.
        MetafieldIdList complexQueryFields = tableDefinition.getComplexQueryableFields(getRequestContext());
        return new ShowFilterInTableViewEntityCommand(this, complexQueryFields);
    }
}
