/*
 * Exercises the EDI session form on the web side through two paths. The first creates a session
 * from a partner's command and verifies it in the store within inTransaction. The second opens an
 * existing session from the sessions table and adds rows through the row forms of its child
 * tables. runAction opens a form for a table action, and childTable re-reads a child table after
 * each save. The launch script checks settings text output the same way the desktop tests do. Each
 * test starts its own complex, so names such as SFORM_NEW_SESS are looked up in a fresh store.
 */
package com.talbero.edi.presentation.controller;

import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.edi.EdiBizMetafield;
import com.talbero.edi.EdiField;
import com.talbero.edi.business.atoms.EdiCommunicationTypeEnum;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.business.entity.EdiFilter;
import com.talbero.edi.business.entity.EdiSession;
import com.talbero.edi.business.entity.EdiTradingPartner;
import com.talbero.edi.business.portal.communication.Inbox;
import com.talbero.edi.presentation.command.EdiSessionVariformUiCommand;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.presentation.view.DefaultSharedUiTableManager;
import com.talbero.framework.presentation.view.OpenViews;
import com.talbero.framework.util.ValueHolder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.List;

import static com.talbero.edi.presentation.PresentationTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The session form (EDI010) opened from a partner's "add session" command creates the session
 * for that partner, with its primary mailbox, through its controller's submit command. J3, J4:
 * opened from the sessions table it shows its primary mailbox, and its child tables' row forms
 * link another mailbox, add a setting (a numeric one within its maximum) and link a filter (once).
 */
public class EdiSessionFormControllerTest {

    @Rule
    public TemporaryFolder _folder = new ScreensFolder();

    @Test
    public void sessionFormCreatesTheSessionOfThePartner() throws Exception {
        UserContext uc = startSessionInNewComplex("SFORMCPX");
        // As used below, keys[0] is the partner, keys[1] is its mailbox and keys[2] is its
        // session.
        final Long[] keys = makePartnerWithInboxAndSession(uc, "SFORM", _folder.newFolder("in"));

        // The form is taken from OpenViews as the last view opened by this command. It holds the
        // partner key passed to the command, kept in a hidden widget.
        new EdiSessionVariformUiCommand(keys[0]).execute(null);
        EdiSessionFormController controller = (EdiSessionFormController) OpenViews.getLastOpened();
        assertEquals("the partner comes from the command", keys[0], controller.getFormWidget(EdiField.EDISESS_TRADING_PARTNER).getValue());
        assertFalse(controller.getFormWidget(EdiField.EDISESS_TRADING_PARTNER).isVisible());

        controller.getFormWidget(EdiField.EDISESS_NAME).setValue("SFORM_NEW_SESS");
        controller.getFormWidget(EdiField.EDISESS_MESSAGE_CLASS).setValue(EdiMessageClassEnum.STOWPLAN);
        controller.getFormWidget(EdiField.EDISESS_DIRECTION).setValue(EdiMessageDirectionEnum.R);
        // The session's primary mailbox is given on the form itself through the mailbox table-key
        // field.
        controller.getFormWidget(EdiBizMetafield.EDI_MLBX_TABLE_KEY).setValue(keys[1]);
        assertTrue(controller.getButton(FrameworkUserActions.EXECUTE).press());

        // The last response is placed in the message, so a failed submit shows why it failed.
        assertFalse("saved: " + controller.getLastResponse(), controller.getLastResponse().hasRequestFailed());
        assertFalse("the form closed", controller.isOpen());
        // The new session is found again by its name inside a transaction. Its partner, direction
        // and message class must match what was typed on the form.
        inTransaction(uc, new CarinaPersistenceCallback() {
            protected void doInTransaction() {
                EdiSession session = EdiSession.findEdiSession("SFORM_NEW_SESS");
                assertNotNull(session);
                assertEquals(keys[0], session.getEdisessTradingPartner().getEdiptnrGkey());
                assertEquals(EdiMessageDirectionEnum.R, session.getEdisessDirection());
                assertEquals(EdiMessageClassEnum.STOWPLAN, session.getEdisessMessageClass());
            }
        });
    }

