package com.talbero.framework.ulc.server.application.view.form.widget;

/** Stand-in for the host application's visitor of ULC form widgets: acts on the kinds it overrides. */
public abstract class AbstractFormWidgetVisitor {

    public void visit(AbstractLovFormWidget inFormWidget) {
    }
}
