/*
 * Child table controller for EDI message maps that opens its create and update forms through a
 * factory with a message-map layout. Creation uses the parent-aware create command bound to this
 * controller, so a new map is created through this child table. For updates, the built-in flag of
 * the currently selected row is read when the form view factory is built. A built-in map opened
 * for update has its save button hidden, so it can be viewed but not saved from this form.
 */
package com.talbero.edi.ulc.server.application.controller.form;

import com.talbero.argo.ulc.server.application.controller.table.ArgoDefaultVariformChildTableViewController;
import com.talbero.edi.EdiField;
import com.talbero.edi.ulc.server.application.view.form.EdiMessageMapLayoutStrategy;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.ulc.server.application.controller.form.ICreateFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.form.ShowCreateFormCommand;
import com.talbero.framework.ulc.server.application.controller.form.ShowUpdateFormCommand;
import com.talbero.framework.ulc.server.application.controller.form.widget.DefaultVariformChildTableViewController;
import com.talbero.framework.ulc.server.application.view.form.DefaultMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.ILayoutStrategy;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableView;
import com.talbero.framework.util.ValueHolder;
import com.ulcjava.base.application.ULCButton;
import com.ulcjava.base.application.ULCRootPane;

public class EdiMessageMapChildTableViewController extends ArgoDefaultVariformChildTableViewController {
    public EdiMessageMapChildTableViewController(String inTableVariformId, String inFormVariformId, MetafieldId inMasterRefFieldId) {
        super(inTableVariformId, inFormVariformId, inMasterRefFieldId);
    }

    public EdiMessageMapChildTableViewController(String inTableVariformId, String inFormVariformId, String inMasterRefFieldId) {
        super(inTableVariformId, inFormVariformId, inMasterRefFieldId);
    }

    @Override
    protected IEntityCommand createCreateCommand(String inFormId, IMetafieldTableView inTableView) {
        // With no create form id the controller offers no create command.
        return inFormId == null ? null : new ShowCreateFormCommand(inFormId) {
            @Override
            protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
                // A null built-in flag means the save button is never hidden on a create form.
                return new EdiMessageMapMetafieldFormViewFactory(inForm, inFormAction, null);
            }

            @Override
            protected ICreateFormDataCommand createCommand(ULCRootPane inFormWindow, IMetafieldFormView inMetafieldFormView) {
                // Passing this controller ties the create command to this child table, which is
                // the parent the new map is created under.
                return new DefaultVariformChildTableViewController.ParentAwareCreateFormDataCommand(EdiMessageMapChildTableViewController.this, inMetafieldFormView, inFormWindow);
            }
        };
    }

    @Override
    protected IEntityCommand createUpdateCommand(String inFormId, IMetafieldTableView inTableView) {
        return new ShowUpdateFormCommand(inFormId) {
            @Override
            protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
                // The row is read when the update form is opened, so the flag reflects whichever
                // row is selected at that moment.
                int selectedRow = inTableView.getTable().getSelectedRow();
                ValueHolder values = inTableView.getTable().getMetafieldTableModel().getCompleteValues(selectedRow);
                // The cast expects EDIMAP_IS_BUILT_IN to hold a Boolean; a null value leaves the
                // save button visible.
                Boolean isBuiltInMap = (Boolean) values.getFieldValue(EdiField.EDIMAP_IS_BUILT_IN);
                EdiMessageMapMetafieldFormViewFactory mfv = new EdiMessageMapMetafieldFormViewFactory(inForm, inFormAction, isBuiltInMap);
                return mfv;
            }
        };
    }

    private static class EdiMessageMapMetafieldFormViewFactory extends DefaultMetafieldFormViewFactory {

        /**
         * True, false or null; only true has any effect, and null is what create forms pass.
         */
        private Boolean _isBuiltInMap;

        private EdiMessageMapMetafieldFormViewFactory(Form inForm, FormAction inFormAction, Boolean inIsBuiltInMap) {
            super(inForm, inFormAction);
            this._isBuiltInMap = inIsBuiltInMap;
        }

        @Override
        protected void configureView(IMetafieldFormView inView) {
            super.configureView(inView);
            // Example: true with UPDATE hides the button; true with CREATE, false, or null leaves
            // it shown.
            if (_isBuiltInMap != null && Boolean.TRUE.equals(_isBuiltInMap) && FormAction.UPDATE.equals(getFormAction())) {
                // The EXECUTE action's button is the one that saves the form, so hiding it blocks
                // saving.
                ULCButton saveButton = inView.getButton(FrameworkUserActions.EXECUTE);
                saveButton.setVisible(false);
            }
        }

        @Override
        protected ILayoutStrategy createLayout() {
            return new EdiMessageMapLayoutStrategy();
        }
    }
}