    @Test
    public void childTablesLinkMailboxesSettingsAndFilters() throws Exception {
        UserContext uc = startSessionInNewComplex("SCHILDCPX");
        final Long[] keys = makePartnerWithInboxAndSession(uc, "SCHILD", _folder.newFolder("in"), null, EdiMessageClassEnum.STOWPLAN, null);
        final File second = _folder.newFolder("in2");
        // A second mailbox of the partner named SCHILD_PTNR is made in its own folder, so it can
        // be linked as an extra mailbox beside the primary one.
        Long mailbox = read(uc, () -> Inbox.findOrCreateInbox(EdiTradingPartner.findOrCreate("SCHILD_PTNR", null), "SCHILD_MBX2", second.getPath(),
                EdiMessageDirectionEnum.R, EdiCommunicationTypeEnum.NONE, null, null, null, null).getEdimlbxGkey());
        Long filter = read(uc, () -> EdiFilter.findOrCreate("SCHILD_FLTR", EdiMessageDirectionEnum.R).getEdifltrGkey());
        // UPDATE on the sessions table with the session key answers the session's form.
        FormController session = (FormController) runAction((DefaultSharedUiTableManager) openNode("EDI_SESSION"), FrameworkUserActions.UPDATE, keys[2]);
        assertEquals("the primary mailbox is shown", keys[1], session.getFormWidget(EdiBizMetafield.EDI_MLBX_TABLE_KEY).getValue());

        FormController link = (FormController) runAction(childTable(session, "EDI_SESSION_MAILBOXES"), FrameworkUserActions.CREATE);
        link.getFormWidget(EdiBizMetafield.EDI_PTNR_TABLE_KEY).setValue(keys[0]);
        link.getFormWidget(EdiBizMetafield.EDI_MLBX_TABLE_KEY).setValue(mailbox);
        assertTrue(link.getButton(FrameworkUserActions.EXECUTE).press());
        List<ValueHolder> mailboxes = childTable(session, "EDI_SESSION_MAILBOXES").getRows();
        // The child table is expected to hold just the added mailbox. The primary one is shown in
        // the form's mailbox widget instead, so a count of one means the primary does not appear
        // here as a row.
        assertEquals("the added mailbox, not the primary one", 1, mailboxes.size());
        assertEquals(mailbox, mailboxes.get(0).getFieldValue(EdiField.EDISESSMLBX_MAILBOX));

        FormController setting = (FormController) runAction(childTable(session, "EDI_SESSION_SETTINGS"), FrameworkUserActions.CREATE);
        setting.getFormWidget(EdiField.EDISTNG_CONFIG_ID).setValue("USE_FILE_NAME_FOR_SORTING");
        setting.getFormWidget(EdiBizMetafield.EDISTNG_BOOLEAN).setValue(Boolean.TRUE);
        assertTrue(setting.getButton(FrameworkUserActions.EXECUTE).press());
        // On the web, the boolean setting is stored as the text TRUE.
        assertEquals("TRUE", childTable(session, "EDI_SESSION_SETTINGS").getRows().get(0).getFieldValue(EdiField.EDISTNG_VALUE));
        // Opening the saved row again and saving it unchanged checks that the form shows the
        // stored value in a way that saves back to the same text.
        setting = (FormController) runAction(childTable(session, "EDI_SESSION_SETTINGS"), FrameworkUserActions.UPDATE, childTable(session, "EDI_SESSION_SETTINGS").getRowKeys().get(0));
        assertTrue(setting.getButton(FrameworkUserActions.EXECUTE).press());
        assertEquals("saved again as shown", "TRUE", childTable(session, "EDI_SESSION_SETTINGS").getRows().get(0).getFieldValue(EdiField.EDISTNG_VALUE));
        // One form receives two submits: 99 must be refused against the maximum of 32, and 16 must
        // then be accepted. The refusal text is looked for in the script's output.
        String out = launch("open EDI_SESSION " + keys[2] + " UPDATE table=EDI_SESSION_SETTINGS CREATE edistngConfigId=EDI_POST_NUM_PARALLEL_JOBS"
                + " edistngNumeric=99 EXECUTE edistngNumeric=16 EXECUTE");
        assertTrue(out, out.contains("The value 99 of EDI_POST_NUM_PARALLEL_JOBS exceeds the maximum 32"));
        // Only 16 is stored, so it becomes the second setting row, at index 1, after the boolean
        // setting at index 0.
        assertEquals("a numeric setting", "16", childTable(session, "EDI_SESSION_SETTINGS").getRows().get(1).getFieldValue(EdiField.EDISTNG_VALUE));

        // The same filter is linked twice. The first submit closes its form (isOpen is false when
        // i is 0), and the second is refused and leaves its form open (isOpen is true when i is
        // 1). For that reason the press result itself is not asserted.
        for (int i = 0; i < 2; i++) {
            FormController filterLink = (FormController) runAction(childTable(session, "EDI_SESSION_FILTERS"), FrameworkUserActions.CREATE);
            filterLink.getFormWidget(EdiBizMetafield.EDI_FILTER_TABLE_KEY).setValue(filter);
            filterLink.getButton(FrameworkUserActions.EXECUTE).press();
            assertEquals("a filter is linked to a session once", i == 1, filterLink.isOpen());
        }
        assertEquals(1, childTable(session, "EDI_SESSION_FILTERS").getRows().size());
    }
}
