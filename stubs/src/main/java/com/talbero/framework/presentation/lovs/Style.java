package com.talbero.framework.presentation.lovs;

/**
 * Stand-in for the host application's label styles of list entries made from query fields.
 */
public enum Style {
    /** The first field. */
    LABEL_ONLY,
    /** "first (second)". */
    LABEL1_PAREN_LABEL2,
    /** "label - key". */
    LABEL_DASH_KEY,
    STYLE_DEFAULT
}
