package com.talbero.framework.ulc.server.application.view.form;

import com.talbero.argo.ulc.server.application.view.form.widget.factory.ArgoUlcFormWidgetFactory;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.presentation.variforms.api.FormFieldItem;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.ulc.server.application.view.panel.MultipleFieldLayoutPanel;
import com.talbero.framework.util.internationalization.PropertyKeyFactory;
import com.ulcjava.base.application.ULCComponent;
import com.ulcjava.base.application.ULCWindow;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the host application's ULC form view factory: a widget for each field of the form
 * definition (from the widget factory beans, else the default widget of the field), laid out by
 * the layout strategy, with an Execute and a Cancel button.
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
        MetafieldFormView view = new MetafieldFormView(new MetafieldForm(_form, _formAction, widgets, createLayout()));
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
        Map factories = Roastery.getApplicationContext().getBeansOfType(ArgoUlcFormWidgetFactory.class);
        for (Object factory : factories.values()) {
            IFormWidget widget = ((ArgoUlcFormWidgetFactory) factory).createFormWidget(inField);
            if (widget != null) {
                return widget;
            }
        }
        return ViewHelper.createDefaultWidget(inField);
    }
}
