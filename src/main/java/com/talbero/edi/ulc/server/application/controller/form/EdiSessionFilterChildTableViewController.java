/*
 * Child table controller for EDI session filters that points the filter-selection list at the
 * filters for the owning session's direction. Through IParentMetafieldFormAware it is handed the
 * session form, which it stores and later reads. Create and update forms are built by the same
 * factory, whose configureView reads the session's direction and, if it is set, gives the filter
 * widget a list key built from EdiQueryUtils.getFiltersForDirection. So setParentForm has to be
 * called before any filter form is configured, and the direction is read only when a form opens.
 * New filters are created through the parent-aware create command bound to this controller.
 */
package com.talbero.edi.ulc.server.application.controller.form;

import com.talbero.argo.ulc.server.application.controller.table.ArgoDefaultVariformChildTableViewController;
import com.talbero.edi.EdiBizMetafield;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiQueryUtils;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.ulc.server.application.view.form.EdiSessionFilterLayoutStrategy;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.lovs.key.LovKeyFactory;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.ulc.server.application.controller.form.ICreateFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.form.ShowCreateFormCommand;
import com.talbero.framework.ulc.server.application.controller.form.ShowUpdateFormCommand;
import com.talbero.framework.ulc.server.application.controller.form.widget.DefaultVariformChildTableViewController;
import com.talbero.framework.ulc.server.application.view.form.DefaultMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.ILayoutStrategy;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldForm;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.IParentMetafieldFormAware;
import com.talbero.framework.ulc.server.application.view.form.widget.AbstractFormWidgetVisitor;
import com.talbero.framework.ulc.server.application.view.form.widget.AbstractLovFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableView;
import com.ulcjava.base.application.ULCRootPane;

public class EdiSessionFilterChildTableViewController extends ArgoDefaultVariformChildTableViewController
        implements IParentMetafieldFormAware {

    /**
     * The parent session form given through setParentForm; it supplies the direction used to
     * choose the filter list.
     */
    private IMetafieldForm _sessionForm;

    public EdiSessionFilterChildTableViewController(String inTableVariformId, String inFormVariformId, MetafieldId inMasterRefFieldId) {
        super(inTableVariformId, inFormVariformId, inMasterRefFieldId);
    }

    public EdiSessionFilterChildTableViewController(String inTableVariformId, String inFormVariformId, String inMasterRefFieldId) {
        super(inTableVariformId, inFormVariformId, inMasterRefFieldId);
    }

    @Override
    protected IEntityCommand createCreateCommand(String inFormId, IMetafieldTableView inTableView) {
        // With no create form id the controller offers no create command.
        return inFormId == null ? null : new ShowCreateFormCommand(inFormId) {
            @Override
            protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
                return new EdiSessionFilterMetafieldFormViewFactory(inForm, inFormAction);
            }

            @Override
            protected ICreateFormDataCommand createCommand(ULCRootPane inFormWindow, IMetafieldFormView inMetafieldFormView) {
                // Passing this controller ties the create command to this child table, which is
                // the parent the new filter is created under.
                return new DefaultVariformChildTableViewController.ParentAwareCreateFormDataCommand(EdiSessionFilterChildTableViewController.this, inMetafieldFormView, inFormWindow);
            }
        };
    }

    @Override
    protected IEntityCommand createUpdateCommand(String inFormId, IMetafieldTableView inTableView) {
        return new ShowUpdateFormCommand(inFormId) {
            @Override
            protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
                return new EdiSessionFilterMetafieldFormViewFactory(inForm, inFormAction);
            }
        };
    }

    /**
     * An inner, non-static class so it can read the enclosing controller's _sessionForm.
     */
    private class EdiSessionFilterMetafieldFormViewFactory extends DefaultMetafieldFormViewFactory {
        EdiSessionFilterMetafieldFormViewFactory(Form inForm, FormAction inFormAction) {
            super(inForm, inFormAction);
        }

        @Override
        protected void configureView(IMetafieldFormView inView) {
            super.configureView(inView);
            final IMetafieldForm form = inView.getForm();
            // Runs after the default configuration so the form and its widgets exist when the list
            // key is set.
            createEdiFilterListener(form);
        }


        private void createEdiFilterListener(final IMetafieldForm inForm) {
            // The form must contain the filter widget, since the result is used without a null
            // check.
            IFormWidget sessionFiltersWidget = inForm.getFormWidget(EdiBizMetafield.EDI_FILTER_TABLE_KEY);
            // Only an AbstractLovFormWidget is handled, so the list key is set only when the
            // filter widget is an LOV widget.
            sessionFiltersWidget.accept(new AbstractFormWidgetVisitor() {
                @Override
                public void visit(AbstractLovFormWidget inFormWidget) {
                    // The direction is read once, when the form is configured; a later change on
                    // the session form does not update a filter form that is already open.
                    EdiMessageDirectionEnum direction = (EdiMessageDirectionEnum) _sessionForm.getFormWidget(EdiField.EDISESS_DIRECTION).getValue();
                    // With no direction chosen, the widget keeps the list key it already had.
                    if (direction != null) {
                        // Example: a session with a direction gets a key made by
                        // LovKeyFactory.valueOf from that direction's filter list, so only those
                        // filters are offered.
                        inFormWidget.setLovKey(LovKeyFactory.valueOf(EdiQueryUtils.getFiltersForDirection(direction)));
                    }
                }
            });
        }

        /**
         * Replaces the default layout with the session-filter layout for both create and update
         * forms.
         */
        protected ILayoutStrategy createLayout() {
            return new EdiSessionFilterLayoutStrategy();
        }
    }

    @Override
    public void setParentForm(IMetafieldForm inForm) {
        _sessionForm = inForm;
    }


    @Override
    public IMetafieldForm getParentForm() {
        return _sessionForm;
    }
}
