/*
 * Controls the release map entry form, where the dependent-codes list is usable only while the
 * quantity match is MatchQtyByReference. configure builds a lookup key scoped to the master
 * reference value, applies the rule once for the current match value, then re-applies it on every
 * match change.
 */
package com.talbero.edi.presentation.controller;

import com.talbero.argo.business.atoms.EdiReleaseMapQuantityMatchEnum;
import com.talbero.edi.EdiBizMetafield;
import com.talbero.edi.EdiField;
import com.talbero.edi.presentation.EdiLovFactory;
import com.talbero.framework.presentation.lovs.factory.ParentDependentLovKey;
import com.talbero.framework.presentation.lovs.key.LovKey;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.presentation.ui.ICarinaLovWidget;
import com.talbero.framework.presentation.ui.ICarinaWidget;
import com.talbero.framework.presentation.ui.event.CarinaFormValueEvent;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaFormValueListener;

import java.io.Serializable;

import org.apache.log4j.Logger;

public class EdiReleaseMapFormController extends FormController {

    protected void configure() {
        super.configure();
        final ICarinaLovWidget dependentWidget = (ICarinaLovWidget) getFormWidget(EdiBizMetafield.EDIRELMAP_DEPENDENT_CODES);
        // A form without the dependent-codes widget gets no key and no listener.
        if (dependentWidget == null) {
            return;
        }
        final ICarinaWidget matchQtyWidget = getFormWidget(EdiField.EDIRELMAP_MATCH_QTY);
        // The master reference value becomes the parent of the dependent-codes lookup key.
        final Serializable messageTypeGkey = (Serializable) getAttribute("masterRefFieldValue");
        ParentDependentLovKey lovKey = new ParentDependentLovKey(EdiLovFactory.REL_MAP_DEPENDENT_CODES.getKey(), messageTypeGkey);
        // Applying the rule now gives a form opened on an existing record the correct initial
        // state before any change event.
        checkAndEnableOrDisableWidget(matchQtyWidget, dependentWidget, lovKey);
        createMatchQtyWidgetListeners(matchQtyWidget, dependentWidget, lovKey);
    }

    private void createMatchQtyWidgetListeners(final ICarinaWidget inMatchQtyWidget, final ICarinaLovWidget inDependentCodesWidget, final LovKey inLovKey) {
        // Without a match widget, the initial check has already taken the disable branch because
        // the match value was null; no listener is added.
        if (inMatchQtyWidget == null) {
            LOGGER.warn("matchQtyWidget is null so returning..");
            return;
        }
        inMatchQtyWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
            @Override
            public void safeValueChanged(CarinaFormValueEvent inEvent) {
                checkAndEnableOrDisableWidget(inMatchQtyWidget, inDependentCodesWidget, inLovKey);
            }
        });
    }

    private void checkAndEnableOrDisableWidget(final ICarinaWidget inMatchQtyWidget, final ICarinaLovWidget inDependentCodesWidget, final LovKey inLovkey) {
        EdiReleaseMapQuantityMatchEnum matchQtyEnum = null;
        if (inMatchQtyWidget != null) {
            matchQtyEnum = (EdiReleaseMapQuantityMatchEnum) inMatchQtyWidget.getValue();
        }
        // Only MatchQtyByReference enables the dependent-codes widget and assigns its lookup key,
        // also when the widget starts enabled.
        if (matchQtyEnum != null && EdiReleaseMapQuantityMatchEnum.MatchQtyByReference.equals(matchQtyEnum)) {
            if (!inDependentCodesWidget.isEnabled()) {
                inDependentCodesWidget.setEnabled(true);
            }
            inDependentCodesWidget.setLovKey(inLovkey);
        } else {
            // Leaving by-reference mode clears any selected codes before disabling, so no stale
            // codes remain; a widget that is already disabled is left untouched.
            if (inDependentCodesWidget.isEnabled()) {
                inDependentCodesWidget.setValue(null);
                inDependentCodesWidget.setEnabled(false);
            }
        }
    }

    /**
     * Logger used only for the missing-widget warning.
     */
    private static final Logger LOGGER = Logger.getLogger(EdiReleaseMapFormController.class);
}
