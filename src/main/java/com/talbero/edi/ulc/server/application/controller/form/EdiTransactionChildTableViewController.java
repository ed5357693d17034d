/*
 * Shows the child rows of an EDI batch in a table and opens a custom update form for a selected
 * transaction. When the controller is built with a batch key, configureTableView reads the batch
 * direction and adds a repost action for direction R, while the form factory hides the save button
 * in update mode for direction S. The update command swaps in a form view factory that adds a post
 * button, pretty-prints the transaction document after it is fetched, and sends edits through
 * EdiDelegate. The inner classes share the form, post button and selected keys through controller
 * fields; execute uses _form and _postButton right after super.execute, so configureView must have
 * stored them by then.
 */
package com.talbero.edi.ulc.server.application.controller.form;

import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.argo.ulc.server.application.controller.table.ArgoDefaultVariformChildTableViewController;
import com.talbero.argo.util.XmlUtil;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiLabelPropertyKeys;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.presentation.EdiDelegate;
import com.talbero.edi.ulc.server.application.view.form.EdiTransactionLayoutStrategy;
import com.talbero.framework.FrameworkUiPropertyKeys;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.ulc.server.application.controller.AbstractEntityCommand;
import com.talbero.framework.ulc.server.application.controller.form.IUpdateFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.form.ShowUpdateFormCommand;
import com.talbero.framework.ulc.server.application.controller.form.UpdateFormDataCommand;
import com.talbero.framework.ulc.server.application.controller.listener.AbstractCarinaActionListener;
import com.talbero.framework.ulc.server.application.controller.table.TableActionDescription;
import com.talbero.framework.ulc.server.application.controller.table.TableLocation;
import com.talbero.framework.ulc.server.application.view.FrameworkIcons;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.form.DefaultMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.ILayoutStrategy;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldForm;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.IParentMetafieldFormAware;
import com.talbero.framework.ulc.server.application.view.form.widget.IFormWidget;
import com.talbero.framework.ulc.server.application.view.message.MessageDialog;
import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableView;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;
import com.ulcjava.base.application.ULCButton;
import com.ulcjava.base.application.ULCRootPane;
import com.ulcjava.base.application.event.ActionEvent;

import java.io.Serializable;
import java.io.StringReader;
import java.nio.charset.Charset;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;
import org.jetbrains.annotations.Nullable;

/**
 * This is a TableViewController the shows the children of EdiTransactions in
 * a table. The ShowUpdateFormCommand is overridden to return
 * EdiTransactionMetafieldFormViewFactory.
 * 
 *
 */

