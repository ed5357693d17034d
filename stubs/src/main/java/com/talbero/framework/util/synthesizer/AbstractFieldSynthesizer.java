package com.talbero.framework.util.synthesizer;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.metafields.ValueSource;

/**
 * Stand-in for the host application's base of computed-field providers: the table framework asks
 * it for the value of a computed field from the values of the fields it depends on.
 */
public abstract class AbstractFieldSynthesizer {

    public abstract Object synthesizeFieldValue(MetafieldId inField, MetafieldIdList inDependentFields, ValueSource inValues);
}
