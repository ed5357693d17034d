/*
 * Opens a dialog for uploading an EDI or XML file from the client, choosing a session and load
 * options, then starts a background load and shows its progress. execute wires the listeners: a
 * session whose displayed text contains "(STOWPLAN)" enables the additions-only and positions-only
 * options, and any other session disables and clears both; ticking either one disables and clears
 * the other. Browse opens the client file chooser and writes the chosen path into the upload
 * widget. Load validates the session, captures every option, and asks the client to stream the
 * file, which the load handler passes to the EdiBizFacade bean together with a generated job name
 * that the progress dialog then follows.
 */
package com.talbero.edi.ulc.server.application.controller.form;

import com.talbero.argo.ulc.server.application.controller.form.EdiJobProgressViewController;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.EdiBizFacade;
import com.talbero.edi.ulc.server.application.view.form.EdiFileUploadFormView;
import com.talbero.edi.web.EdiGuiMetafield;
import com.talbero.framework.FrameworkPropertyKeys;
import com.talbero.framework.FrameworkUiPropertyKeys;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.presentation.command.ICommand;
import com.talbero.framework.ulc.server.application.controller.ControllerHelper;
import com.talbero.framework.ulc.server.application.controller.listener.AbstractCarinaActionListener;
import com.talbero.framework.ulc.server.application.controller.listener.AbstractCarinaFileChooseHandler;
import com.talbero.framework.ulc.server.application.controller.listener.AbstractCarinaFileLoadHandler;
import com.talbero.framework.ulc.server.application.controller.listener.AbstractCarinaFormValueListener;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.ulc.server.application.view.form.widget.event.FormValueEvent;
import com.talbero.framework.ulc.server.application.view.message.MessageDialog;
import com.talbero.framework.ulc.server.context.UlcRequestContext;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;
import com.talbero.framework.ulc.server.extension.ULCCarinaDialog;
import com.talbero.framework.util.BizViolation;
import com.ulcjava.base.application.ClientContext;
import com.ulcjava.base.application.ULCWindow;
import com.ulcjava.base.application.enabler.IEnabler;
import com.ulcjava.base.application.event.ActionEvent;
import com.ulcjava.base.shared.FileChooserConfig;

import java.io.File;
import java.io.InputStream;
import java.io.Serializable;

import org.apache.log4j.Logger;
import org.springframework.util.StringUtils;

public class ShowEdiFileUploadCommand implements ICommand {

  /**
   * Instantiates this command
   */
  public ShowEdiFileUploadCommand() {
    // The main frame is the default parent; setParentWindow can replace it, but only calls made
    // before execute affect the dialog.
    _parentWindow = ControllerHelper.getMainFrame();
  }


