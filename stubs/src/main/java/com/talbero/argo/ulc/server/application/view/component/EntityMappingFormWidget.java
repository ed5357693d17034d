package com.talbero.argo.ulc.server.application.view.component;

import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.presentation.metafields.FieldUsage;
import com.talbero.framework.ulc.server.application.view.form.widget.AbstractFormWidget;
import com.talbero.framework.ulc.server.extension.ULCCarinaButton;
import com.ulcjava.base.application.ULCBoxPane;
import com.ulcjava.base.application.ULCButton;
import com.ulcjava.base.application.ULCComponent;
import com.ulcjava.base.application.enabler.ULCHasChangedEnabler;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host application's entity mapping widget: a mapping (rules from fact fields to
 * value fields) as its value, with an Apply button; each change of the value is reported to the
 * attached has-changed enablers.
 */
public class EntityMappingFormWidget extends AbstractFormWidget {

    private final ULCBoxPane _pane = new ULCBoxPane(1, 0);
    private final ULCButton _applyButton = new ULCCarinaButton("Apply");
    private final List<ULCHasChangedEnabler> _hasChangedSources = new ArrayList<>();
    private MetafieldIdList _fields;
    private MetafieldIdList _valueFields;
    private boolean _showApplyButton;

    public EntityMappingFormWidget(FieldUsage inFieldUsage) {
        super(inFieldUsage);
        _pane.add(ULCBoxPane.BOX_EXPAND_TOP, _applyButton);
    }

    public ULCComponent getComponent() {
        return _pane;
    }

    public ULCButton getApplyButton() {
        return _applyButton;
    }

    public void setShowApplyButton(boolean inShow) {
        _showApplyButton = inShow;
        _applyButton.setVisible(inShow);
    }

    /**
     * The fields a rule may test, whether they are shown, the fields a rule sets, and the fields
     * that may not be changed.
     */
    public void setMetafields(MetafieldIdList inFields, boolean inShowFields, MetafieldIdList inValueFields, MetafieldIdList inFixedFields) {
        _fields = inFields;
        _valueFields = inValueFields;
    }

    public MetafieldIdList getFields() {
        return _fields;
    }

    public void attachHasChangedSource(ULCHasChangedEnabler inEnabler) {
        _hasChangedSources.add(inEnabler);
    }

    public void setValue(Object inValue) {
        super.setValue(inValue);
        for (ULCHasChangedEnabler enabler : _hasChangedSources) {
            enabler.setChanged();
        }
    }
}
