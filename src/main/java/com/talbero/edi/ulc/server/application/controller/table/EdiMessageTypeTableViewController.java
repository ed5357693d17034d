/*
 * Table view controller for EDI message types whose create and update forms are built with a
 * custom view factory and layout. When the factory builds a form, it stores the layout and the
 * form in this controller's fields and attaches a listener that shows the release map pane only
 * for RELEASE. After opening the form, the update command reuses those fields to show an export
 * XSD button and set the pane's initial state. The button reads the chosen class's XSD files plus
 * one mapping XSD, and exportXsdFile asks the user for a folder and stores each file there on the
 * client.
 */
package com.talbero.edi.ulc.server.application.controller.table;

import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.argo.ulc.server.application.controller.table.ReferenceVariformTableViewController;
import com.talbero.argo.util.FileUtil;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.edimodel.EdiUtil;
import com.talbero.edi.ulc.server.application.view.form.EdiMessageTypeLayoutStrategy;
import com.talbero.framework.FrameworkUiPropertyKeys;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.ulc.server.application.controller.ControllerHelper;
import com.talbero.framework.ulc.server.application.controller.form.ShowCreateFormCommand;
import com.talbero.framework.ulc.server.application.controller.form.ShowUpdateFormCommand;
import com.talbero.framework.ulc.server.application.controller.listener.AbstractCarinaActionListener;
import com.talbero.framework.ulc.server.application.controller.listener.AbstractCarinaFileChooseHandler;
import com.talbero.framework.ulc.server.application.controller.listener.AbstractCarinaFileStoreHandler;
import com.talbero.framework.ulc.server.application.controller.listener.AbstractCarinaFormValueListener;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.form.DefaultMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.ILayoutStrategy;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldForm;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.event.FormValueEvent;
import com.talbero.framework.ulc.server.application.view.message.MessageDialog;
import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableView;
import com.talbero.framework.ulc.server.extension.ULCCarinaFrame;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.ulcjava.base.application.ClientContext;
import com.ulcjava.base.application.ULCButton;
import com.ulcjava.base.application.event.ActionEvent;
import com.ulcjava.base.shared.FileChooserConfig;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Edi Message Type table view Controller
 */
public class EdiMessageTypeTableViewController extends ReferenceVariformTableViewController {
    /**
     * Both fields are filled by the view factory each time a form is built and read by the update
     * command and the export button, so they refer to the most recently built form and are null
     * before any form is shown.
     */
    private IMetafieldForm _form;
    private EdiMessageTypeLayoutStrategy _msgTypeLayout;

    public EdiMessageTypeTableViewController(String inTableVariformId, String inFormVariformId) {
        super(inTableVariformId, inFormVariformId);
    }

