package com.talbero.edi.ulc.server.application.controller.form;

import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.argo.ulc.server.application.controller.form.EdiJobProgressViewController;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiLabelPropertyKeys;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.presentation.EdiDelegate;
import com.talbero.edi.ulc.server.application.view.form.EdiBatchLayoutStrategy;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.ulc.server.application.controller.form.ShowUpdateFormCommand;
import com.talbero.framework.ulc.server.application.controller.listener.AbstractCarinaActionListener;
import com.talbero.framework.ulc.server.application.view.FrameworkIcons;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.form.DefaultMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.ILayoutStrategy;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;
import com.ulcjava.base.application.ULCButton;
import com.ulcjava.base.application.event.ActionEvent;

import java.io.Serializable;

/**
 * Update form for an EDI batch, with an additional action to repost the batch.
 */
public class EdiBatchShowUpdateFormCommand extends ShowUpdateFormCommand {

    /**
     * Set in processPrimaryKey and read by the repost listener, so it holds the key of the last
     * record this command opened.
     */
    private Serializable _batchGkey;

    /**
     * Construct the ShowUpdateFormCommand with the specified form Id.
     *
     * @param inFormId Form ID that should be used.
     */
    public EdiBatchShowUpdateFormCommand(String inFormId) {
        super(inFormId);
    }

    @Override
    protected Serializable processPrimaryKey(Serializable inPrimaryKey) {
        Serializable serializable = super.processPrimaryKey(inPrimaryKey);
        // The raw key passed in is kept rather than the processed value, and the repost action
        // later posts the batch with it and builds its progress id from it.
        _batchGkey = inPrimaryKey;
        return serializable;
    }

    /**
     * Create a EdiBatchMetafieldFormViewFactory to layout the form view.
     *
     * @param inForm       Form definition
     * @param inFormAction Form action being performed.
     * @return IFormViewFactory instance used for creating form views.
     */
    protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
        return new EdiBatchMetafieldFormViewFactory(inForm, inFormAction);
    }


    /**
     * Enables the repost button only for received batches.
     *
     * @param inFormView IMetafieldFormView to configure.
     */
    @Override
    protected void configureView(IMetafieldFormView inFormView) {
        super.configureView(inFormView);
        // This runs after the factory has created the view, so the repost button and the direction
        // widget already exist here.
        Object direction = inFormView.getForm().getFormWidget(EdiField.EDIBATCH_DIRECTION).getValue();
        // Repost is enabled only when the direction equals R; a null or any other direction leaves
        // the button disabled.
        inFormView.getButton(ArgoUserActions.EDI_REPOST).setEnabled(EdiMessageDirectionEnum.R.equals(direction));
    }

    /**
     * Form view factory that adds the repost button and uses the EDI batch layout.
     */
    private class EdiBatchMetafieldFormViewFactory extends DefaultMetafieldFormViewFactory {

        /**
         * Construct a new factory for creating metafield form views.
         *
         * @param inForm       Form definition
         * @param inFormAction Type of action being performed.
         */
        EdiBatchMetafieldFormViewFactory(Form inForm, FormAction inFormAction) {
            super(inForm, inFormAction);

        }

        /**
         * Create an instance of IMetafieldFormView.
         *
         * @return IMetafieldFormView instance.
         */
        @Override
        protected IMetafieldFormView createView() {
            IMetafieldFormView view = super.createView();
            // The post label and a generic icon are used for the repost button.
            ULCButton button = ViewHelper.createButton(EdiLabelPropertyKeys.LABEL_ACTION_POST, FrameworkIcons.UNKNOWN_FUNC_SUB_MOD_16x16_NORMAL);
            // Registers the button under the repost action id so that configureView and the
            // listener can look it up; CANCEL marks where it sits among the existing buttons.
            view.addButton(ArgoUserActions.EDI_REPOST, button, FrameworkUserActions.CANCEL);
            return view;
        }

        /**
         * Configure the form view before it is displayed; the repost button posts the batch
         * and shows the job progress.
         *
         * @param inView IMetafieldFormView to configure.
         */
        @Override
        protected void configureView(IMetafieldFormView inView) {
            super.configureView(inView);
            ULCButton button = inView.getButton(ArgoUserActions.EDI_REPOST);
            // The listener is added each time configureView runs on a view, so a view configured
            // twice would post the batch twice per click.
            AbstractCarinaActionListener listener = new AbstractCarinaActionListener() {
                @Override
                protected  void safeActionPerformed(ActionEvent inEvent){
                    RequestContext requestContext = UlcRequestContextFactory.currentUlcRequestContext();
                    UserContext userContext = requestContext.getUserContext();
                    // Reads _batchGkey when the button is pressed, not when the listener is made,
                    // so it uses whatever key the command last processed.
                    EdiDelegate.postBatch(userContext,_batchGkey);
                    // The progress dialog id is "postEdiBatch" followed by the key, for example
                    // "postEdiBatch42" for key 42, so it must match the id the posting job reports
                    // under.
                    EdiJobProgressViewController.showProgressDialog("postEdiBatch"+ _batchGkey);
                }
            };
            button.addActionListener(listener);
        }

        /**
         * Create the layout.
         *
         * @return ILayoutStrategy used to populate the form.
         */
        protected ILayoutStrategy createLayout() {
            return new EdiBatchLayoutStrategy();
        }


    }

}
