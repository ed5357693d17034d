/*
 * Opens the ULC session form (EDI010) on a stored inbound session and checks the layout strategy,
 * the field values and which widgets are enabled. It then checks that the key fields are placed
 * inside the form's component tree. Finally it forces the disabled Extract button on, clicks it,
 * and expects one new message dialog about the extract and the form dialog closed.
 */
package com.talbero.edi.ulc.server.application.view.form;

import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.edi.EdiField;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.presentation.PresentationTestSupport;
import com.talbero.edi.ulc.server.application.controller.form.EdiSessionShowUpdateFormCommand;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.presentation.ui.message.MessageDialog;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldForm;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;
import com.ulcjava.base.application.ULCButton;
import com.ulcjava.base.application.ULCComponent;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.Serializable;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The ULC session form (EDI010) opened on a stored session lays out the session's fields
 * with their values; its Extract button sends the extract request of that session and reports
 * the outcome in a dialog.
 */
public class EdiSessionMetafieldFormViewFactoryTest {

    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    @Test
    public void sessionFormLaysOutTheFieldsAndExtracts() throws Exception {
        UserContext uc = PresentationTestSupport.startSessionInNewComplex("ULCSESSCPX");
        UlcRequestContextFactory.getUlcRequestContextFactory().setUserContext(uc);
        // The returned keys hold the partner at index 0 and the session at index 2; the inbox
        // folder is created under the temporary folder.
        Long[] keys = PresentationTestSupport.makePartnerWithInboxAndSession(uc, "ULCSESS", _folder.newFolder("in"));

        EdiSessionShowUpdateFormCommand command = new EdiSessionShowUpdateFormCommand("EDI010", true);
        // The session is opened by its primary key, which fills the form from the stored row.
        command.execute("EdiSession", new Serializable[]{keys[2]});

        IMetafieldFormView view = command.getFormView();
        IMetafieldForm form = view.getForm();
        assertTrue(form.getLayout() instanceof EdiSessionLayoutStrategy);
        assertEquals("ULCSESS_SESS", form.getFormWidget(EdiField.EDISESS_NAME).getValue());
        assertEquals(EdiMessageDirectionEnum.R, form.getFormWidget(EdiField.EDISESS_DIRECTION).getValue());
        assertEquals(keys[0], form.getFormWidget(EdiField.EDISESS_TRADING_PARTNER).getValue());
        // For a stored session the trading-partner widget holds the partner key but is disabled.
        assertFalse("the partner of a stored session is fixed", form.getFormWidget(EdiField.EDISESS_TRADING_PARTNER).isEnabled());
        for (MetafieldId field : new MetafieldId[]{EdiField.EDISESS_NAME, EdiField.EDISESS_DIRECTION, EdiField.EDISESS_MESSAGE_CLASS,
                EdiField.EDISESS_TRADING_PARTNER, EdiField.EDISESS_IS_AUTO_POSTED}) {
            // A field counts as laid out only if walking up from its component reaches the form's
            // own component.
            assertTrue(field + " is laid out on the form", isInside(form.getFormWidget(field).getComponent(), form.getComponent()));
        }
        assertTrue("an inbound session may be auto-posted", form.getFormWidget(EdiField.EDISESS_IS_AUTO_POSTED).isEnabled());
        // Direction R gives the expected enablement here: auto-post is enabled and the extract
        // extension is disabled.
        assertFalse("an inbound session has no extract extension", form.getFormWidget(EdiField.EDISESS_EXTRACT_EXTENSION).isEnabled());

        ULCButton extract = view.getButton(ArgoUserActions.EDI_EXTRACT);
        assertNotNull(extract);
        assertFalse("no extract for a session of no message class", extract.isEnabled());
        // The button is forced on so the extract path can run even though the form disables it for
        // this session.
        extract.setEnabled(true);
        // Dialogs shown so far are counted, so exactly one new dialog can be attributed to the
        // click.
        int shown = MessageDialog.getShownDialogs().size();
        extract.doClick();
        List<String> dialogs = MessageDialog.getShownDialogs();
        assertEquals(shown + 1, dialogs.size());
        String outcome = dialogs.get(dialogs.size() - 1);
        // The check uses "xtract" so it matches both "Extract" and "extract" in the outcome text;
        // the message is also the failure text.
        assertTrue(outcome, outcome.contains("xtract"));
        // The form's original dialog is no longer visible after the click.
        assertFalse("the form was closed and opened again", command.getDialog().isVisible());
    }

    /**
     * Walks up the parent chain from the component, the component included, and returns true on
     * reaching the container; a null parent ends the walk with false.
     */
    private static boolean isInside(ULCComponent inComponent, ULCComponent inContainer) {
        for (ULCComponent c = inComponent; c != null; c = c.getParent()) {
            if (c == inContainer) {
                return true;
            }
        }
        return false;
    }
}
