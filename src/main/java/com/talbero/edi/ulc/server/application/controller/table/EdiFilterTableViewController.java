/*
 * Configures the EDI filter reference table so that creating and updating a filter both open forms
 * laid out by the EDI filter layout strategy. Each command overrides the form view factory hook
 * and returns a private factory subclass whose only change is the layout it creates. Table setup
 * otherwise follows the inherited configuration.
 */
package com.talbero.edi.ulc.server.application.controller.table;

import com.talbero.argo.ulc.server.application.controller.table.ReferenceVariformTableViewController;
import com.talbero.edi.ulc.server.application.view.form.EdiFilterLayoutStrategy;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.ulc.server.application.controller.form.ShowCreateFormCommand;
import com.talbero.framework.ulc.server.application.controller.form.ShowUpdateFormCommand;
import com.talbero.framework.ulc.server.application.controller.table.TableLocation;
import com.talbero.framework.ulc.server.application.view.form.DefaultMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.ILayoutStrategy;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableView;

public class EdiFilterTableViewController extends ReferenceVariformTableViewController {


    public EdiFilterTableViewController(String inTableVariformId, String inFormVariformId) {
        super(inTableVariformId, inFormVariformId);
    }

    @Override
    protected void configureTableView(IMetafieldTableView inTableView) {
        super.configureTableView(inTableView);
        TableLocation.TableLocationList tableLocations = new TableLocation.TableLocationList();
        tableLocations.add(TableLocation.CONTEXT_MENU);
        tableLocations.add(TableLocation.DROP_DOWN_BUTTON_PANE);
    }

    /**
     * Create and update differ only in their base command class; both swap in the same factory, so
     * a change to the filter form layout affects both paths.
     */
    protected IEntityCommand createCreateCommand(String inFormId, IMetafieldTableView inTableView) {
        return new ShowCreateFormCommand(inFormId) {
            protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
                return new EdiFilterMetafieldFormViewFactory(inForm, inFormAction);
            }
        };
    }

    /**
     * Mirrors createCreateCommand for existing filters, using the update form command with the
     * same factory.
     */
    protected IEntityCommand createUpdateCommand(String inFormId, IMetafieldTableView inTableView) {
        return new ShowUpdateFormCommand(inFormId) {
            protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
                return new EdiFilterMetafieldFormViewFactory(inForm, inFormAction);
            }
        };
    }

    /**
     * The class is static because it needs no controller state, only the form and form action it
     * passes to the default factory.
     */
    private static class EdiFilterMetafieldFormViewFactory extends DefaultMetafieldFormViewFactory {

        EdiFilterMetafieldFormViewFactory(Form inForm, FormAction inFormAction) {
            super(inForm, inFormAction);
        }


        /**
         * Only the layout is replaced; everything else about the view comes from the default
         * factory.
         */
        protected ILayoutStrategy createLayout() {
            return new EdiFilterLayoutStrategy();
        }
    }
}
