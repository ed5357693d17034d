package com.talbero.edi.presentation.controller;

import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.edi.EdiBizMetafield;
import com.talbero.edi.EdiField;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.business.entity.EdiSession;
import com.talbero.edi.presentation.command.EdiSessionVariformUiCommand;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.presentation.view.OpenViews;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static com.talbero.edi.presentation.PresentationTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * J2: the session form (EDI010) opened from a partner's "add session" command creates the session
 * for that partner, with its primary mailbox, through its controller's submit command.
 */
public class EdiSessionFormControllerTest {

    @Rule
    public TemporaryFolder _folder = new ScreensFolder();

    @Test
    public void sessionFormCreatesTheSessionOfThePartner() throws Exception {
        UserContext uc = startSessionInNewComplex("SFORMCPX");
        final Long[] keys = makePartnerWithInboxAndSession(uc, "SFORM", _folder.newFolder("in"));

        new EdiSessionVariformUiCommand(keys[0]).execute(null);
        EdiSessionFormController controller = (EdiSessionFormController) OpenViews.getLastOpened();
        assertEquals("the partner comes from the command", keys[0], controller.getFormWidget(EdiField.EDISESS_TRADING_PARTNER).getValue());
        assertFalse(controller.getFormWidget(EdiField.EDISESS_TRADING_PARTNER).isVisible());

        controller.getFormWidget(EdiField.EDISESS_NAME).setValue("SFORM_NEW_SESS");
        controller.getFormWidget(EdiField.EDISESS_MESSAGE_CLASS).setValue(EdiMessageClassEnum.STOWPLAN);
        controller.getFormWidget(EdiField.EDISESS_DIRECTION).setValue(EdiMessageDirectionEnum.R);
        controller.getFormWidget(EdiBizMetafield.EDI_MLBX_TABLE_KEY).setValue(keys[1]);
        assertTrue(controller.getButton(FrameworkUserActions.EXECUTE).press());

        assertFalse("saved: " + controller.getLastResponse(), controller.getLastResponse().hasRequestFailed());
        assertFalse("the form closed", controller.isOpen());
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
}
