/*
 * Drives the EDI039 upload form, in a started session with no EDI session chosen, only through its
 * buttons, and judges the result from two shared places: the client file selection set on
 * FileChooserHelper before Browse, and the list of dialogs kept by MessageDialog. Load is pressed
 * twice, once before any file is chosen and once after, and only the second press is expected to
 * show a message.
 */
package com.talbero.edi.presentation.controller;

import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.presentation.PresentationTestSupport.ScreensFolder;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.command.VariformUiCommand;
import com.talbero.framework.presentation.ui.message.MessageDialog;
import com.talbero.framework.presentation.util.filetransfer.FileChooserHelper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static com.talbero.edi.presentation.PresentationTestSupport.startSessionInNewComplex;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The upload form (EDI039) keeps Load disabled while no file is chosen; with a file chosen
 * but no session, Load reports the module's "select a session" message and loads nothing.
 */
public class EdiFileUploadFormControllerTest {

    @Rule
    public TemporaryFolder _folder = new ScreensFolder();

    @Test
    public void loadWantsAFileAndASession() throws Exception {
        startSessionInNewComplex("UPLCPX");
        EdiFileUploadFormController controller = (EdiFileUploadFormController) new VariformUiCommand("EDI039").execute(null);
        // press() answering false is how the test sees that Load cannot be used yet.
        assertFalse("no file chosen: Load is disabled", controller.getButton(ArgoUserActions.EDI_LOAD).press());

        File file = _folder.newFile("upload.edi");
        Files.write(file.toPath(), "UNB+UNOA:1'".getBytes());
        // The selection is set before Browse is pressed, so that press picks up this path.
        FileChooserHelper.setClientSelection(file.getPath());
        assertTrue(controller.getButton(ArgoUserActions.EDI_BROWSE).press());
        assertTrue(controller.getButton(ArgoUserActions.EDI_LOAD).isEnabled());

        // The dialog count is taken before Load, so an older message already in the list cannot
        // satisfy the check below; the list must grow and its newest entry must hold the
        // translated text.
        int shown = MessageDialog.getShownDialogs().size();
        assertTrue(controller.getButton(ArgoUserActions.EDI_LOAD).press());
        List<String> dialogs = MessageDialog.getShownDialogs();
        assertTrue(dialogs.toString(), dialogs.size() > shown
                && dialogs.get(dialogs.size() - 1).contains(FrameworkPresentationUtils.getTranslation(EdiPropertyKeys.REQUIRED_SESSION)));
        // The missing-session message leaves the form open rather than closing it.
        assertTrue("the form stays open", controller.isOpen());
    }
}
