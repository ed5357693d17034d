/*
 * Runs the EDI message type form and adds an Export XSD button that sends a zip of schema files
 * for the selected message class to the client. The same form also shows or removes a release-map
 * tab when the message class changes. configureButtonPane creates and places the button, and
 * configure then sets its visibility and attaches the class listener. A click collects a base
 * schema plus the class's schema file names from EdiUtil, and createZipFile writes them into a
 * local zip. exportXsdZipFile then streams the zip's bytes through a file chooser and deletes it
 * once prepareData has read it.
 */
package com.talbero.edi.presentation.controller;

import com.talbero.argo.ArgoPropertyKeys;
import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.argo.util.FileUtil;
import com.talbero.edi.EdiBizMetafield;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.edimodel.EdiUtil;
import com.talbero.framework.presentation.ui.CarinaButton;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.presentation.ui.ICarinaWidget;
import com.talbero.framework.presentation.ui.event.CarinaFormValueEvent;
import com.talbero.framework.presentation.ui.event.CarinaUIEvent;
import com.talbero.framework.presentation.ui.event.listener.AbstractByteArrayFileToClientHandler;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaEventListener;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaFormValueListener;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.presentation.util.PresentationViewHelper;
import com.talbero.framework.presentation.util.UserAction;
import com.talbero.framework.presentation.util.filetransfer.FileChooserHelper;
import com.talbero.framework.presentation.util.filetransfer.FileTransferUtil;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.io.FileTypeEnum;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;

/**
 * Handles Edi message type Form.
 *
 */
public class EdiMessageTypeFromController extends FormController {
    /**
     * Export button, created in configureButtonPane; configure calls setVisible on it without a
     * null check, so the button must already exist when configure runs.
     */
    private CarinaButton _exportXSDButton;

    @Override
    protected void configure() {
        super.configure();
        // Export is offered only while an existing message type is being updated; every other form
        // action hides the button.
        if (FormAction.UPDATE.equals(getFormAction())) {
            _exportXSDButton.setVisible(true);
        } else {
            _exportXSDButton.setVisible(false);
        }
        createMsgClassListener();
    }

    @Override
    protected void afterValuesAssigned() {
        super.afterValuesAssigned();
    }

    @Override
    protected void configureButtonPane() {
        super.configureButtonPane();
        _exportXSDButton = createExportXSDButton();
        // The button is registered under the UserAction whose name equals its label and placed
        // relative to the EXECUTE button; requireNonNull throws here if valueOf returns null.
        getFormButtonView().addButton(Objects.requireNonNull(UserAction.valueOf(_exportXSDButton.getLabel())),
                _exportXSDButton, getButton(FrameworkUserActions.EXECUTE));
    }

    private CarinaButton createExportXSDButton() {
        _exportXSDButton = PresentationViewHelper.createButton(EdiPropertyKeys.EXPORT_XSD_FILE, null);
        _exportXSDButton.addListener(new AbstractCarinaEventListener() {
            @Override
            protected void safeActionPerformed(CarinaUIEvent inCarinaUIEvent) {
                // When the class widget is absent or empty, msgClassEnum stays null, so
                // EdiUtil.findXsdFileNames receives null and the null check below skips the export
                // entirely.
                ICarinaWidget msgClassWidget = getFormWidget(EdiField.EDIMSG_CLASS);
                EdiMessageClassEnum msgClassEnum = null;
                msgClassEnum = msgClassWidget != null ? (EdiMessageClassEnum) msgClassWidget.getValue() : null;
                List xsdFileNamesList = EdiUtil.findXsdFileNames(msgClassEnum);
                if (msgClassEnum != null) {
                    List<File> xsdFiles = new ArrayList<>();
                    // INVENTORY and SNX share snx-types.xsd as their base schema, and every other
                    // class gets baseMapping.xsd; the base file becomes the first zip entry,
                    // followed by the class files in list order.
                    if (EdiMessageClassEnum.INVENTORY.equals(msgClassEnum) || (EdiMessageClassEnum.SNX.equals(msgClassEnum))) {
                        xsdFiles.add(FileUtil.getFile("snx-types.xsd"));
                    } else {
                        xsdFiles.add(FileUtil.getFile("baseMapping.xsd"));
                    }
                    // The list is raw, so each element is cast to String; a non-String element
                    // would raise ClassCastException.
                    for (Iterator it = xsdFileNamesList.iterator(); it.hasNext(); ) {
                        String fileName = (String) it.next();
                        xsdFiles.add(FileUtil.getFile(fileName));
                    }
                    try {
                        // The zip is named after the class key, so a key k produces k.zip,
                        // resolved against the process working directory.
                        exportXsdZipFile(msgClassEnum.getKey(), createZipFile(msgClassEnum.getKey(),xsdFiles));
                    } catch (IOException inE) {
                        LOGGER.error("export xsd failed due to : " + inE);
                        // The failure carries the XSD_NOT_AVAILABLE key, the cause, the requested
                        // file names and the class key.
                        BizFailure.create(EdiPropertyKeys.XSD_NOT_AVAILABLE, inE, xsdFileNamesList, msgClassEnum.getKey());
                    }
                }
            }
        });
        return _exportXSDButton;
    }

