/*
 * Lays out the session form as stacked panels. The top holds a two-column block of session fields
 * with a predicate filter below it; the bottom holds a tab panel with mailbox, settings and filter
 * tabs, each holding one unlabelled table widget. The constructor flag fixes whether the trading
 * partner field appears. safeLayout stores the tab panel and the mailbox tab so that
 * showMailboxPane and hideMailboxPane can add and remove that same tab later; before any layout
 * both methods do nothing.
 */
package com.talbero.edi.ulc.server.application.view.form;

import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.edi.EdiBizMetafield;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.framework.ulc.server.application.view.form.NullSafeLayoutStrategy;
import com.talbero.framework.ulc.server.application.view.panel.AbstractLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.SingleFieldLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.TabLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.TabPanel;
import com.talbero.framework.ulc.server.application.view.panel.TopBottomLayoutPanel;
import com.talbero.framework.ulc.server.application.view.panel.TwoColumnMultipleFieldLayoutPanel;
import com.ulcjava.base.application.ULCComponent;

import java.util.Map;

/**
 * Chooses at construction whether the trading partner field is shown on the session form.
 */
public class EdiSessionLayoutStrategy extends NullSafeLayoutStrategy {

    private boolean _displayPartner;

    private TabLayoutPanel _bottomTabbedPane;
    private TabPanel _sessionMailboxPane;

    public EdiSessionLayoutStrategy(boolean inDisplayPartner) {
        _displayPartner = inDisplayPartner;
    }

    protected ULCComponent safeLayout(Map inWidgets) {
        TopBottomLayoutPanel panel = new TopBottomLayoutPanel();
        panel.setTopPanel(createUpperPanel(inWidgets));
        panel.setBottomPanel(createTabPanel(inWidgets));
        return panel.getComponent();
    }

    /**
     * The upper area is itself split into a top and a bottom part, so the field block sits
     * directly above the predicate filter.
     */
    private AbstractLayoutPanel createUpperPanel(Map inWidgets) {
        TopBottomLayoutPanel panel = new TopBottomLayoutPanel();
        panel.setTopPanel(createFieldPane(inWidgets));
        panel.setBottomPanel(createUpperFilterPane(inWidgets));
        return panel;
    }

    private AbstractLayoutPanel createFieldPane(Map inWidgets) {
        // Left and right calls alternate, pairing name with description, complex with direction,
        // and so on. Without the partner there are 9 left and 9 right entries. With the partner,
        // one extra left entry comes just before the mailbox field, giving 10 left and 9 right.
        TwoColumnMultipleFieldLayoutPanel panel = new TwoColumnMultipleFieldLayoutPanel(inWidgets);
        panel.setTitle(EdiPropertyKeys.EDI_SESSION_DETAILS);
        panel.addLeftFieldAndLabel(EdiField.EDISESS_NAME);
        panel.addRightFieldAndLabel(EdiField.EDISESS_DESC);
        panel.addLeftFieldAndLabel(EdiField.EDISESS_COMPLEX);
        panel.addRightFieldAndLabel(EdiField.EDISESS_DIRECTION);
        panel.addLeftFieldAndLabel(EdiField.EDISESS_MESSAGE_CLASS);
        panel.addRightFieldAndLabel(EdiField.EDISESS_MSG_MAP);
        addPartnerWidget(panel);
        panel.addLeftFieldAndLabel(EdiBizMetafield.EDI_MLBX_TABLE_KEY);
        panel.addRightFieldAndLabel(EdiField.EDISESS_FILE_EXT);
        panel.addLeftFieldAndLabel(EdiField.EDISESS_DELIMETER);
        panel.addRightFieldAndLabel(EdiField.EDISESS_TRAN_CNTL_NBR);
        panel.addLeftFieldAndLabel(EdiField.EDISESS_LAST_RUN_TIMESTAMP);
        panel.addRightFieldAndLabel(EdiField.EDISESS_MSG_SEQ_NBR);
        panel.addLeftFieldAndLabel(EdiField.EDISESS_LOAD_EXTENSION);
        panel.addRightFieldAndLabel(EdiField.EDISESS_POST_EXTENSION);
        panel.addLeftFieldAndLabel(EdiField.EDISESS_IS_AUTO_POSTED);
        panel.addRightFieldAndLabel(EdiField.EDISESS_INTER_NUM_CHK_FLAG);
        panel.addLeftFieldAndLabel(EdiField.EDISESS_LAST_RUN_STATUS);
        panel.addRightFieldAndLabel(EdiField.EDISESS_EXTRACT_EXTENSION);
        return panel;
    }

    /**
     * The flag is read at layout time, but it is set only by the constructor, so every layout of
     * one instance gives the same result.
     */
    private void addPartnerWidget(TwoColumnMultipleFieldLayoutPanel inOutPanel) {
        if (_displayPartner) {
            inOutPanel.addLeftFieldAndLabel(EdiField.EDISESS_TRADING_PARTNER);
        }
    }

    private AbstractLayoutPanel createUpperFilterPane(Map inWidgets) {
        SingleFieldLayoutPanel panel = new SingleFieldLayoutPanel(inWidgets);
        panel.setFieldWithoutLabel(EdiBizMetafield.EDISESS_PREDICATE_VAO);
        return panel;
    }


    private AbstractLayoutPanel createTabPanel(Map inWidgets) {
        // Both the tab panel and the mailbox tab are stored so that the show and hide methods can
        // work on the same instances.
        _bottomTabbedPane = new TabLayoutPanel();
        _sessionMailboxPane = new TabPanel( ArgoPropertyKeys.ADDITIONAL_MAILBOXES, createSessionMailboxPane(inWidgets));
        _bottomTabbedPane.addTab(_sessionMailboxPane);
        _bottomTabbedPane.addTab(new TabPanel( ArgoPropertyKeys.SETTINGS, createSettingsPane(inWidgets)));
        _bottomTabbedPane.addTab(new TabPanel( ArgoPropertyKeys.FILTERS, createBottomFilterPane(inWidgets)));
        // The TabLayoutPanel is returned as a panel rather than as its component, because
        // setBottomPanel takes an AbstractLayoutPanel.
        return _bottomTabbedPane;
    }
    private AbstractLayoutPanel createSessionMailboxPane(Map inWidgets){
        SingleFieldLayoutPanel panel = new SingleFieldLayoutPanel( inWidgets);
        panel.setFieldWithoutLabel(EdiBizMetafield.EDI_SESS_MLBX_TABLE_KEY);
        return panel;
    }
    private AbstractLayoutPanel createSettingsPane(Map inWidgets){
        SingleFieldLayoutPanel panel = new SingleFieldLayoutPanel( inWidgets);
        panel.setFieldWithoutLabel(EdiBizMetafield.EDI_SESS_SETTING_TABLE_KEY);
        return panel;
    }
    private AbstractLayoutPanel createBottomFilterPane(Map inWidgets){
        SingleFieldLayoutPanel panel = new SingleFieldLayoutPanel( inWidgets);
        panel.setFieldWithoutLabel(EdiBizMetafield.EDI_SESS_FILTER_TABLE_KEY);
        return panel;
    }

    public void showMailboxPane() {
        // Only a null check guards this call. Before any layout it does nothing.
        if (_bottomTabbedPane != null) {
            _bottomTabbedPane.addTab( _sessionMailboxPane);
        }
    }

    public void hideMailboxPane() {
        // Unlike hideReleaseMapPane in the message type strategy, this method has no tab-count
        // check, only a null check.
        if (_bottomTabbedPane != null){
            _bottomTabbedPane.removeTab( _sessionMailboxPane);
        }
    }
}
