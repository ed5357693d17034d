/*
 * Adds Remap, Repost and Export Segments actions to an EDI interchange form. configureButtonPane
 * registers the three buttons, and configure then fetches them by action and uses them without
 * null checks, so it relies on that order. Each click calls EdiDelegate with the form's entity key
 * and opens a dialog on failure. Once values are loaded, afterValuesAssigned hides Remap and
 * Repost for direction EdiMessageDirectionEnum.S and re-decides whether Remap is enabled, because
 * that depends on the loaded interchange. Export writes the interchange's segment text to a client
 * file picked in an .edi-filtered dialog.
 */
package com.talbero.edi.presentation.controller;

import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiLabelPropertyKeys;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.presentation.EdiDelegate;
import com.talbero.framework.FrameworkUiPropertyKeys;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.ui.CarinaButton;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.presentation.ui.event.CarinaUIEvent;
import com.talbero.framework.presentation.ui.event.listener.AbstractByteArrayFileToClientHandler;
import com.talbero.framework.presentation.ui.event.listener.AbstractCarinaEventListener;
import com.talbero.framework.presentation.ui.message.MessageDialog;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.presentation.util.PresentationViewHelper;
import com.talbero.framework.presentation.util.filetransfer.FileChooserHelper;
import com.talbero.framework.presentation.util.filetransfer.FileTransferUtil;
import com.talbero.framework.presentation.view.FrameworkIcons;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.internationalization.PropertyKey;

import java.io.Serializable;
import java.util.List;

public class EdiInterchangeFormController extends FormController {

	private CarinaButton _postButton;
	private CarinaButton _mapButton;	
	private CarinaButton _exportSegmentButton;

	protected void configureButtonPane() {
		super.configureButtonPane();
		// Re-map the message map
		CarinaButton mapButton = PresentationViewHelper.createButton(
				EdiLabelPropertyKeys.LABEL_ACTION_REMAP, FrameworkIcons.UNKNOWN_FUNC_SUB_MOD_16x16_NORMAL);
		// Buttons are registered under their user actions so configure can get them back with
		// getButton; each of the three passes FrameworkUserActions.CANCEL as its last argument.
		getFormButtonView().addButton(ArgoUserActions.EDI_REMAP,
				mapButton, FrameworkUserActions.CANCEL);
		// Re-post button added
		CarinaButton postButton = PresentationViewHelper.createButton(
				EdiLabelPropertyKeys.LABEL_ACTION_REPOST, FrameworkIcons.UNKNOWN_FUNC_SUB_MOD_16x16_NORMAL);
		getFormButtonView().addButton(ArgoUserActions.EDI_REPOST,
				postButton, FrameworkUserActions.CANCEL);
		// Add export button for segment set
		CarinaButton exportButton = PresentationViewHelper.createButton(
				EdiLabelPropertyKeys.LABEL_ACTION_EXPORT_SEGMENTS, FrameworkIcons.EXPORT_XML_16x16_NORMAL);
		getFormButtonView().addButton(ArgoUserActions.EDI_EXPORT_SEGMENTS,
				exportButton, FrameworkUserActions.CANCEL);
	}

