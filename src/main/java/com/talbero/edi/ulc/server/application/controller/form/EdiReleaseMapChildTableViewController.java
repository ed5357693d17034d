/*
 * Child table controller for EDI release maps whose create and update forms link the
 * match-quantity widget to the dependent-codes widget. Both forms are built by one factory seeded
 * with the master record's primary key, which becomes the parent key of the dependent-codes list.
 * When a view is configured, the dependent-codes state is set once from the current match quantity
 * and then re-evaluated by a listener on every match-quantity change. Any failure during this
 * wiring is logged and the form still opens.
 */
package com.talbero.edi.ulc.server.application.controller.form;

import com.talbero.argo.business.atoms.EdiReleaseMapQuantityMatchEnum;
import com.talbero.argo.ulc.server.application.controller.table.ArgoDefaultVariformChildTableViewController;
import com.talbero.edi.EdiBizMetafield;
import com.talbero.edi.EdiField;
import com.talbero.edi.presentation.EdiLovFactory;
import com.talbero.edi.ulc.server.application.view.form.EdiReleaseMapLayoutStrategy;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.lovs.factory.ParentDependentLovKey;
import com.talbero.framework.presentation.lovs.key.LovKey;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.ulc.server.application.controller.form.ICreateFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.form.ShowCreateFormCommand;
import com.talbero.framework.ulc.server.application.controller.form.ShowUpdateFormCommand;
import com.talbero.framework.ulc.server.application.controller.form.widget.DefaultVariformChildTableViewController;
import com.talbero.framework.ulc.server.application.controller.listener.AbstractCarinaFormValueListener;
import com.talbero.framework.ulc.server.application.view.form.DefaultMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.ILayoutStrategy;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldForm;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.widget.AbstractFormWidgetVisitor;
import com.talbero.framework.ulc.server.application.view.form.widget.AbstractLovFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.event.FormValueEvent;
import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableView;
import com.ulcjava.base.application.ULCRootPane;

import org.apache.log4j.Logger;

public class EdiReleaseMapChildTableViewController extends ArgoDefaultVariformChildTableViewController {

    public EdiReleaseMapChildTableViewController(String inTableVariformId, String inFormVariformId, MetafieldId inMasterRefFieldId) {
        super(inTableVariformId, inFormVariformId, inMasterRefFieldId);
    }

    public EdiReleaseMapChildTableViewController(String inTableVariformId, String inFormVariformId, String inMasterRefFieldId) {
        super(inTableVariformId, inFormVariformId, inMasterRefFieldId);
    }