  /**
   * {@inheritDoc}
   */
  public void execute() {
    final EdiFileUploadFormView view = new EdiFileUploadFormView();
    final ULCCarinaDialog dialog = ViewHelper.createDialog(_parentWindow, view.getComponent(),
            EdiPropertyKeys.EDI_FILE_UPLOAD, true);
    // The load button is the default button, so pressing Enter triggers a load when the button is
    // enabled.
    dialog.setDefaultButton(view.getLoadButton());
    
    view.getSessionWidget().addFormValueListener(new AbstractCarinaFormValueListener() {
		@Override
		protected void safeValueChanged(FormValueEvent inEvent) {

			// The check runs on the session widget's displayed text, so it depends on how session
			// labels are rendered.
			if (view.getSessionWidget().getUiValue().contains("(STOWPLAN)")) {
				toggleFieldsForStowplan(view, EdiGuiMetafield.EDI_ADDITIONS_ONLY, true);
				toggleFieldsForStowplan(view, EdiGuiMetafield.EDI_POSITIONS_ONLY, true);
			} else {
				toggleFieldsForStowplan(view, EdiGuiMetafield.EDI_ADDITIONS_ONLY, false);
				toggleFieldsForStowplan(view, EdiGuiMetafield.EDI_POSITIONS_ONLY, false);
			}
				
		}
    	
	});
    
    view.getAdditionsOnlyWidget().addFormValueListener(new AbstractCarinaFormValueListener() {
		@Override
		protected void safeValueChanged(FormValueEvent inEvent) {
			// Ticking additions-only disables and clears positions-only; unticking it enables
			// positions-only again, but only as an enabled and unticked box.
			if(view.getAdditionsOnlyWidget().getValue().equals(true))
				toggleFieldsForStowplan(view, EdiGuiMetafield.EDI_POSITIONS_ONLY, false);
			else
				toggleFieldsForStowplan(view, EdiGuiMetafield.EDI_POSITIONS_ONLY, true);
				
		}
    	
	});
    
    
    view.getPositionsOnlyWidget().addFormValueListener(new AbstractCarinaFormValueListener() {
		@Override
		protected void safeValueChanged(FormValueEvent inEvent) {
			// Mirror of the additions-only listener, so at most one of the two options is ticked
			// at a time.
			if(view.getPositionsOnlyWidget().getValue().equals(true))
				toggleFieldsForStowplan(view, EdiGuiMetafield.EDI_ADDITIONS_ONLY, false);
			else
				toggleFieldsForStowplan(view, EdiGuiMetafield.EDI_ADDITIONS_ONLY, true);			
		}
    	
	});
    
    
    
    view.getBrowseButton().addActionListener(new AbstractCarinaActionListener() {
      protected void safeActionPerformed(ActionEvent inEvent) {
        selectEdiFile(view, dialog);
      }
    });

    //Enable/Disable the Load button according to whether a file name is entered
    view.getLoadButton().setEnabler((IEnabler)view.getUploadWidget().getComponent());
    // On success the dialog hides once the file load has been requested, not when the load
    // finishes; on a BizViolation such as a missing session it stays open and shows a validation
    // error.
    view.getLoadButton().addActionListener(new AbstractCarinaActionListener() {
      protected void safeActionPerformed(ActionEvent inEvent) {
        try {
          importEdiFile(view);
          dialog.setVisible(false);
        } catch (BizViolation e) {
          dialog.setVisible(true);
          MessageDialog.showMessageDialog(e, null,
              FrameworkUiPropertyKeys.ERROR__VALIDATION_ERROR);  
        }
      }
    });


    view.getCancelButton().addActionListener(new AbstractCarinaActionListener() {
      protected void safeActionPerformed(ActionEvent inEvent) {
        dialog.setVisible(false);
      }
    });

    dialog.setVisible(true);
  }


  //Invoking the Java File Chooser
  private void selectEdiFile(final EdiFileUploadFormView inView, ULCWindow inParentWindow) {
    FileChooserConfig fcConfig = new FileChooserConfig();
    fcConfig.setDialogTitle(ViewHelper.getTranslation(EdiPropertyKeys.EDI_FILE_UPLOAD));
    // files only
    fcConfig.setFileSelectionMode(0);
    fcConfig.setApproveButtonText(ViewHelper.getTranslation(FrameworkPropertyKeys.LABEL_ACTION_OK));
    String filePath = (String)inView.getUploadWidget().getUiValue();
    // With no path yet both filters are added, XML first; with a path ending in .edi or .xml the
    // other filter comes first and the path's own extension last, e.g. a path ending in .xml adds
    // the EDI filter and then the XML filter. A path with any other suffix is preselected but gets
    // no filters.
    if (filePath == null || filePath.trim().length() == 0) {
      // Add the file types that can be downloaded, we only need .edi and .xml
      createFileExtension(fcConfig, XML_FILE_EXTENSION);
      createFileExtension(fcConfig, EDI_FILE_EXTENSION);
    } else {
      fcConfig.setSelectedFile(filePath);
      if (filePath.endsWith(EDI_FILE_EXTENSION)) {
        createFileExtension(fcConfig, XML_FILE_EXTENSION);
        createFileExtension(fcConfig, EDI_FILE_EXTENSION);
      } else if (filePath.endsWith(XML_FILE_EXTENSION)) {
        createFileExtension(fcConfig, EDI_FILE_EXTENSION);
        createFileExtension(fcConfig, XML_FILE_EXTENSION);
      }
    }

    // Only a successful choice changes the upload widget; the handler receives the full client
    // path and stores it.
    ClientContext.chooseFile(new AbstractCarinaFileChooseHandler() {
      protected void safeOnSucess(String inFilePath, String inFileName) {
        inView.getUploadWidget().setValue(inFilePath);
      }
    }, fcConfig, inParentWindow);
  }
  
  /**
   * Builds a one-extension filter whose title is the extension itself, e.g. ".xml" becomes a
   * filter titled ".xml", and returns the same config for chaining.
   */
  private FileChooserConfig createFileExtension(FileChooserConfig inFileChooseConfig, String inExtension) {
    String[] fileExtensions = new String[] { inExtension };
    String filterTitle = StringUtils.arrayToCommaDelimitedString(fileExtensions);
    FileChooserConfig.FileFilterConfig filter = new FileChooserConfig.FileFilterConfig(fileExtensions, filterTitle);
    inFileChooseConfig.addFileFilterConfig(filter);
    return inFileChooseConfig;
  }

