package com.talbero.framework.ulc.server.application.view.form;

/** Stand-in for the host application's mark of a child table controller that knows the form it sits on. */
public interface IParentMetafieldFormAware {

    IMetafieldForm getParentForm();

    void setParentForm(IMetafieldForm inForm);
}
