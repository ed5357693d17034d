package com.talbero.framework;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

/**
 * Stand-in for the host application's field ids of the saved predicate entity: each names the entity property.
 */
public class SimpleSavedQueryField {

    public static final MetafieldId PRDCT_METAFIELD = MetafieldIdFactory.valueOf("prdctMetafield");
    public static final MetafieldId PRDCT_VERB = MetafieldIdFactory.valueOf("prdctVerb");
    public static final MetafieldId PRDCT_VALUE = MetafieldIdFactory.valueOf("prdctValue");
    public static final MetafieldId PRDCT_UI_VALUE = MetafieldIdFactory.valueOf("prdctUiValue");
    public static final MetafieldId PRDCT_ORDER = MetafieldIdFactory.valueOf("prdctOrder");
    public static final MetafieldId PRDCT_NEGATED = MetafieldIdFactory.valueOf("prdctNegated");
    public static final MetafieldId PRDCT_PARAMETER_TYPE = MetafieldIdFactory.valueOf("prdctParameterType");
    public static final MetafieldId PRDCT_CHILD_PRDCT_LIST = MetafieldIdFactory.valueOf("prdctChildPrdctList");

    private SimpleSavedQueryField() {
    }
}
