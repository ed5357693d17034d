/*
 * Child table of EDI error rows for a batch process. It adds a post action to the drop-down and
 * the context menu that maps each selected error to its transaction and posts those transactions.
 * A selection listener copies the selected row's fourth column into the parent process form's
 * status bar in red. The parent form comes from the four-argument constructor or setParentForm,
 * and its layout must be an EdiBatchProcessLayoutStrategy for the listener's cast to work.
 */
package com.talbero.edi.ulc.server.application.controller.form;

import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.argo.ulc.server.application.controller.table.ArgoDefaultVariformChildTableViewController;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiLabelPropertyKeys;
import com.talbero.edi.presentation.EdiDelegate;
import com.talbero.edi.ulc.server.application.view.form.EdiBatchProcessLayoutStrategy;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.ulc.server.application.controller.AbstractEntityCommand;
import com.talbero.framework.ulc.server.application.controller.StatusBarController;
import com.talbero.framework.ulc.server.application.controller.listener.AbstractCarinaListSelectionListener;
import com.talbero.framework.ulc.server.application.controller.table.TableActionDescription;
import com.talbero.framework.ulc.server.application.controller.table.TableLocation;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldForm;
import com.talbero.framework.ulc.server.application.view.form.IParentMetafieldFormAware;
import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableView;
import com.talbero.framework.ulc.server.application.view.table.ULCMetafieldTable;
import com.ulcjava.base.application.event.ListSelectionEvent;
import com.ulcjava.base.application.util.Color;

import java.io.Serializable;

@Deprecated
public class EdiBatchProcessErrorChildTableViewController extends ArgoDefaultVariformChildTableViewController implements IParentMetafieldFormAware {


	public EdiBatchProcessErrorChildTableViewController(String inTableVariformId, String inFormVariformId, MetafieldId inMasterRefFieldId) {
		super(inTableVariformId, inFormVariformId, inMasterRefFieldId);
	}

	public EdiBatchProcessErrorChildTableViewController(String inTableVariformId, String inFormVariformId, String inMasterRefFieldId) {
		super(inTableVariformId, inFormVariformId, inMasterRefFieldId);
	}

	public EdiBatchProcessErrorChildTableViewController(String inTableVariformId, String inFormVariformId, MetafieldId inMasterRefFieldId, IMetafieldForm inBatchProcessParentForm) {
		super(inTableVariformId, inFormVariformId, inMasterRefFieldId);
		_batchProcessForm = inBatchProcessParentForm;
	}


	@Override
	protected void configureTableView(IMetafieldTableView inTableView) {
		super.configureTableView(inTableView);
		TableActionDescription desc = new TableActionDescription();
		desc.setName("LABEL_ACTION_POST");
		desc.setText(EdiLabelPropertyKeys.LABEL_ACTION_REPOST);
		TableLocation asDropDownAndPopup = new TableLocation.TableLocationList().add(TableLocation.DROP_DOWN_BUTTON_PANE).add(TableLocation.CONTEXT_MENU);

		// The action is registered under EDI_POST and appears both in the drop-down button pane
		// and in the row context menu.
		addActionElement(FrameworkUserActions.SELECT_ACTION, ArgoUserActions.EDI_POST, desc, asDropDownAndPopup,
				new AbstractEntityCommand() {

					@Override
					public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
						// The user context is read from the outer controller each time the command
						// runs.
						UserContext userContext = EdiBatchProcessErrorChildTableViewController.this.getUserContext();
						// The transaction array keeps the selection's length and order. For
						// example, three selected errors give three transaction gkeys at the same
						// indices, and two errors on one transaction give that gkey twice.
						Serializable[] tranGkeys = new Serializable[inPrimaryKeys.length];
						for (int i = 0; i < inPrimaryKeys.length; i++) {
							tranGkeys[i] = (Serializable) ViewHelper.getEntityFieldValue("EdiError", inPrimaryKeys[i], EdiField.EDIERR_TRANSACTION);
						}
						EdiDelegate.postTransaction(userContext, tranGkeys);
					}

					@Override
					public int getPrimaryKeySupport() {
						return 6;
					}
				});

		addSeparator(ArgoUserActions.EDI_POST, asDropDownAndPopup);

		final ULCMetafieldTable table = getTableView().getTable();
		final AbstractCarinaListSelectionListener listener = new AbstractCarinaListSelectionListener() {
			@Override
			public void safeValueChanged(ListSelectionEvent inEvent) {
				// Row -1 means nothing is selected, and the column-count check keeps index 3 in
				// range.
				int selectedRow = table.getSelectedRow();
				if (selectedRow != -1 && table.getColumnCount() > 3) {
					Object value = table.getValueAt(selectedRow, 3);
					// A null cell leaves the status bar unchanged; otherwise the value replaces
					// the current message and the label turns red.
					if (value != null) {

						// Uses the parent form set at construction or through setParentForm.
						EdiBatchProcessLayoutStrategy layout = (EdiBatchProcessLayoutStrategy) _batchProcessForm.getLayout();
						final StatusBarController statusBarController = layout.getSatusBarController();
						statusBarController.setMessage(value.toString());
						statusBarController.getMessageLabel().setForeground(Color.red);
					}
				}
			}
		};

		table.getSelectionModel().addListSelectionListener(listener);
	}

	/**
	 * Sets the process form whose status bar the selection listener writes to.
	 */
	public void setParentForm(IMetafieldForm inForm) {
		_batchProcessForm = inForm;

	}

	public IMetafieldForm getParentForm() {
		return _batchProcessForm;
	}

	/**
	 * Parent batch-process form; it stays null unless the four-argument constructor or
	 * setParentForm supplies it.
	 */
	private IMetafieldForm _batchProcessForm;

}
