package com.talbero.framework.ulc.server.application.view.form;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.ulcjava.base.application.ULCComponent;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the host application's ULC form: its widgets in field order, laid out once by its strategy. */
public class MetafieldForm implements IMetafieldForm {

    private final Form _formDefinition;
    private final FormAction _formAction;
    private final Map<MetafieldId, IFormWidget> _widgets;
    private final ILayoutStrategy _layout;
    private final ULCComponent _component;

    public MetafieldForm(Form inFormDefinition, FormAction inFormAction, Map<MetafieldId, IFormWidget> inWidgets, ILayoutStrategy inLayout) {
        _formDefinition = inFormDefinition;
        _formAction = inFormAction;
        _widgets = new LinkedHashMap<>(inWidgets);
        _layout = inLayout;
        _component = inLayout.layout(_widgets);
    }

    public Form getFormDefinition() {
        return _formDefinition;
    }

    public FormAction getFormAction() {
        return _formAction;
    }

    public IFormWidget getFormWidget(MetafieldId inField) {
        return _widgets.get(inField);
    }

    public Map<MetafieldId, IFormWidget> getFormWidgets() {
        return Collections.unmodifiableMap(_widgets);
    }

    public ILayoutStrategy getLayout() {
        return _layout;
    }

    public ULCComponent getComponent() {
        return _component;
    }
}
