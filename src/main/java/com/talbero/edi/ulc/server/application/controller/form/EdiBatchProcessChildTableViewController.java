/*
 * Shows an EDI batch's processes as a child table whose update dialog uses a custom form view
 * factory. The factory adds a post button and a layout with a status bar, then attaches a listener
 * that posts the stored process keys through EdiDelegate.postProcess. The update command's execute
 * records the selected keys in _processGkey and enables the button only for received batches. The
 * button reaches the command through the shared _postButton field, and a click posts whatever keys
 * the latest execute stored.
 */
package com.talbero.edi.ulc.server.application.controller.form;

import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.argo.ulc.server.application.controller.table.ArgoDefaultVariformChildTableViewController;
import com.talbero.edi.EdiLabelPropertyKeys;
import com.talbero.edi.business.api.EdiCompoundField;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.presentation.EdiDelegate;
import com.talbero.edi.ulc.server.application.view.form.EdiBatchProcessLayoutStrategy;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.util.FrameworkUserActions;
import com.talbero.framework.presentation.variforms.Form;
import com.talbero.framework.presentation.variforms.FormAction;
import com.talbero.framework.ulc.server.application.controller.StatusBarController;
import com.talbero.framework.ulc.server.application.controller.form.ShowUpdateFormCommand;
import com.talbero.framework.ulc.server.application.controller.listener.AbstractCarinaActionListener;
import com.talbero.framework.ulc.server.application.view.FrameworkIcons;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.application.view.form.DefaultMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.form.ILayoutStrategy;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormView;
import com.talbero.framework.ulc.server.application.view.form.IMetafieldFormViewFactory;
import com.talbero.framework.ulc.server.application.view.table.IMetafieldTableView;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;
import com.ulcjava.base.application.ULCButton;
import com.ulcjava.base.application.ULCWindow;
import com.ulcjava.base.application.event.ActionEvent;

import java.io.Serializable;

/**
 * This class provides the table for viewing and working with the processes of an EDI batch
 * <br/>
 */

public class EdiBatchProcessChildTableViewController extends ArgoDefaultVariformChildTableViewController {


	public EdiBatchProcessChildTableViewController(String inTableVariformId, String inFormVariformId, String inMasterRefFieldId) {
		super(inTableVariformId, inFormVariformId, inMasterRefFieldId);
	}

	public EdiBatchProcessChildTableViewController(String inTableVariformId, String inFormVariformId, String inMasterRefFieldId, Serializable inBatchGkey) {
		super(inTableVariformId, inFormVariformId, inMasterRefFieldId);
	}


	@Override
	protected void configureTableView(IMetafieldTableView inTableView) {
		super.configureTableView(inTableView);

	}

	@Override
	protected IEntityCommand createUpdateCommand(String inFormId, IMetafieldTableView inTableView) {
		// The command replaces the form view factory so that every update dialog opened from this
		// table gets the post button and the status-bar layout.
		return new ShowUpdateFormCommand(inFormId) {
			@Override
			protected IMetafieldFormViewFactory createFormViewFactory(Form inForm, FormAction inFormAction) {
				return new EdiBatchProcessMetafieldFormViewFactory(inForm, inFormAction);
			}

			@Override
			public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
				// Storing keys and toggling the button come after super.execute, which relies on
				// the factory's configureView having already set _postButton.
				super.execute(inEntityName, inPrimaryKeys);
				_processGkey = inPrimaryKeys;
				// Only the first selected key decides the direction. For example, if the first
				// selected process belongs to a received batch, the button is enabled even though
				// the click posts every stored key.
				EdiMessageDirectionEnum direction = (EdiMessageDirectionEnum) ViewHelper.getEntityFieldValue("EdiBatchProcess", inPrimaryKeys[0], EdiCompoundField.EDIPROC_BATCH_DIRECTION);
				if (EdiMessageDirectionEnum.R.equals(direction)) {
					_postButton.setEnabled(true);
				} else {
					_postButton.setEnabled(false);
				}
			}

			@Override
			protected void configureView(IMetafieldFormView inFormView) {
				super.configureView(inFormView);
				// The cast holds because this factory's createLayout always supplies an
				// EdiBatchProcessLayoutStrategy.
				EdiBatchProcessLayoutStrategy layout = (EdiBatchProcessLayoutStrategy) inFormView.getForm().getLayout();
				final StatusBarController statusBarController = layout.getSatusBarController();
				// Attaches the layout's status bar to the dialog's root window.
				statusBarController.setParentWindow((ULCWindow) getDialogContentPane().getRootPane());
			}
		};
	}

	/**
	 * Keys from the latest execute call, read by the post button's listener when clicked.
	 */
	private Serializable[] _processGkey;

	private ULCButton _postButton;

	/**
	 * Inner class so that it can write _postButton and let its listener read _processGkey on the
	 * outer controller.
	 */
	private class EdiBatchProcessMetafieldFormViewFactory extends DefaultMetafieldFormViewFactory {
		EdiBatchProcessMetafieldFormViewFactory(Form inForm, FormAction inFormAction) {
			super(inForm, inFormAction);

		}

		@Override
		protected IMetafieldFormView createView() {
			IMetafieldFormView view = super.createView();
			// The button is registered under the EDI_REPOST action id, which configureView uses to
			// look it up again.
			ULCButton button = ViewHelper.createButton(EdiLabelPropertyKeys.LABEL_ACTION_POST, FrameworkIcons.UNKNOWN_FUNC_SUB_MOD_16x16_NORMAL);
			view.addButton(ArgoUserActions.EDI_REPOST, button, FrameworkUserActions.CANCEL);
			return view;
		}

		@Override
		protected void configureView(IMetafieldFormView inView) {
			super.configureView(inView);
			_postButton = inView.getButton(ArgoUserActions.EDI_REPOST);
			_postButton.addActionListener(new AbstractCarinaActionListener() {
				@Override
				protected void safeActionPerformed(ActionEvent inEvent) {
					// The user context is taken from the request current at click time, not when
					// the dialog was built.
					RequestContext requestContext = UlcRequestContextFactory.currentUlcRequestContext();
					UserContext userContext = requestContext.getUserContext();
					EdiDelegate.postProcess(userContext, _processGkey);
				}
			});
		}

		@Override
		protected ILayoutStrategy createLayout() {
			return new EdiBatchProcessLayoutStrategy();
		}
	}

}
