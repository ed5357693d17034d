package com.talbero.framework.ulc.server.application.view.form;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.ulcjava.base.application.ULCComponent;

import java.util.Map;

/** Stand-in for the host application's ULC form: the widgets of a form definition and their laid-out component. */
public interface IMetafieldForm {

    Form getFormDefinition();

    FormAction getFormAction();

    IFormWidget getFormWidget(MetafieldId inField);

    Map<MetafieldId, IFormWidget> getFormWidgets();

    ILayoutStrategy getLayout();

    ULCComponent getComponent();
}
