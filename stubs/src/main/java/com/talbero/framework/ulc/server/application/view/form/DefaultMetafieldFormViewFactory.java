package com.talbero.framework.ulc.server.application.view.form;

import com.talbero.argo.ulc.server.application.view.form.widget.factory.ArgoUlcFormWidgetFactory;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.presentation.variforms.api.FormFieldItem;
import com.talbero.framework.ulc.server.application.controller.form.widget.DefaultVariformChildTableViewController;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.form.widget.AbstractFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.ulc.server.application.view.panel.MultipleFieldLayoutPanel;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;
import com.ulcjava.base.application.ULCBorderLayoutPane;
import com.ulcjava.base.application.ULCComponent;
import com.ulcjava.base.application.ULCWindow;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the host application's ULC form view factory: a widget for each field of the form
 * definition (from the widget factory beans, else the default widget of the field), laid out by
 * the layout strategy, with an Execute and a Cancel button. A field that names a child table gets
 * the table of its controller.
 */
public class DefaultMetafieldFormViewFactory implements IMetafieldFormViewFactory {

    private final Form _form;
    private final FormAction _formAction;
    private ULCWindow _parentWindow;

    public DefaultMetafieldFormViewFactory(Form inForm, FormAction inFormAction) {
        _form = inForm;
        _formAction = inFormAction;
    }

    public Form getForm() {
        return _form;
    }

    public FormAction getFormAction() {
        return _formAction;
    }

    public ULCWindow getParentWindow() {
        return _parentWindow;
    }

    public void setParentWindow(ULCWindow inParentWindow) {
        _parentWindow = inParentWindow;
    }

    public IMetafieldFormView createFormView() {
        IMetafieldFormView view = createView();
        configureView(view);
        return view;
    }

    protected IMetafieldFormView createView() {
        Map<MetafieldId, IFormWidget> widgets = new LinkedHashMap<>();
        for (FormFieldItem field : _form.getFields()) {
            widgets.put(field.getMetafieldId(), createWidget(field));
        }
        MetafieldForm form = new MetafieldForm(_form, _formAction, widgets, createLayout());
        for (IFormWidget widget : widgets.values()) {
            if (widget instanceof ChildTableWidget && ((ChildTableWidget) widget).getController() instanceof IParentMetafieldFormAware) {
                ((IParentMetafieldFormAware) ((ChildTableWidget) widget).getController()).setParentForm(form);
            }
        }
        MetafieldFormView view = new MetafieldFormView(form);
        String label = FormAction.CREATE.equals(_formAction) ? "Create" : "Save";
        view.addButton(FrameworkUserActions.EXECUTE, ViewHelper.createButton(PropertyKeyFactory.keyWithFormat("LABEL_ACTION_" + label.toUpperCase(), label), null));
        view.addButton(FrameworkUserActions.CANCEL, ViewHelper.createCancelButton());
        return view;
    }

    protected void configureView(IMetafieldFormView inView) {
    }

    /**
     * The layout of the form definition: every field with its label, one under the other.
     */
    protected ILayoutStrategy createLayout() {
        return new NullSafeLayoutStrategy() {
            protected ULCComponent safeLayout(Map inWidgets) {
                MultipleFieldLayoutPanel panel = new MultipleFieldLayoutPanel(inWidgets);
                for (Object field : inWidgets.keySet()) {
                    panel.addFieldAndLabel((MetafieldId) field);
                }
                return panel.getComponent();
            }
        };
    }

    private static IFormWidget createWidget(FormFieldItem inField) {
        if (inField.getChildTable() != null) {
            return new ChildTableWidget(inField);
        }
        Map factories = Roastery.getApplicationContext().getBeansOfType(ArgoUlcFormWidgetFactory.class);
        for (Object factory : factories.values()) {
            IFormWidget widget = ((ArgoUlcFormWidgetFactory) factory).createFormWidget(inField);
            if (widget != null) {
                return widget;
            }
        }
        return ViewHelper.createDefaultWidget(inField);
    }

    /**
     * A child table on the form: the rows of the field's table view controller that belong to the
     * form's entity, shown once that entity is known.
     */
    public static final class ChildTableWidget extends AbstractFormWidget {

        private final DefaultVariformChildTableViewController _controller;
        private final ULCBorderLayoutPane _pane = new ULCBorderLayoutPane();

        public ChildTableWidget(FormFieldItem inField) {
            super(inField);
            String[] table = inField.getChildTable();
            try {
                _controller = (DefaultVariformChildTableViewController) Class.forName(table[0])
                        .getConstructor(String.class, String.class, String.class).newInstance(table[1], table[2], table[3]);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot make the child table of " + inField, e);
            }
        }

        public DefaultVariformChildTableViewController getController() {
            return _controller;
        }

        /**
         * Shows the rows of that entity.
         */
        public void setMasterPrimaryKey(Serializable inMasterPrimaryKey) {
            _controller.setMasterPrimaryKey(inMasterPrimaryKey);
            if (_pane.getComponentCount() == 0) {
                _pane.add(_controller.getTableView().getComponent(), ULCBorderLayoutPane.CENTER);
            } else {
                _controller.refresh();
            }
        }

        public ULCComponent getComponent() {
            return _pane;
        }

        public String toString() {
            return getMetafieldId() + " (" + _controller.getClass().getSimpleName() + " on table " + _controller.getTableId() + ")";
        }
    }
}