    @Override
    protected IEntityCommand createCreateCommand(String inFormId, IMetafieldTableView inTableView) {
        // With no create form id the controller offers no create command.
        return inFormId == null ? null : new ShowCreateFormCommand(inFormId) {
            @Override
            protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
                // The master primary key is read each time the form opens and is used as the
                // message type key for the dependent-codes list.
                return new EdiReleaseMapMetafieldFormViewFactory(inForm, inFormAction, getMasterPrimaryKey());
            }

            @Override
            protected ICreateFormDataCommand createCommand(ULCRootPane inFormWindow, IMetafieldFormView inMetafieldFormView) {
                // Passing this controller ties the create command to this child table, which is
                // the parent the new map is created under.
                return new DefaultVariformChildTableViewController.ParentAwareCreateFormDataCommand(EdiReleaseMapChildTableViewController.this, inMetafieldFormView, inFormWindow);
            }
        };
    }

    @Override
    protected IEntityCommand createUpdateCommand(String inFormId, IMetafieldTableView inTableView) {
        return new ShowUpdateFormCommand(inFormId) {
            @Override
            protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
                // Update forms use the same master key, so create and update show the same
                // dependent-codes list.
                return new EdiReleaseMapMetafieldFormViewFactory(inForm, inFormAction, getMasterPrimaryKey());
            }
        };
    }

    private static class EdiReleaseMapMetafieldFormViewFactory extends DefaultMetafieldFormViewFactory {

        /**
         * Parent key handed to the ParentDependentLovKey, so the dependent-codes list depends on
         * the master record the forms were opened from.
         */
        private java.io.Serializable _messageTypeGkey;

        EdiReleaseMapMetafieldFormViewFactory(Form inForm, FormAction inFormAction, java.io.Serializable inMessageTypeGkey) {
            super(inForm, inFormAction);
            _messageTypeGkey = inMessageTypeGkey;
        }

        @Override
        protected ILayoutStrategy createLayout() {
            return new EdiReleaseMapLayoutStrategy();
        }

        @Override
        protected void configureView(IMetafieldFormView inView) {
            super.configureView(inView);
            final IMetafieldForm form = inView.getForm();
            try {

                // A form without the dependent-codes widget has nothing to link, so neither the
                // initial check nor the listener is set up.
                final IFormWidget dependentWidget = form.getFormWidget(EdiBizMetafield.EDIRELMAP_DEPENDENT_CODES);
                if (dependentWidget == null) {
                    return;
                }

                // This may be null; the checker then treats match quantity as unset and disables
                // the codes, and no listener is added.
                final IFormWidget matchQtyWidget = form.getFormWidget(EdiField.EDIRELMAP_MATCH_QTY);

                // One key is built per view and shared by the initial check and every later
                // listener call.
                final ParentDependentLovKey lovKey = new ParentDependentLovKey(EdiLovFactory.REL_MAP_DEPENDENT_CODES.getKey(),
                        _messageTypeGkey);
                // The initial call makes the widget state match the value the form opens with, for
                // example an existing map already set to MatchQtyByReference, before any change
                // event fires.
                checkAndEnableOrDisableWidget(matchQtyWidget, dependentWidget, lovKey);
                createMatchQtyWidgetListeners(matchQtyWidget, dependentWidget, lovKey);

            } catch (Exception e) {
                // Any exception here, such as a failed enum cast in the checker, is logged and
                // swallowed, leaving the view as far as it was configured.
                LOGGER.error("configureView in BillOfLadingTableViewController: " + e.toString());
            }
        }


        /**
         * Keeps the dependent codes in step with every later change of the match-quantity value.
         */
        private void createMatchQtyWidgetListeners(final IFormWidget inMatchQtyWidget,
                                                   final IFormWidget inDependentCodesWidget,
                                                   final LovKey inLovKey) {
            if (inMatchQtyWidget == null) {
                LOGGER.warn("matchQtyWidget is null so returning..");
                return;
            }
            // Each value change reruns the checker, so switching away from MatchQtyByReference
            // clears and disables the codes, and switching back enables them with the list key.
            inMatchQtyWidget.addFormValueListener(new AbstractCarinaFormValueListener() {

                @Override
                public void safeValueChanged(FormValueEvent inEvent) {
                    checkAndEnableOrDisableWidget(inMatchQtyWidget, inDependentCodesWidget, inLovKey);
                }
            });
        }

        /**
         * Dependent codes are usable only when match quantity is MatchQtyByReference; otherwise
         * the value is cleared and the widget disabled so no stale codes are saved. The list key
         * is set whenever they are usable, also when the widget starts enabled.
         */
        private void checkAndEnableOrDisableWidget(IFormWidget inMatchQtyWidget, IFormWidget inDependentCodesWidget, final LovKey inLovkey) {
            EdiReleaseMapQuantityMatchEnum matchQtyEnum = null;
            if (inMatchQtyWidget != null) {
                matchQtyEnum = (EdiReleaseMapQuantityMatchEnum) inMatchQtyWidget.getValue();
            }
            if (matchQtyEnum != null && EdiReleaseMapQuantityMatchEnum.MatchQtyByReference.equals(matchQtyEnum)) {
                if (!inDependentCodesWidget.isEnabled()) {
                    inDependentCodesWidget.setEnabled(true);
                }
                // Only an AbstractLovFormWidget gets the list key; the key is set again on every
                // qualifying change, not just the first.
                inDependentCodesWidget.accept(new AbstractFormWidgetVisitor() {
                    @Override
                    public void visit(AbstractLovFormWidget inFormWidget) {
                        inFormWidget.setLovKey(inLovkey);
                    }
                });
            } else {
                // Clearing happens only when the widget goes from enabled to disabled; a widget
                // that is already disabled is left untouched, value included.
                if (inDependentCodesWidget.isEnabled()) {
                    inDependentCodesWidget.setValue(null);
                    inDependentCodesWidget.setEnabled(false);
                }
            }
        }
    }

    /**
     * Static so the static nested factory can log through it.
     */
    private static final Logger LOGGER = Logger.getLogger(EdiReleaseMapChildTableViewController.class);
}