@Deprecated
public class EdiTransactionChildTableViewController  extends ArgoDefaultVariformChildTableViewController
		implements IParentMetafieldFormAware {
  
	/**
	 * Without a batch key, _batchGkey stays null, so neither the repost table action nor the
	 * hiding of the save button is ever applied.
	 */
	public EdiTransactionChildTableViewController(String inTableVariformId, String inFormVariformId, String inMasterRefFieldId) {
		super(inTableVariformId, inFormVariformId, inMasterRefFieldId);
	}
	
	public EdiTransactionChildTableViewController(String inTableVariformId, String inFormVariformId, String inMasterRefFieldId, Serializable inBatchGkey) {
		super(inTableVariformId, inFormVariformId, inMasterRefFieldId);
		// The batch key is only used to look up the EdiBatch direction field, here and in
		// configureView.
		_batchGkey = inBatchGkey;
	}

	/**
	 * Remembers the parent form of this controller.
	 */
	public void setParentForm(IMetafieldForm inForm) {
		_parentForm = inForm;
	}

	public IMetafieldForm getParentForm(){
		return _parentForm;
	}  


	@Override
	protected void configureTableView(IMetafieldTableView inTableView) {
		super.configureTableView(inTableView);
		// Direction is looked up per table configuration, not cached, so it reflects the batch as
		// stored when the table is set up.
		if (_batchGkey != null) {
			EdiMessageDirectionEnum direction = (EdiMessageDirectionEnum)
					ViewHelper.getEntityFieldValue("EdiBatch", _batchGkey, EdiField.EDIBATCH_DIRECTION);
			// Only direction R gets the repost action; any other value, or no value, leaves the
			// table with its default actions.
			if (direction != null && EdiMessageDirectionEnum.R.equals(direction)) {
				TableActionDescription desc = new TableActionDescription();
				desc.setName("LABEL_ACTION_POST");
				desc.setText(EdiLabelPropertyKeys.LABEL_ACTION_REPOST);
				TableLocation asDropDownAndPopup = new TableLocation.TableLocationList()
						.add(TableLocation.DROP_DOWN_BUTTON_PANE)
						.add(TableLocation.CONTEXT_MENU);
				// The same action appears in the drop-down pane and the context menu; its command
				// posts all selected transaction keys in a single EdiDelegate call, using this
				// controller's user context.
				addActionElement(FrameworkUserActions.SELECT_ACTION, ArgoUserActions.EDI_POST , desc,
						asDropDownAndPopup, new AbstractEntityCommand() {

					@Override
					public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
						UserContext userContext = EdiTransactionChildTableViewController.this.getUserContext();
						EdiDelegate.postTransaction(userContext, inPrimaryKeys);
					}
					
					@Override
					public int getPrimaryKeySupport() {
						return 6;
					};
				});
				// The separator goes in the same two locations as the action so both menus are
				// grouped alike.
				addSeparator(ArgoUserActions.EDI_POST, asDropDownAndPopup);
			}
		}
	}

	@Override
	protected IEntityCommand createUpdateCommand( String inFormId, IMetafieldTableView inTableView) {
		// The returned command both opens the update form and, in its own execute, records the
		// selected keys and formats the document shown.
		return new ShowUpdateFormCommand( inFormId ) {

			@Override
			protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
				return new EdiTransactionMetafieldFormViewFactory(inForm, inFormAction);
			}

			@Override
			@Nullable
			protected ValueHolder fetchCurrentValues( Form inForm, Serializable inPrimaryKey ){
				// If the fetched values are null, the lines below fail with a NullPointerException.
				ValueObject vao = (ValueObject) super.fetchCurrentValues(inForm, inPrimaryKey);
				// The transaction document is read as a String; a null document is passed through
				// unchanged.
				String tranDoc = (String) vao.getFieldValue(EdiField.EDITRAN_DOC);
				
				if (tranDoc != null) {
					// The text is turned into bytes with the platform default charset, then
					// decoded with the charset named by the file.encoding property, which is read
					// once when the class loads.
					String utf8String = new String(tranDoc.getBytes(), Charset.forName(DEFAULT_ENCODING));
					vao.setFieldValue(EdiField.EDITRAN_DOC, utf8String);
				}
				return vao;
			}
			
			protected IUpdateFormDataCommand createCommand( ULCRootPane inFormWindow, IMetafieldFormView inMetafieldFormView) {
				// The submitter routes every save through updateEdiTransactionAndKeywords instead
				// of the default update path.
				UpdateFormDataCommand.IUpdateSubmitter updateSubmitter = new UpdateFormDataCommand.IUpdateSubmitter() {

					public BizResponse submit( String inEntityName, Serializable inPrimaryKey, FieldChanges inChanges) {
						RequestContext requestContext = EdiTransactionChildTableViewController.this.getRequestContext();
						UserContext userContext = requestContext.getUserContext();

						BizResponse response = EdiDelegate.updateEdiTransactionAndKeywords(userContext, inPrimaryKey, inChanges);
					
						// A failed response is shown to the user but still returned, so the
						// calling update command also sees the failure.
						if( response.hasRequestFailed() ) {
							MessageDialog.showMessageDialog( response, FrameworkUiPropertyKeys.FAILURE__UPDATE_VERBOSE,
							FrameworkUiPropertyKeys.ERROR__APPLICATION_ERROR);
						}
						return response;
					}
				};
				

				UpdateFormDataCommand updateCommmand = new UpdateFormDataCommand(inMetafieldFormView, inFormWindow);
				updateCommmand.setSubmitter(updateSubmitter);
				return updateCommmand;
			}

			@Override
			public void execute( String inEntityName, Serializable[] inPrimaryKeys) {
				super.execute(inEntityName, inPrimaryKeys);
				// These keys are what the form's post button later posts, so the button is enabled
				// only once they are set.
				_tranGkeys = inPrimaryKeys;
				_postButton.setEnabled(true);
				IFormWidget tranDocWidget = _form.getFormWidget(EdiField.EDITRAN_DOC);
				if (tranDocWidget != null) {
					String tranDoc = (String) tranDocWidget.getValue();
					// A null or empty document returns early and is left as is; the post button
					// has already been enabled.
					if (tranDoc == null || tranDoc.isEmpty()) {
						return;
					}
					SAXBuilder saxBuilder = new SAXBuilder();
					// do not resolve external entities of the displayed document
					saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
					saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					Document doc;
					try {
						// Any parse or formatting error, for example a document that is not XML,
						// is rethrown as a BizFailure with UNABLE_TO_PARSE_XML after the form has
						// already been opened.
						doc = saxBuilder.build(new StringReader(tranDoc));
						String formattedXml = XmlUtil.toString(doc, true);
						// The widget's raw text is replaced by the output of XmlUtil.toString with
						// its second argument set to true.
						_form.getFormWidget(EdiField.EDITRAN_DOC).setValue(formattedXml);
					} catch (Exception inEx) {
						throw BizFailure.create(EdiPropertyKeys.UNABLE_TO_PARSE_XML, inEx, null);
					}
				}
			}

		};
	}

	/**
	 * A non-static inner class, so configureView can write the controller's _form and _postButton
	 * fields used by the update command.
	 */
	private class EdiTransactionMetafieldFormViewFactory extends DefaultMetafieldFormViewFactory {

		EdiTransactionMetafieldFormViewFactory(Form inForm, FormAction inFormAction) {
			super(inForm, inFormAction);
		}

		@Override
		protected IMetafieldFormView createView() {
			final IMetafieldFormView view = super.createView();
			ULCButton button = ViewHelper.createButton(EdiLabelPropertyKeys.LABEL_ACTION_POST , FrameworkIcons.UNKNOWN_FUNC_SUB_MOD_16x16_NORMAL );
			// The post button is registered under EDI_POST, the key configureView uses to fetch it
			// again, and is placed relative to the CANCEL button.
			view.addButton( ArgoUserActions.EDI_POST, button, FrameworkUserActions.CANCEL);
			return view;
		}

		@Override
		protected ILayoutStrategy createLayout() {
			return new EdiTransactionLayoutStrategy();
		}

		@Override
		protected void configureView( IMetafieldFormView inView) {
			super.configureView(inView);
			_form = inView.getForm();
			// Stored in the controller so the update command's execute can enable the button after
			// the form opens.
			_postButton = inView.getButton(ArgoUserActions.EDI_POST);
			_postButton.addActionListener(new AbstractCarinaActionListener () {

				protected void safeActionPerformed(ActionEvent inEvent) {
					RequestContext requestContext = UlcRequestContextFactory.currentUlcRequestContext();
					UserContext userContext = requestContext.getUserContext();
					// _tranGkeys is read when the button is clicked, so it posts whatever keys the
					// most recent execute stored.
					EdiDelegate.postTransaction(userContext, _tranGkeys);
				}
			});

			if (_batchGkey != null) {
				EdiMessageDirectionEnum direction = (EdiMessageDirectionEnum) ViewHelper.getEntityFieldValue("EdiBatch", _batchGkey, EdiField.EDIBATCH_DIRECTION);
				// For direction S in update mode the save button is hidden, leaving post and
				// cancel; other directions or form actions keep it.
				if (EdiMessageDirectionEnum.S.equals(direction)) {
					if (FormAction.UPDATE.equals(getFormAction())) {
						ULCButton saveButton = inView.getButton(FrameworkUserActions.EXECUTE);
						saveButton.setVisible(false);
					}
				}
			}
		}
	}
	
	/**
	 * Charset name used to decode the transaction document; read once at class load.
	 */
	private static final String DEFAULT_ENCODING = System.getProperty("file.encoding");
	/**
	 * Keys of the transactions last opened by the update command; null until its execute runs.
	 */
	private Serializable[] _tranGkeys;
	private Serializable _batchGkey;
	private ULCButton _postButton;
	private IMetafieldForm _form;
	private IMetafieldForm _parentForm;
}
