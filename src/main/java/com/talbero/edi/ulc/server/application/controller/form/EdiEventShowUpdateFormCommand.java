package com.talbero.edi.ulc.server.application.controller.form;

import com.talbero.edi.ulc.server.application.view.form.EdiEventLayoutStrategy;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.ulc.server.application.controller.form.ShowUpdateFormCommand;
import com.talbero.framework.ulc.server.application.view.form.DefaultMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.ILayoutStrategy;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormViewFactory;

/**
 * Show edi events pane
 */
public class EdiEventShowUpdateFormCommand extends ShowUpdateFormCommand {

    /**
     * Construct the ShowUpdateFormCommand with the specified form Id.
     *
     * @param inFormId Form ID that should be used.
     */
    public EdiEventShowUpdateFormCommand(String inFormId) {
        super(inFormId);
    }

    /**
     * Create a EdiEventMetafieldFormViewFactory to layout the form view.
     *
     * @param inForm       Form definition
     * @param inFormAction Form action being performed.
     * @return IFormViewFactory instance used for creating form views.
     */
    protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
        // Only the layout differs from the default factory; buttons and view setup are inherited
        // unchanged.
        return new EdiEventMetafieldFormViewFactory(inForm, inFormAction);
    }




    /**
     * Form view factory that uses the EDI event layout.
     */
    private class EdiEventMetafieldFormViewFactory extends DefaultMetafieldFormViewFactory {

        /**
         * Construct a new factory for creating metafield form views.
         *
         * @param inForm       Form definition
         * @param inFormAction Type of action being performed.
         */
        EdiEventMetafieldFormViewFactory(Form inForm, FormAction inFormAction) {
            super(inForm, inFormAction);
        }


        /**
         * Create the layout.
         *
         * @return ILayoutStrategy used to populate the form.
         */
        protected ILayoutStrategy createLayout() {
            // A new layout strategy instance is created for each form view.
            return new EdiEventLayoutStrategy();
        }


    }

}
