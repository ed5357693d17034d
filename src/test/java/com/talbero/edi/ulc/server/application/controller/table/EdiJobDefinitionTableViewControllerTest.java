/*
 * Opens the EDI job-definition table in a fresh complex, runs its Create action and inspects the
 * form it shows. The class-name combo must offer every session kind. Switching that combo toggles
 * which of session and mailbox is enabled, and it attaches or detaches the reprocess-count
 * widget's tab.
 */
package com.talbero.edi.ulc.server.application.controller.table;

import com.talbero.edi.EdiField;
import com.talbero.edi.business.atoms.EdiSchedulerClassNameEnum;
import com.talbero.edi.presentation.PresentationTestSupport;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.ulc.server.application.controller.form.ShowCreateFormCommand;
import com.talbero.framework.ulc.server.application.controller.table.TableLocation;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldForm;
import com.talbero.framework.ulc.server.application.view.form.widget.ComboBoxFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;
import com.talbero.framework.util.AtomizedEnum;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The job-definition table's Create opens the EDI job form; its class name offers the session
 * kinds, and the kind chosen decides between session and mailbox and shows the reprocess tab.
 */
public class EdiJobDefinitionTableViewControllerTest {

    @Test
    public void createFormOffersTheSessionKinds() {
        UserContext uc = PresentationTestSupport.startSessionInNewComplex("ULCJOBCPX");
        // The ULC request context must carry the user context before the controller is built,
        // since the table and form read it.
        UlcRequestContextFactory.getUlcRequestContextFactory().setUserContext(uc);
        EdiJobDefinitionTableViewController controller = new EdiJobDefinitionTableViewController("EDI_JOB_DEFINITIONS", "EDI_JOB_DEFINITION");
        // Building the table view first gives the create action the table it is performed from.
        controller.getTableView();
        controller.performAction(FrameworkUserActions.CREATE, TableLocation.DROP_DOWN_BUTTON_PANE);

        // The command looked up for the same action and location is the one just run, so its
        // dialog and form can be checked.
        ShowCreateFormCommand command = (ShowCreateFormCommand) controller.getActionCommand(FrameworkUserActions.CREATE, TableLocation.DROP_DOWN_BUTTON_PANE);
        assertTrue("the form is shown", command.getDialog().isVisible());
        IMetafieldForm form = command.getFormView().getForm();
        ComboBoxFormWidget className = (ComboBoxFormWidget) form.getFormWidget(EdiField.EDIJOB_CLASS_NAME);
        // The choices must equal the full enum list in its order, not merely contain the kinds.
        assertEquals(AtomizedEnum.getEnumList(EdiSchedulerClassNameEnum.class), className.getChoices());

        IFormWidget session = form.getFormWidget(EdiField.EDIJOB_SESSION);
        IFormWidget mailbox = form.getFormWidget(EdiField.EDIJOB_MAILBOX);
        IFormWidget reprocessCount = form.getFormWidget(EdiField.EDIJOB_REPROCESS_COUNT);
        // Before any kind is chosen, the reprocess-count widget has no parent, meaning its tab is
        // not part of the form.
        assertNull("no reprocess tab before a kind is chosen", reprocessCount.getComponent().getParent());

        // Choosing the reprocess kind enables session, disables mailbox and gives the reprocess
        // widget a parent.
        className.setValue(EdiSchedulerClassNameEnum.ReprocessSession);
        assertTrue(session.isEnabled());
        assertFalse(mailbox.isEnabled());
        assertNotNull("the reprocess tab is shown", reprocessCount.getComponent().getParent());

        className.setValue(EdiSchedulerClassNameEnum.CommunicationSession);
        assertFalse(session.isEnabled());
        assertTrue(mailbox.isEnabled());
        // After the switch the widget still has a parent, or getParent() would throw, but that
        // parent is itself detached, so the check looks one level up.
        assertNull("the reprocess tab is gone", reprocessCount.getComponent().getParent().getParent());
    }
}
