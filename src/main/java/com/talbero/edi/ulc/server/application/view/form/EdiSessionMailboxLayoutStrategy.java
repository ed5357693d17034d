package com.talbero.edi.ulc.server.application.view.form;

import com.talbero.edi.EdiBizMetafield;
import com.talbero.framework.ulc.server.application.view.form.NullSafeLayoutStrategy;
import com.talbero.framework.ulc.server.application.view.panel.MultipleFieldLayoutPanel;
import com.ulcjava.base.application.ULCComponent;

import java.util.Map;

/**
 * Lays out the session mailbox form as two labelled fields, partner then mailbox, taken from the
 * session-mailbox widget map.
 */
public class EdiSessionMailboxLayoutStrategy extends NullSafeLayoutStrategy {

    @Override
    protected ULCComponent safeLayout(Map inSessMlbxWidgets) {
        MultipleFieldLayoutPanel panel = new MultipleFieldLayoutPanel(inSessMlbxWidgets);
        panel.addFieldAndLabel(EdiBizMetafield.EDI_PTNR_TABLE_KEY);
        panel.addFieldAndLabel(EdiBizMetafield.EDI_MLBX_TABLE_KEY);
        return panel.getComponent();
    }
}