    /**
     * The create form gets only the custom factory, so it has the release-pane listener but never
     * the export button wiring.
     */
    protected IEntityCommand createCreateCommand(String inFormId, IMetafieldTableView inTableView) {
        return new ShowCreateFormCommand(inFormId) {
            @Override
            protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
                return new EdiMessageTypeMetafieldFormViewFactory(inForm, inFormAction);
            }
        };
    }

    /**
     * The update form uses the same factory, and execute additionally wires the export button once
     * the form is open.
     */
    protected IEntityCommand createUpdateCommand(String inFormId, IMetafieldTableView inTableView) {
        return new ShowUpdateFormCommand(inFormId) {
            @Override
            protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
                return new EdiMessageTypeMetafieldFormViewFactory(inForm, inFormAction);
            }

            @Override
            public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
                // The fields read below are set by the factory's createLayout and configureView,
                // so they are expected to be filled once super.execute has built the form.
                super.execute(inEntityName, inPrimaryKeys);

                final IFormWidget msgClassWidget = EdiMessageTypeTableViewController.this._form.getFormWidget(EdiField.EDIMSG_CLASS);
                // obj is the class value when the form opens and sets only the initial pane state
                // at the end; the button reads the widget again on each click.
                Object obj = msgClassWidget.getValue();
                final ULCButton exportXsd = _msgTypeLayout.getExportXsd();

                // Made visible here; the create command never does this.
                exportXsd.setVisible(true);
                exportXsd.addActionListener(new AbstractCarinaActionListener() {

                    @Override
                    protected void safeActionPerformed(ActionEvent inEvent) {
                        // Read at click time, so the exported XSD set follows the class currently
                        // chosen in the form.
                        EdiMessageClassEnum msgClassEnum = (EdiMessageClassEnum) msgClassWidget.getValue();
                        List xsdFileNamesList = EdiUtil.findXsdFileNames(msgClassEnum);
                        List xsdFilesAsString = new ArrayList();

                        String mappingXsdAsString;
                        String mapFileName;
                        try {
                            // INVENTORY and SNX use snx-types.xsd as the mapping file and every
                            // other class uses baseMapping.xsd; for example, SNX exports
                            // snx-types.xsd plus the names findXsdFileNames returns for SNX.
                            if (EdiMessageClassEnum.INVENTORY.equals(msgClassEnum)
                                    || EdiMessageClassEnum.SNX.equals(msgClassEnum)) {
                                mappingXsdAsString = FileUtil.getFileAsStringFromSystem("snx-types.xsd");
                                mapFileName = "snx-types.xsd";
                            } else {
                                mappingXsdAsString = FileUtil.getFileAsStringFromSystem("baseMapping.xsd");
                                mapFileName = "baseMapping.xsd";
                            }
                            // Contents are added in the same order as the names, and exportXsdFile
                            // relies on that order to pair each name with its text.
                            for (Iterator it = xsdFileNamesList.iterator(); it.hasNext(); ) {
                                xsdFilesAsString.add(FileUtil.getFileAsStringFromSystem((String) it.next()));
                            }
                        } catch (Exception e) {
                            // Any read failure aborts the export before a folder is chosen; the
                            // dialog reports the XSD names and the class key.
                            LOGGER.error("export xsd failed due to : " + e);
                            BizFailure error = BizFailure.create(EdiPropertyKeys.XSD_NOT_AVAILABLE, e,
                                    xsdFileNamesList, msgClassEnum.getKey());
                            MessageDialog.showMessageDialog(error, FrameworkUiPropertyKeys.FAILURE__REQUEST_VERBOSE,
                                    FrameworkUiPropertyKeys.ERROR__APPLICATION_ERROR);
                            return;
                        }

                        LOGGER.warn("Attemp to download " + xsdFileNamesList + " file");
                        LOGGER.warn("Attemp to download " + mapFileName + " file");
                        // All file contents are already in memory when the folder chooser opens.
                        exportXsdFile(mappingXsdAsString, xsdFilesAsString, xsdFileNamesList, mapFileName);
                    }
                });

                if (EdiMessageClassEnum.RELEASE.equals(obj)) {
                    _msgTypeLayout.showReleaseMapPane();
                } else {
                    _msgTypeLayout.hideReleaseMapPane();
                }
            }
        };

    }

    /**
     * Folder choice is handled in a callback: on success, the mapping file is stored first, then
     * one storeFile per XSD name, each to the chosen folder plus separator plus name. For example,
     * a chosen folder D with two names a and b issues stores for D/map, D/a and D/b.
     */
    private static void exportXsdFile(final String inBaseMappingXsd, final List inXsdFilesAsString,
                                      final List inXsdFileNameInList, final String inMapFileName) {
        final FileChooserConfig fcConfig = createFileChooserConfig(EdiPropertyKeys.DIALOG__EXPORT_XSD);
        ClientContext.chooseFile(new AbstractCarinaFileChooseHandler() {
            protected void safeOnSucess(String inFilePath, String inFileName) {
                final String baseMappingFilePath = inFilePath + File.separator + inMapFileName;
                // Copied to a final local so the XSD failure handler can name the folder, because
                // that handler's own inFilePath parameter shadows the outer one.
                final String filePath = inFilePath;
                try {
                    ClientContext.storeFile(new AbstractCarinaFileStoreHandler() {

                        public void prepareFile(OutputStream inData) throws IOException {
                            FileUtil.writeFile(inData, inBaseMappingXsd);
                        }

                        @Override
                        protected void safeOnSucess(String inFilePath, String inFileName) {
                            LOGGER.warn("Mapping (" + inMapFileName + ") file is downloaded to " + inFilePath
                                    + " successfully..");
                        }

                        // For the mapping file every failure reason is ignored; only the XSD
                        // handlers raise an error, and only for reasons other than cancel.
                        @Override
                        protected void safeOnFailure(int inReason, String inErrorText) {
                            // reason 1: user cancelled
                            switch (inReason) {
                                case 1:
                                    return;
                            }
                        }
                    }, baseMappingFilePath);

                    // One iterator is shared by all XSD handlers, and each prepareFile takes the
                    // next text, so names and texts line up only if prepareFile runs in the same
                    // order as these storeFile calls.
                    final Iterator xsdFilesIt = inXsdFilesAsString.iterator();
                    for (Iterator it = inXsdFileNameInList.iterator(); it.hasNext(); ) {
                        final String xsdFileName = (String) it.next();
                        final String xsdFilePath = inFilePath + File.separator + xsdFileName;
                        ClientContext.storeFile(new AbstractCarinaFileStoreHandler() {

                            public void prepareFile(OutputStream inData) throws IOException {
                                FileUtil.writeFile(inData, (String) xsdFilesIt.next());
                            }

                            @Override
                            protected void safeOnSucess(String inFilePath, String inFileName) {
                                LOGGER.warn(xsdFileName + " file is downloaded to " + inFilePath + " successfully..");
                            }

                            @Override
                            protected void safeOnFailure(int inReason, String inErrorText) {
                                // reason 1: user cancelled
                                switch (inReason) {
                                    case 1:
                                        return;
                                    default:
                                        // Any reason other than cancel raises
                                        // UNABLE_TO_EXPORT_XSD, naming the mapping file, this XSD
                                        // and the chosen folder.
                                        throw BizFailure.create(EdiPropertyKeys.UNABLE_TO_EXPORT_XSD, null,
                                                inMapFileName, xsdFileName, filePath);
                                }
                            }
                        }, xsdFilePath);
                    }

                } catch (Exception ex) {
                    // Exceptions thrown while issuing the storeFile calls are only logged; no
                    // dialog is shown from here.
                    LOGGER.error("Unable to export xsds " + inMapFileName + " and " + inXsdFileNameInList + " failed due to : " + ex);
                }
            }
        }, fcConfig, getParentWind());
    }


    /**
     * Builds the chooser settings with a translated dialog title.
     */
    private static FileChooserConfig createFileChooserConfig(PropertyKey inDialogTitle) {

        FileChooserConfig fc = new FileChooserConfig();

        fc.setDialogTitle(ViewHelper.getTranslation(inDialogTitle));
        // directories only
        fc.setFileSelectionMode(1);
        return fc;
    }

    /**
     * The main frame serves as parent of the folder chooser dialog.
     */
    private static ULCCarinaFrame getParentWind() {
        return ControllerHelper.getMainFrame();
    }

    /**
     * Non-static inner class so it can write the controller's _form and _msgTypeLayout fields.
     */
    private class EdiMessageTypeMetafieldFormViewFactory extends DefaultMetafieldFormViewFactory {
        private EdiMessageTypeMetafieldFormViewFactory(Form inForm, FormAction inFormAction) {
            super(inForm, inFormAction);
        }

        protected void configureView(IMetafieldFormView inView) {
            super.configureView(inView);

            // Stored here so the update command and its export button can reach the form's widgets
            // after the view is built.
            EdiMessageTypeTableViewController.this._form = inView.getForm();
            createEdiMessageClassListener(EdiMessageTypeTableViewController.this._form);
        }

        private void createEdiMessageClassListener(IMetafieldForm inForm) {
            final IFormWidget msgClassWidget = inForm.getFormWidget(EdiField.EDIMSG_CLASS);
            // Each change of message class toggles the release map pane; RELEASE shows it, and any
            // other value, null included, hides it.
            msgClassWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
                @Override
                public void safeValueChanged(FormValueEvent inEvent) {
                    Object obj = msgClassWidget.getValue();
                    if (EdiMessageClassEnum.RELEASE.equals(obj)) {
                        _msgTypeLayout.showReleaseMapPane();
                    } else {
                        _msgTypeLayout.hideReleaseMapPane();
                    }
                }
            });
        }

        protected ILayoutStrategy createLayout() {
            // A new layout is created for every form built and kept in the controller so the
            // update command can reach its export button and release pane.
            _msgTypeLayout = new EdiMessageTypeLayoutStrategy();
            return _msgTypeLayout;
        }
    }

    private static final Logger LOGGER = Logger.getLogger(EdiMessageTypeTableViewController.class);
}
