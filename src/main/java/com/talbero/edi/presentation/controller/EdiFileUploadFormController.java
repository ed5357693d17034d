/*
 * Lets a user pick a file on the client, send its bytes to the server and start a background EDI
 * load for the chosen session. configureButtonPane builds the Browse, Upload, Cancel and Help
 * buttons, and configure then wires the form listeners, dereferencing _loadButton, so
 * configureButtonPane has to run first. A browse stores the bytes and client path in _inputData
 * and _filePath. Upload streams those bytes, together with the form's flags, to EdiBizFacade and
 * shows a progress bar keyed by the same batch key. A session whose display text contains the
 * stowplan marker enables three restriction checkboxes; any other session disables them and forces
 * them to false.
 */
package com.talbero.edi.presentation.controller;

import com.talbero.argo.ArgoConfig;
import com.talbero.argo.presentation.ui.JobProgressBar;
import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.edi.EdiBizMetafield;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.EdiBizFacade;
import com.talbero.edi.web.EdiGuiMetafield;
import com.talbero.framework.FrameworkUiPropertyKeys;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.ui.CarinaButton;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.presentation.ui.ICarinaWidget;
import com.talbero.framework.presentation.ui.IFormButtonView;
import com.talbero.framework.presentation.ui.event.CarinaFormValueEvent;
import com.talbero.framework.presentation.ui.event.CarinaUIEvent;
import com.talbero.framework.presentation.ui.event.listener.AbstractByteArrayFileToServerHandler;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaEventListener;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaFormValueListener;
import com.talbero.framework.presentation.ui.message.MessageDialog;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.presentation.util.PresentationViewHelper;
import com.talbero.framework.presentation.util.filetransfer.FileChooserHelper;
import com.talbero.framework.presentation.util.filetransfer.FileTransferUtil;
import com.talbero.framework.presentation.view.FrameworkIcons;
import com.talbero.framework.util.BizViolation;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.apache.log4j.Logger;

/**
 * Controller for uploading the EDI data from client to server
 */
public class EdiFileUploadFormController extends FormController {

    /**
     * Holds the bytes of the most recent successful browse and is replaced only there; it starts
     * empty, so a load started before any browse streams zero bytes.
     */
    private byte[] _inputData = new byte[0];

	/**
	 * Each of these may be null when the form has no such field, so listeners are attached only to
	 * those found, and importEdiFile reads a missing checkbox as FALSE.
	 */
	private ICarinaWidget _additionsOnlyWidget, _positionsOnlyOnlyWidget, _dischargesOnlyWidget,_ediSessdWidget;
	private ICarinaWidget _postWidget;

	private CarinaButton _cancelButton, _browseButton, _loadButton, _helpButton;
    private ICarinaWidget _fileUploadWidget;
    /**
     * Client path of the last successful browse, compared with the path field to decide whether
     * Upload matches the loaded bytes.
     */
    private String _filePath;

	private static final Logger LOGGER = Logger.getLogger(EdiFileUploadFormController.class);

    /**
     * Substring looked for in the session widget's display text, not in its value, to decide
     * whether the stowplan-only options apply.
     */
    private static final String STOWPLAN_SESSION = "(STOWPLAN)";
 
