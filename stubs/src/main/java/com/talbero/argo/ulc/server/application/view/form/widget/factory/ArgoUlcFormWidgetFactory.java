package com.talbero.argo.ulc.server.application.view.form.widget.factory;

import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;

/** Stand-in for the host application's ULC widget factory bean: a special widget for the fields it knows, else null (the default widget). */
public class ArgoUlcFormWidgetFactory {

    public IFormWidget createFormWidget(FieldUsage inFieldUsage) {
        return null;
    }
}
