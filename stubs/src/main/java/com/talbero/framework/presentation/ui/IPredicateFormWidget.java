package com.talbero.framework.presentation.ui;

import com.talbero.framework.metafields.MetafieldIdList;

/**
 * Stand-in for the host application's widget that edits a predicate over a set of fields.
 */
public interface IPredicateFormWidget {

    /** The widget as a predicate widget, or null when it is not one. */
    static IPredicateFormWidget castPredicateFormWidget(ICarinaWidget inWidget) {
        return inWidget instanceof IPredicateFormWidget ? (IPredicateFormWidget) inWidget : null;
    }

    void setPredicateFields(MetafieldIdList inFields, Boolean inEnabled);

    MetafieldIdList getPredicateFields();

    void setEnabled(boolean inEnabled);
}