    private static Object createFileChooserConfig(PropertyKey inDialogTitle, String inFileName) {
        // The chooser filters on the XML extension and preselects the given name, here the zip's
        // file name.
        Object fcConfig = FileChooserHelper.getSelectedFileFilteredFileChooser(inDialogTitle, new String[]{FileTypeEnum.XML.getExtension()}, inFileName);
        return fcConfig;
    }

    /**
     * inFileName is used only in log messages; the bytes sent to the client come from inZipFile
     * through prepareData, and the callbacks only log the outcome.
     */
    private static void exportXsdZipFile(final String inFileName, final File inZipFile) {
        final Object fcConfig = createFileChooserConfig(EdiPropertyKeys.DIALOG__EXPORT_XSD, inZipFile.getName());
        FileTransferUtil.storeFileToClient(new AbstractByteArrayFileToClientHandler() {
            @Override
            protected byte[] prepareData() throws IOException {
                // A zero-length zip yields an empty array without opening or deleting the file.
                if (inZipFile.length() != 0) {
                    byte[] bytesArray = new byte[(int) inZipFile.length()];
                    FileInputStream fis = new FileInputStream(inZipFile);
                    try {
                        fis.read(bytesArray); //read file into bytes[]
                    } catch (IOException inE) {
                        LOGGER.warn(" Error while downloading zip file (" + inFileName + ".zip" + ") : " + inE);
                        // After a read error the buffer is returned as it stands; the finally
                        // block still closes the stream and deletes the zip.
                        return bytesArray;
                    } finally {
                        fis.close();
                        // Deleting in finally removes the temporary zip whether or not the read
                        // succeeded.
                        inZipFile.delete();
                    }
                    return bytesArray;
                } else {
                    return new byte[]{};
                }
            }

            @Override
            protected void safeOnSucess(final long inToClientByteCount, final String inToClientAbsoluteFilePath) {
                LOGGER.warn(" Schema File (" + inFileName + ") file is downloaded to " + inToClientAbsoluteFilePath + " successfully..");

            }

            @Override
            protected void safeOnFailure(final Exception inReason) {
                LOGGER.warn(" Download of schema File (" + inFileName + ") failed due to : " + inReason);
                // After logging, failure handling is left to the base handler.
                super.safeOnFailure(inReason);
            }
        }, fcConfig);
    }

    /**
     * Selecting RELEASE enables the release-map tab and redraws the form; any other value,
     * including null, removes that tab.
     */
    private void createMsgClassListener() {
        final ICarinaWidget msgClassWidget = getFormWidget(EdiField.EDIMSG_CLASS);
        getFormWidget(EdiBizMetafield.EDI_MSG_TYPE_RELEASE_MAP_TABLE_KEY);
        if (msgClassWidget != null) {
            msgClassWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
                public void safeValueChanged(CarinaFormValueEvent inEvent) {
                    if (EdiMessageClassEnum.RELEASE.equals(msgClassWidget.getValue())) {
                        getFormUiProcessor().setTabEnabled(ArgoPropertyKeys.RELEASE_MAP.getKey(), true);
                        getFormUiProcessor().redrawForm();
                    } else {
                        getFormUiProcessor().removeTab(ArgoPropertyKeys.RELEASE_MAP.getKey());
                    }
                }
            });
        }
    }

    /**
     * Writes one entry per file, named by the file's simple name with no directories; two files
     * with the same name would make putNextEntry throw a ZipException. Closing the stream in
     * finally completes the archive even when a read fails.
     */
    private static File createZipFile(String inFileName, List<File> inXsdFiles) throws IOException {
        final File zipFile = new File(inFileName + ".zip");
        final ZipOutputStream zipStream = new ZipOutputStream(new FileOutputStream(zipFile));
        try {
            for (File xsdFile : inXsdFiles) {
                zipStream.putNextEntry(new ZipEntry(xsdFile.getName()));
                // Each file is read whole into a buffer sized from File.length before being
                // written to its entry.
                byte[] bytesArray = new byte[(int) xsdFile.length()];
                FileInputStream fis = new FileInputStream(xsdFile);
                try {
                    fis.read(bytesArray); //read file into bytes[]
                } finally {
                    fis.close();
                }
                zipStream.write(bytesArray, 0, bytesArray.length);
                zipStream.closeEntry();
            }
        } finally {
            zipStream.close();
        }
        return zipFile;
    }

    /**
     * Logger shared by the static helpers and the anonymous listeners.
     */
    private static final Logger LOGGER = Logger.getLogger(EdiMessageTypeFromController.class);
}
