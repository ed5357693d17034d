package com.talbero.framework.presentation.variforms.api;

import com.talbero.framework.business.Roastery;
import com.talbero.framework.metafields.MetafieldDictionary;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.metafields.ValueSource;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.presentation.util.DisplayMode;
import com.talbero.framework.util.synthesizer.AbstractFieldSynthesizer;

import java.io.Serializable;

/**
 * Stand-in for the host application's field of a form definition: the field, whether a value is
 * required, its list of values (lov key), its kind of widget (a child table names its controller
 * and table), and its display mode. A computed field names its synthesizer bean and the fields it
 * depends on.
 */
public class FormFieldItem implements FieldUsage, Serializable {

    public static final String WIDGET_PREDICATE = "predicate";
    public static final String WIDGET_CHILD_TABLE = "childTable";

    private final MetafieldId _metafieldId;
    private final DisplayMode _displayMode;
    private boolean _required;
    private String _lovKey;
    private String _widget;
    private String[] _childTable;
    private String _synthesizer;
    private MetafieldIdList _dependentFields;

    public FormFieldItem(MetafieldId inMetafieldId, MetafieldDictionary inDictionary, DisplayMode inDisplayMode) {
        _metafieldId = inMetafieldId;
        _displayMode = inDisplayMode;
    }

    public MetafieldId getMetafieldId() {
        return _metafieldId;
    }

    public boolean isRequired() {
        return _required;
    }

    public void setRequired(boolean inRequired) {
        _required = inRequired;
    }

    public String getLovKey() {
        return _lovKey;
    }

    public void setLovKey(String inLovKey) {
        _lovKey = inLovKey;
    }

    public String getWidget() {
        return _widget;
    }

    public void setWidget(String inWidget) {
        _widget = inWidget;
    }

    /**
     * For a child table widget: its table view controller class, table id, row form id and the
     * field of the rows that holds the form's entity.
     */
    public void setChildTable(String inControllerClassName, String inTableId, String inFormId, String inMasterFieldId) {
        _childTable = new String[]{inControllerClassName, inTableId, inFormId, inMasterFieldId};
    }

    /** The child table: controller class, table id, row form id, master field; or null. */
    public String[] getChildTable() {
        return _childTable == null ? null : _childTable.clone();
    }

    /** For a computed field: the synthesizer bean that works its value out and the fields it depends on. */
    public void setSynthesizer(String inBeanId, MetafieldIdList inDependentFields) {
        _synthesizer = inBeanId;
        _dependentFields = inDependentFields;
    }

    /** The synthesizer bean of a computed field, or null. */
    public String getSynthesizer() {
        return _synthesizer;
    }

    public MetafieldIdList getDependentFields() {
        return _dependentFields;
    }

    /** The computed field's value, asked of its synthesizer with the values of the fields it depends on. */
    public Object synthesize(ValueSource inValues) {
        AbstractFieldSynthesizer synthesizer = (AbstractFieldSynthesizer) Roastery.getBean(_synthesizer);
        return synthesizer.synthesizeFieldValue(_metafieldId, _dependentFields, inValues);
    }

    public String toString() {
        return String.valueOf(_metafieldId);
    }
}