  private void importEdiFile(final EdiFileUploadFormView inView) throws BizViolation {

    //Check session is specified
    try {
      // Any violation from the session widget is replaced by a REQUIRED_SESSION field violation,
      // so its original message is not shown.
      inView.getSessionWidget().validate();
    } catch (BizViolation e) {
      throw BizViolation.createFieldViolation(EdiPropertyKeys.REQUIRED_SESSION, null, null);
    }
    // All option values are captured before loadFile so the handler uses what the form held when
    // Load was clicked.
    final Serializable sessGkey = (Serializable)inView.getSessionWidget().getValue();
    final String clientFilePath = (String)inView.getUploadWidget().getUiValue();
    final Boolean postImmediate = (Boolean)inView.getpostWidget().getValue();
    final Boolean additionsOnly = (Boolean)inView.getAdditionsOnlyWidget().getValue();
    final Boolean positionsOnly = (Boolean)inView.getPositionsOnlyWidget().getValue();
    final Boolean dischargesOnly = (Boolean)inView.getDischargesOnlyWidget().getValue();
    // The handler runs once the client has supplied the file stream for the path in the upload
    // widget.
    ClientContext.loadFile(new AbstractCarinaFileLoadHandler() {
      public void safeOnSucess(InputStream inStream, String inFilePath, String inFileName) {
        if (LOGGER.isDebugEnabled()) {
          LOGGER.debug("About to read in selected EDI file " + clientFilePath);
        }

        final UlcRequestContext requestContext = UlcRequestContextFactory.currentUlcRequestContext();
        final UserContext userContext = requestContext.getUserContext();

        // Only the base name of the client path is sent to the facade, so the server never sees
        // the client's directories.
        File f = new File(inFilePath);
        final String fileName = f.getName();
        final EdiBizFacade facade = (EdiBizFacade)PortalApplicationContext.getBean("ediBizFacade");
        // The millisecond timestamp keeps successive job names apart, and the same name links the
        // background job to the progress dialog.
        final String loadJobName = "loadEdiInterchange" + System.currentTimeMillis();

        //Load the Edi File
        facade.loadClassifyMapAndPostInBackground(userContext,
                loadJobName,
                fileName,
                inStream,
                sessGkey,
                postImmediate,
                additionsOnly,
                positionsOnly,
                dischargesOnly);

        //Show progress
        EdiJobProgressViewController.showProgressDialog(loadJobName);
      }
    }, clientFilePath);

  }
  
  /**
   * Enabling or disabling is applied to the additions-only widget for that metafield and to the
   * positions-only widget for any other; disabling also sets the value to false, so a disabled
   * option is never submitted as ticked.
   */
  public void toggleFieldsForStowplan(EdiFileUploadFormView inView,MetafieldId inMetafieldId, boolean inIsDisplay) {
	  IFormWidget widget = null;
	  widget = ViewHelper.createDefaultWidget(inMetafieldId);
	  if(EdiGuiMetafield.EDI_ADDITIONS_ONLY.equals(inMetafieldId))
		  widget = inView.getAdditionsOnlyWidget();
	  else
		  widget = inView.getPositionsOnlyWidget();
	    if (widget != null) {
	    	widget.setEnabled(inIsDisplay);
	    	if(!inIsDisplay)
		    	widget.setValue(false);	    	
	    }
	      
  } 


  /**
   * Gets the parent window for this view.
   *
   * @return Parent window
   */
  public ULCWindow getParentWindow() {
    return _parentWindow;
  }

  /**
   * Sets the parent window for this view.
   *
   * @param inParentWindow Parent window
   */
  public void setParentWindow(ULCWindow inParentWindow) {
    _parentWindow = inParentWindow;
  }

  private ULCWindow _parentWindow;

  /**
   * Matched against the path with a case-sensitive endsWith, so a name ending in ".EDI" gets no
   * filters in the file chooser.
   */
  private static final String EDI_FILE_EXTENSION = ".edi";
  private static final String XML_FILE_EXTENSION = ".xml";
    
  private static final Logger LOGGER = Logger.getLogger(ShowEdiFileUploadCommand.class);
}