	protected void configure() {
		super.configure();

		// Enable the 'Remap' button only if the security for Remap is true
		_mapButton = this.getButton(ArgoUserActions.EDI_REMAP);
		// Without the EDI014 privilege the button stays visible but disabled; afterValuesAssigned
		// repeats this check for Remap once values are loaded.
		if ( !FrameworkPresentationUtils
				.isGrantedBySecurity(ArgoUserActions.EDI_REMAP, "EDI014")) {
			_mapButton.setEnabled(false);
		}
		_mapButton.addListener(new AbstractCarinaEventListener() {
			protected void safeActionPerformed(CarinaUIEvent inCarinaUIEvent) {
				 UserContext userContext =  FrameworkPresentationUtils.getUserContext();
				 // Only a failed response is reported; on success nothing is shown.
				 BizResponse response = EdiDelegate.mapInterchange(userContext, getEntityGkey());
				 if(response.hasRequestFailed()) {
					 MessageDialog.showMessageDialog(response, FrameworkUiPropertyKeys.FAILURE__UPDATE_VERBOSE, FrameworkUiPropertyKeys.ERROR__APPLICATION_ERROR);
				 }
			}
		});

		
		// Enable the 'Post' button only if the security for Post is true
		_postButton = this.getButton(ArgoUserActions.EDI_REPOST);
		if ( !FrameworkPresentationUtils
				.isGrantedBySecurity(ArgoUserActions.EDI_REPOST, "EDI014")) {
			_postButton.setEnabled(false);
		}
		_postButton.addListener(new AbstractCarinaEventListener() {
			protected void safeActionPerformed(CarinaUIEvent inCarinaUIEvent) {
				 UserContext userContext =  FrameworkPresentationUtils.getUserContext();
				 // Same handling as Remap: success is silent and a failed response opens an
				 // application-error dialog.
				 BizResponse response = EdiDelegate.postInterchange(userContext, getEntityGkey());
				 if(response.hasRequestFailed()) {
					 MessageDialog.showMessageDialog(response, FrameworkUiPropertyKeys.FAILURE__UPDATE_VERBOSE, FrameworkUiPropertyKeys.ERROR__APPLICATION_ERROR);
				 }
			}
		});

		// Export uses the same EDI014 privilege check, but afterValuesAssigned never revisits it,
		// so this enabled state holds for the life of the form.
		_exportSegmentButton = this.getButton(ArgoUserActions.EDI_EXPORT_SEGMENTS);
		if (!FrameworkPresentationUtils
				.isGrantedBySecurity(ArgoUserActions.EDI_EXPORT_SEGMENTS, "EDI014")) {
			_exportSegmentButton.setEnabled(false);
		}
		_exportSegmentButton.addListener(new AbstractCarinaEventListener() {
			protected void safeActionPerformed(CarinaUIEvent inCarinaUIEvent) {
				 UserContext userContext =  FrameworkPresentationUtils.getUserContext();
				 // Declared final so the anonymous handler can read it later, when the transfer
				 // asks for the data.
				 final BizResponse response = EdiDelegate.exportSegments(userContext, getEntityGkey());
                // A missing query result or result list means there is nothing to export, so an
                // error dialog appears and no file chooser opens.
                if (response.getQueryResult() == null || response.getQueryResult().getRetrievedResults() == null) {
                    BizFailure error = BizFailure.create(EdiPropertyKeys.UNABLE_TO_EXPORT_SEGMENTS, null);
                    MessageDialog.showMessageDialog(error, EdiPropertyKeys.UNABLE_TO_EXPORT_SEGMENTS, EdiPropertyKeys.UPLOAD);
                } else {
                    Object fcConfig = createFileChooserConfig(EdiLabelPropertyKeys.LABEL_ACTION_EXPORT_SEGMENTS);
                    try {
                        FileTransferUtil.storeFileToClient(new AbstractByteArrayFileToClientHandler() {
                            // Supplies the file content: the segment set field of the first value
                            // object, encoded by String.getBytes() with the platform default
                            // charset.
                            protected byte[] prepareData() {
                                List resultList = response.getValueObjects();
                                ValueHolder vah = (ValueHolder) resultList.get(0);
                                String segmentsAsString = (String) vah.getFieldValue(EdiField.EDIINT_SEGMENT_SET);
                                return segmentsAsString.getBytes();
                            }
                            protected void safeOnSucess(long inToClientByteCount, String inToClientAbsoluteFilePath) {
                                //do nothing
                            }
                        }, fcConfig);
                    } catch (Exception ex) {
                        // Any exception raised while starting the transfer becomes the same export
                        // failure, with the cause attached.
                        BizFailure error = BizFailure.create(EdiPropertyKeys.UNABLE_TO_EXPORT_SEGMENTS, ex);
                        MessageDialog.showMessageDialog(error, EdiPropertyKeys.UNABLE_TO_EXPORT_SEGMENTS, EdiPropertyKeys.UPLOAD);
                    }
               }
			}
		});

	}

	@Override
	protected void afterValuesAssigned() {
		super.afterValuesAssigned();
		// Export Segments is not touched here, so it stays visible for every direction.
		if(EdiMessageDirectionEnum.S.equals(getFormWidget(EdiField.EDIINT_DIRECTION).getValue())) {
			_postButton.setVisible(false);
			_mapButton.setVisible(false);
		}
				
		// The Remap button is enabled only when the privilege is granted and a
		// message map is found.
		_mapButton.setEnabled(FrameworkPresentationUtils
				.isGrantedBySecurity(ArgoUserActions.EDI_REMAP, "EDI014")
				&& isRemapActionAllowed((Serializable)this.getEntityGkey()));
		
	}


	/**
	 * Walks from the interchange to its batch set, then to the first batch's session, then to that
	 * session's message map. It returns true only when a message map key is found; a null or empty
	 * batch array, or a batch without a session, gives false.
	 */
	private boolean isRemapActionAllowed(Serializable inInterchangeGkey){

		// Find batches
        Serializable[] batches = (Serializable[]) FrameworkPresentationUtils.getEntityFieldValue(
                "EdiInterchange", inInterchangeGkey, EdiField.EDI_BATCH_SET);
        if(batches != null && batches.length > 0 ) {
        	// Only the first batch is checked
        	Serializable batchGkey = batches[0];
			// Find Edi session
        	Serializable sessionGkey = (Serializable) FrameworkPresentationUtils.getEntityFieldValue(
                    "EdiBatch", batchGkey, EdiField.EDIBATCH_SESSION);
        	if(sessionGkey != null) {
				// Finally message map
        		Serializable messageMapGkey = (Serializable) FrameworkPresentationUtils.getEntityFieldValue(
                        "EdiSession", sessionGkey, EdiField.EDISESS_MSG_MAP);
        		return messageMapGkey != null;
        	}
        }
		return false;
	}

	/**
	 * Builds a chooser configuration titled by the given key and filtered to .edi files; the
	 * export save dialog uses it.
	 */
	private Object createFileChooserConfig(PropertyKey inDialogTitle) {

		String[] fileExtensions = new String[]{".edi"};
        return FileChooserHelper.getFilteredFileChooser(inDialogTitle, fileExtensions);
    }
}
