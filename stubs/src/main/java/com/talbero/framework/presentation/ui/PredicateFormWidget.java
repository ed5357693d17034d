package com.talbero.framework.presentation.ui;

import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.presentation.variforms.api.FormFieldItem;

/**
 * Stand-in for the host application's predicate widget: holds the fields a predicate may use.
 */
public class PredicateFormWidget extends CarinaFormWidget implements IPredicateFormWidget {

    private MetafieldIdList _predicateFields;

    public PredicateFormWidget(FormFieldItem inFieldUsage) {
        super(inFieldUsage);
    }

    public void setPredicateFields(MetafieldIdList inFields, Boolean inEnabled) {
        _predicateFields = inFields;
        setEnabled(Boolean.TRUE.equals(inEnabled));
    }

    public MetafieldIdList getPredicateFields() {
        return _predicateFields;
    }
}
