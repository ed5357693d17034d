/*
 * Lays out the release map form as one panel of labelled fields, taking each widget from the map
 * given to safeLayout.
 */
package com.talbero.edi.ulc.server.application.view.form;

import com.talbero.edi.EdiBizMetafield;
import com.talbero.edi.EdiField;
import com.talbero.framework.ulc.server.application.view.form.NullSafeLayoutStrategy;
import com.talbero.framework.ulc.server.application.view.panel.MultipleFieldLayoutPanel;
import com.ulcjava.base.application.ULCComponent;

import java.util.Map;

public class EdiReleaseMapLayoutStrategy extends NullSafeLayoutStrategy {

    @Override
    protected ULCComponent safeLayout(Map inOrderedFormWidgets) {
        // The order of the addFieldAndLabel calls sets the order of the fields on the panel, from
        // the release flag types through to the modify-quantity field.
        MultipleFieldLayoutPanel panel = new MultipleFieldLayoutPanel(inOrderedFormWidgets);
        panel.addFieldAndLabel(EdiBizMetafield.EDI_RELEASE_FLAG_TYPES);
        panel.addFieldAndLabel(EdiField.EDIRELMAP_EDI_CODE);
        panel.addFieldAndLabel(EdiField.EDIRELMAP_IS_HOLD);
        panel.addFieldAndLabel(EdiField.EDIRELMAP_IS_QUANTITY_NEGATIVE);
        panel.addFieldAndLabel(EdiField.EDIRELMAP_UNIT_MATCH);
        panel.addFieldAndLabel(EdiField.EDIRELMAP_RELEASE_CARRIER_MATCH);
        panel.addFieldAndLabel(EdiField.EDIRELMAP_MATCH_QTY);
        panel.addFieldAndLabel(EdiBizMetafield.EDIRELMAP_DEPENDENT_CODES);
        panel.addFieldAndLabel(EdiField.EDIRELMAP_MODIFY_QTY);

        return panel.getComponent();
    }
}
