package com.talbero.argo.ulc.server.application.controller.table;

import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.ulc.server.application.controller.form.ShowCreateFormCommand;
import com.talbero.framework.ulc.server.application.controller.form.ShowUpdateFormCommand;
import com.talbero.framework.ulc.server.application.view.form.DefaultMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.ILayoutStrategy;

/** Stand-in for the host application's table view controller of job definitions, with the bases of its form commands and view factory. */
public abstract class AbstractJobDefinitionTableViewController extends ArgoDefaultVariformTableViewController {

    public AbstractJobDefinitionTableViewController(String inTableId, String inFormId) {
        super(inTableId, inFormId);
    }

    /** The view factory of a job definition form: keeps its layout strategy. */
    protected abstract class AbstractJobDefintionMetafieldFormViewFactory extends DefaultMetafieldFormViewFactory {

        protected ILayoutStrategy _layout;

        protected AbstractJobDefintionMetafieldFormViewFactory(Form inForm, FormAction inFormAction) {
            super(inForm, inFormAction);
        }
    }

    /** Opens a job definition form to create one. */
    protected abstract class AbstractShowJobDefinitionCreateFormCommand extends ShowCreateFormCommand {

        protected AbstractShowJobDefinitionCreateFormCommand(String inFormId) {
            super(inFormId);
        }
    }

    /** Opens a job definition form on a stored one. */
    protected abstract class AbstractShowJobDefinitionUpdateFormCommand extends ShowUpdateFormCommand {

        protected AbstractShowJobDefinitionUpdateFormCommand(String inFormId) {
            super(inFormId);
        }
    }
}
