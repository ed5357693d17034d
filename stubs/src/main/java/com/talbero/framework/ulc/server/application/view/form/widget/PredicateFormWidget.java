package com.talbero.framework.ulc.server.application.view.form.widget;

import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.ulcjava.base.application.ULCBoxPane;
import com.ulcjava.base.application.ULCComponent;

/** Stand-in for the host application's predicate editor widget: the fields a predicate may test and the predicate as its value. */
public class PredicateFormWidget extends AbstractFormWidget {

    private final ULCBoxPane _pane = new ULCBoxPane();
    private MetafieldIdList _predicateFields;
    private boolean _showFields;

    public PredicateFormWidget(FieldUsage inFieldUsage) {
        super(inFieldUsage);
    }

    public ULCComponent getComponent() {
        return _pane;
    }

    public void setPredicateFields(MetafieldIdList inFields, boolean inShowFields) {
        _predicateFields = inFields;
        _showFields = inShowFields;
    }

    public MetafieldIdList getPredicateFields() {
        return _predicateFields;
    }
}