    protected void configure() {
        super.configure();

        IFormButtonView formButtonView = getFormButtonView();
        // Loading is started by the Upload button added in configureButtonPane, so the generic
        // Execute action is dropped here.
        formButtonView.removeButton(FrameworkUserActions.EXECUTE);

         _ediSessdWidget = getFormWidget(EdiBizMetafield.EDI_SESS_RECVE_TABLE_KEY);
         _additionsOnlyWidget = getFormWidget(EdiGuiMetafield.EDI_ADDITIONS_ONLY);
         _positionsOnlyOnlyWidget = getFormWidget(EdiGuiMetafield.EDI_POSITIONS_ONLY);
         _dischargesOnlyWidget = getFormWidget(EdiGuiMetafield.EDI_DISCHARGES_ONLY);

         _fileUploadWidget = getFormWidget(EdiBizMetafield.EDI_FILE_UPLOAD_PATH);
         _postWidget = getFormWidget(EdiGuiMetafield.EDI_POST_IMMEDIATE);

        if (_ediSessdWidget != null) {
            // Runs on every session change. A display value such as "X (STOWPLAN)" enables all
            // three checkboxes; any other value disables them and resets each to FALSE, so
            // stowplan flags are not sent with another session.
            _ediSessdWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
                protected void safeValueChanged(CarinaFormValueEvent inEvent) {
                    if (_ediSessdWidget.getUiValue().contains(STOWPLAN_SESSION)) {
                        toggleFieldsForStowplan(EdiGuiMetafield.EDI_ADDITIONS_ONLY, true);
                        toggleFieldsForStowplan(EdiGuiMetafield.EDI_POSITIONS_ONLY, true);
                        toggleFieldsForStowplan(EdiGuiMetafield.EDI_DISCHARGES_ONLY, true);
                    } else {
                        toggleFieldsForStowplan(EdiGuiMetafield.EDI_ADDITIONS_ONLY, false);
                        toggleFieldsForStowplan(EdiGuiMetafield.EDI_POSITIONS_ONLY, false);
                        toggleFieldsForStowplan(EdiGuiMetafield.EDI_DISCHARGES_ONLY, false);
                    }
                }
            });
        }

        if (_additionsOnlyWidget != null) {
            // Checking additions-only only enables positions-only; unchecking it leaves
            // positions-only unchanged.
            _additionsOnlyWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
                protected void safeValueChanged(CarinaFormValueEvent inEvent) {
                    if (Objects.equals(_additionsOnlyWidget.getValue(), Boolean.TRUE)) {
                        toggleFieldsForStowplan(EdiGuiMetafield.EDI_POSITIONS_ONLY, true);
                    }
                }
            });
        }

        if (_positionsOnlyOnlyWidget != null) {
            // Mirror of the additions-only rule: checking positions-only enables additions-only,
            // and unchecking changes nothing.
            _positionsOnlyOnlyWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
                protected void safeValueChanged(CarinaFormValueEvent inEvent) {
                    if (Objects.equals(_positionsOnlyOnlyWidget.getValue(), Boolean.TRUE)) {
                        toggleFieldsForStowplan(EdiGuiMetafield.EDI_ADDITIONS_ONLY, true);
                    }
                }
            });
        }


      // Typing a path here only updates the Load button's state, enabling it when the path matches
      // the last browsed file; only a browse reloads the bytes.
      _fileUploadWidget.addFormValueListener(new AbstractCarinaFormValueListener() {
            protected void safeValueChanged(CarinaFormValueEvent inEvent) {
               if (_loadButton != null) {
                    String filePath = (String)_fileUploadWidget.getValue();
                    _loadButton.setEnabled(filePath != null && filePath.equals(_filePath));
                }
            }
        });

        // If the path widget already holds a value at this point, Upload is enabled even though
        // _inputData is still empty.
        _loadButton.setEnabled(_fileUploadWidget.getValue() != null);
      }
   
    private void selectEdiFile() {
    	 // The configured size is multiplied by 1000000 before being passed as the upload limit,
    	 // so a setting of 5 gives 5000000; int arithmetic wraps for settings of 2148 or more.
    	 int ediFileUploadSizeLimit = ((int)ArgoConfig.EDI_FILE_UPLOAD_SIZE.getValue(FrameworkPresentationUtils.getUserContext())) * 1000000;
    	  Object fcConfig = FileChooserHelper.getFilteredFileChooser(EdiPropertyKeys.EDI_FILE_UPLOAD, new String[]{".*"});
   	      FileTransferUtil.loadFileToServer(new AbstractByteArrayFileToServerHandler(){
	        // Runs only on a successful transfer and records path and bytes together; a failed or
	        // cancelled transfer leaves the earlier bytes and _filePath in place.
	        protected void safeOnSuccess(byte[] inData, String inClientFilePath) {
	            _fileUploadWidget.setValue(inClientFilePath);
	            _loadButton.setEnabled(true);
	            _inputData = inData;
	            _filePath = inClientFilePath;
	        }
    	    }, fcConfig, ediFileUploadSizeLimit);
    }
    protected void configureButtonPane() {
        super.configureButtonPane();

		IFormButtonView formButtonView = getFormButtonView();
        // Both default buttons are removed so the Cancel button created below replaces the
        // standard one.
        formButtonView.removeButton(FrameworkUserActions.EXECUTE);
        formButtonView.removeButton(FrameworkUserActions.CANCEL);
        
        _fileUploadWidget = getFormWidget(EdiBizMetafield.EDI_FILE_UPLOAD_PATH);
       
        _browseButton = PresentationViewHelper.createButton(
                FrameworkUiPropertyKeys.LABEL__BROWSE, null);
        _loadButton = PresentationViewHelper.createButton(
                EdiPropertyKeys.UPLOAD, FrameworkIcons.IMPORT_XML_16x16_NORMAL );
        _cancelButton = PresentationViewHelper.createCancelButton();
        _helpButton = PresentationViewHelper.createHelpButton();
        
		// Help is added first, and each later addButton call passes the button added just before
		// it as its last argument: Help, Cancel, Upload, then Browse.
		getFormButtonView().addButton(FrameworkUserActions.HELP,
                _helpButton);
        getFormButtonView().addButton(FrameworkUserActions.CANCEL,
                _cancelButton, _helpButton);
		getFormButtonView().addButton(ArgoUserActions.EDI_LOAD,
                _loadButton, _cancelButton);
        _loadButton.addListener(new AbstractCarinaEventListener() {
            // The window is hidden only when importEdiFile returns normally; a BizViolation, such
            // as a missing session, is shown in a dialog and the form stays open for correction.
            protected void safeActionPerformed(CarinaUIEvent inCarinaUIEvent) {
                try {
                    importEdiFile();
                    getFormUiProcessor().hideWindow(getFormController());
                }
                catch (BizViolation bv) {
                    MessageDialog.showMessageDialog(
                            bv,
                            null,
                            FrameworkUiPropertyKeys.ERROR__VALIDATION_ERROR);
                }
            }
        });

        getFormButtonView().addButton(ArgoUserActions.EDI_BROWSE,
                _browseButton, _loadButton);
        _browseButton.addListener(new AbstractCarinaEventListener() {
            protected void safeActionPerformed(CarinaUIEvent inCarinaUIEvent) {
                selectEdiFile();
            }
        });
        
        _cancelButton.addListener(new AbstractCarinaEventListener() {
            protected void safeActionPerformed(CarinaUIEvent inCarinaUIEvent) {
                getFormUiProcessor().hideWindow(getFormController());
            }
        });
    }
    
    private FormController getFormController() {
        return this;
    }
    
    /**
     * Checks the session, reads the form's flags and hands the browsed bytes to the facade's
     * background load, then shows a progress bar for that job.
     */
    private void importEdiFile()  throws BizViolation {
    	// Validate session
       try {
        	// Any validation failure from the session widget is replaced by one required-session
        	// field violation, so the user always sees that message.
        	_ediSessdWidget.validate();
       } catch (BizViolation e) {
        	throw BizViolation.createFieldViolation(EdiPropertyKeys.REQUIRED_SESSION, null, null);  
        }
         // read parameters selected from form for EDI
        Serializable sessGkey =  (Serializable) _ediSessdWidget.getValue();
        String clientFilePath = _fileUploadWidget.getUiValue();
        Boolean postImmediate = (Boolean) _postWidget.getValue();
        Boolean additionsOnly = (_additionsOnlyWidget != null) ? (Boolean) _additionsOnlyWidget.getValue() : Boolean.FALSE;
        Boolean positionsOnly = (_positionsOnlyOnlyWidget != null) ? (Boolean) _positionsOnlyOnlyWidget.getValue() : Boolean.FALSE;
        Boolean dischargesOnly = (_dischargesOnlyWidget != null) ? (Boolean) _dischargesOnlyWidget.getValue() : Boolean.FALSE;
        String fileName;

       	Map paramMap = new HashMap();
       	 fileName = new File(clientFilePath).getName();
       	
        // The IOException handler only logs, so importEdiFile still returns normally and the
        // Upload listener closes the window.
        try (ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(_inputData)){
        
          // Appending the current millisecond count gives each load its own key. The same key goes
          // to the facade and to JobProgressBar, which lets the bar follow this job.
          String batchKey = "loadEdiInterchange" + System.currentTimeMillis();
          EdiBizFacade facade = (EdiBizFacade)PortalApplicationContext.getBean("ediBizFacade");
          
          facade.loadClassifyMapAndPostInBackground(FrameworkPresentationUtils.getUserContext(),
        		  batchKey, clientFilePath, arrayInputStream, sessGkey, postImmediate, additionsOnly, positionsOnly, dischargesOnly);       
          JobProgressBar.show(batchKey, true);
        } catch (IOException ioe) {
            LOGGER.error("Exception while closing input stream: ", ioe);
        }
         
    }

    /**
     * Enables or disables one of the three restriction checkboxes; an unrelated id, or a checkbox
     * the form lacks, is ignored. Disabling also sets the value to FALSE, so importEdiFile reads a
     * disabled box as FALSE.
     */
    private void toggleFieldsForStowplan (MetafieldId inMetafieldId, boolean inIsDisplay) {

        ICarinaWidget widget= null;

        if (EdiGuiMetafield.EDI_ADDITIONS_ONLY.equals(inMetafieldId)) {
            widget = _additionsOnlyWidget;
        } else if (EdiGuiMetafield.EDI_POSITIONS_ONLY.equals(inMetafieldId)) {
            widget = _positionsOnlyOnlyWidget;
        } else if (EdiGuiMetafield.EDI_DISCHARGES_ONLY.equals(inMetafieldId)) {
            widget = _dischargesOnlyWidget;
        }
        if (widget != null) {
            widget.setEnabled(inIsDisplay);
            if (!inIsDisplay) { // if not enabled, force value as false
                widget.setValue(Boolean.FALSE,true);
            }
        }
    }
}
