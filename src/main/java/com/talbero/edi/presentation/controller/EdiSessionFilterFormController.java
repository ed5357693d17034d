/*
 * Restricts the filter lookup on an EDI session's filter form to filters for the parent session's
 * direction, which is read from the EdiSession entity through the master reference value.
 */
package com.talbero.edi.presentation.controller;

import com.talbero.edi.EdiBizMetafield;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiQueryUtils;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.lovs.key.LovKeyFactory;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.presentation.ui.ICarinaLovWidget;

import java.io.Serializable;

/**
 * To display edi filters on edi session
 *
 */
public class EdiSessionFilterFormController extends FormController {

    protected void configure() {
        super.configure();
        createEdiFilterListener();
    }

    private void createEdiFilterListener() {
        final ICarinaLovWidget sessionFiltersWidget = (ICarinaLovWidget) getFormWidget(EdiBizMetafield.EDI_FILTER_TABLE_KEY);
        final Serializable parentSessionKey = (Serializable) getAttribute("masterRefFieldValue");
        // When the direction is null, the widget's lookup key is left as configured.
        final EdiMessageDirectionEnum direction = (EdiMessageDirectionEnum) FrameworkPresentationUtils.getEntityFieldValue("EdiSession", parentSessionKey, EdiField.EDISESS_DIRECTION);
        if (direction != null) {
            // EdiQueryUtils maps the direction to a lookup key name, which LovKeyFactory.valueOf
            // turns into the key.
            sessionFiltersWidget.setLovKey(LovKeyFactory.valueOf(EdiQueryUtils.getFiltersForDirection(direction)));
        }
    }
}
