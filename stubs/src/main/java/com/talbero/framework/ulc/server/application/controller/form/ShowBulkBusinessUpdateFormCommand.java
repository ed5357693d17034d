package com.talbero.framework.ulc.server.application.controller.form;

import java.io.Serializable;

/**
 * Stand-in for the host application's command that opens a ULC form once for several entities: the
 * form opens on the first; saving applies the changes to each of them.
 */
public class ShowBulkBusinessUpdateFormCommand extends ShowUpdateFormCommand {

    private final String _crudOperation;
    private Serializable[] _keys;

    public ShowBulkBusinessUpdateFormCommand(String inFormId, String inCrudOperation) {
        super(inFormId);
        _crudOperation = inCrudOperation;
    }

    public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
        _keys = inPrimaryKeys;
        super.execute(inEntityName, inPrimaryKeys);
    }

    protected IUpdateFormDataCommand createCommand(com.ulcjava.base.application.ULCRootPane inFormWindow,
                                                   com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView inView) {
        final UpdateFormDataCommand each = new UpdateFormDataCommand(inView, inFormWindow);
        return new IUpdateFormDataCommand() {
            public void execute(String inEntityName, Serializable inPrimaryKey) {
                each.execute(inEntityName, _keys);
            }
        };
    }
}
