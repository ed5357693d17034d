/*
 * Child table controller whose create action opens a form laid out by EdiFilterEntryLayoutStrategy
 * and saves through the framework's parent-aware create command. createCreateCommand builds an
 * anonymous ShowCreateFormCommand that swaps in two things: the private view factory, which
 * supplies the layout, and a ParentAwareCreateFormDataCommand, which receives this controller. All
 * other table behaviour comes from the Argo base class.
 */
package com.talbero.edi.ulc.server.application.controller.form;

import com.talbero.argo.ulc.server.application.controller.table.ArgoDefaultVariformChildTableViewController;
import com.talbero.edi.ulc.server.application.view.form.EdiFilterEntryLayoutStrategy;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.ulc.server.application.controller.form.ICreateFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.form.ShowCreateFormCommand;
import com.talbero.framework.ulc.server.application.controller.form.widget.DefaultVariformChildTableViewController;
import com.talbero.framework.ulc.server.application.view.form.DefaultMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.ILayoutStrategy;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableView;
import com.ulcjava.base.application.ULCRootPane;

public class EdiFilterEntryChildTableViewController extends ArgoDefaultVariformChildTableViewController {

    public EdiFilterEntryChildTableViewController(String inTableVariformId, String inFormVariformId, MetafieldId inMasterRefFieldId) {
        super(inTableVariformId, inFormVariformId, inMasterRefFieldId);
    }

    public EdiFilterEntryChildTableViewController(String inTableVariformId, String inFormVariformId, String inMasterRefFieldId) {
        super(inTableVariformId, inFormVariformId, inMasterRefFieldId);
    }


    /**
     * Override to use custom command
     *
     * @param inFormId    metafield form view format id
     * @param inTableView metafield table view
     * @return generated IEntityCommand
     */
    protected IEntityCommand createCreateCommand(String inFormId, IMetafieldTableView inTableView) {
        // A null form id yields no create command at all. Any other id gets a new anonymous
        // command on every call.
        return inFormId == null ? null : new ShowCreateFormCommand(inFormId) {
            // Replaces the default view factory so that the create form uses the filter entry
            // layout instead of the default one.
            protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
                return new EdiFilterEntryMetafieldFormViewFactory(inForm, inFormAction);
            }

            @Override
            protected ICreateFormDataCommand createCommand(ULCRootPane inFormWindow, IMetafieldFormView inMetafieldFormView) {
                // EdiFilterEntryChildTableViewController.this refers to the outer controller, not
                // to the anonymous command. The parent-aware command gets that controller together
                // with the form view and the window that hosts it.
                return new DefaultVariformChildTableViewController.ParentAwareCreateFormDataCommand(EdiFilterEntryChildTableViewController.this ,inMetafieldFormView, inFormWindow);
            }
        };
    }

    /**
     * Inner class that changes only the layout. View creation and configuration stay as
     * DefaultMetafieldFormViewFactory defines them.
     */
    private class EdiFilterEntryMetafieldFormViewFactory extends DefaultMetafieldFormViewFactory {

        EdiFilterEntryMetafieldFormViewFactory(Form inForm, FormAction inFormAction) {
            super(inForm, inFormAction);
        }

        protected ILayoutStrategy createLayout() {
           return new EdiFilterEntryLayoutStrategy();
        }
    }
}
