package com.talbero.framework.ulc.server.application.controller.form.widget;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.ulc.server.application.controller.form.AbstractShowFormCommand;
import com.talbero.framework.ulc.server.application.controller.form.CreateFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.table.DefaultVariformTableViewController;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.ulcjava.base.application.ULCRootPane;

import java.io.Serializable;

/**
 * Stand-in for the host application's child table of a form: the rows whose reference field holds
 * the master entity's key; rows created from it refer to the master.
 */
public class DefaultVariformChildTableViewController extends DefaultVariformTableViewController {

    private final MetafieldId _masterRefFieldId;
    private Serializable _masterPrimaryKey;

    public DefaultVariformChildTableViewController(String inTableId, String inFormId, MetafieldId inMasterRefFieldId) {
        super(inTableId, inFormId);
        _masterRefFieldId = inMasterRefFieldId;
    }

    public DefaultVariformChildTableViewController(String inTableId, String inFormId, String inMasterRefFieldId) {
        this(inTableId, inFormId, inMasterRefFieldId == null ? null : MetafieldIdFactory.valueOf(inMasterRefFieldId));
    }

    public MetafieldId getMasterRefFieldId() {
        return _masterRefFieldId;
    }

    public Serializable getMasterPrimaryKey() {
        return _masterPrimaryKey;
    }

    public void setMasterPrimaryKey(Serializable inMasterPrimaryKey) {
        _masterPrimaryKey = inMasterPrimaryKey;
    }

    /**
     * Whatever query the table makes, only the rows of the master entity.
     */
    protected DomainQuery narrowQuery(DomainQuery inQuery) {
        DomainQuery dq = super.narrowQuery(inQuery);
        if (_masterRefFieldId != null) {
            dq.addDqPredicate(PredicateFactory.eq(_masterRefFieldId, _masterPrimaryKey));
        }
        return dq;
    }

    protected void prepareCommand(IEntityCommand inCommand) {
        super.prepareCommand(inCommand);
        if (inCommand instanceof AbstractShowFormCommand) {
            ((AbstractShowFormCommand) inCommand).setMasterPrimaryKey(_masterPrimaryKey);
        }
    }

    /** Creates a row that refers to the master entity. */
    public static class ParentAwareCreateFormDataCommand extends CreateFormDataCommand {

        private final DefaultVariformChildTableViewController _controller;

        public ParentAwareCreateFormDataCommand(DefaultVariformChildTableViewController inController, IMetafieldFormView inView, ULCRootPane inFormWindow) {
            super(inView, inFormWindow);
            _controller = inController;
        }

        protected void addChanges(FieldChanges inOutChanges) {
            if (_controller.getMasterRefFieldId() != null && _controller.getMasterPrimaryKey() != null) {
                inOutChanges.setFieldChange(_controller.getMasterRefFieldId(), _controller.getMasterPrimaryKey());
            }
        }
    }
}
