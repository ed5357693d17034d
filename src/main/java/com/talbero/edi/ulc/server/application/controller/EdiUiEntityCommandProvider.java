/*
 * Registers the EDI user actions with the UI command registry: each action key maps to a factory
 * whose create() builds a fresh command, labelled with a property key, whose execute() receives
 * the entity name and selected primary keys. Inspect actions resolve a batch key and open the
 * batch inspector in a new dialog. Form actions open a form bound to the selection. Batch
 * operations get the user context from the current request, call EdiDelegate, then show a job
 * progress dialog.
 */
package com.talbero.edi.ulc.server.application.controller;

import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.argo.ulc.server.application.controller.form.EdiJobProgressViewController;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiLabelPropertyKeys;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.api.EdiCompoundField;
import com.talbero.edi.presentation.EdiDelegate;
import com.talbero.edi.ulc.server.application.controller.form.EdiBatchInspectorViewController;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.presentation.command.IEntityCommand;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.ulc.server.application.controller.AbstractUiEntityCommand;
import com.talbero.framework.ulc.server.application.controller.AbstractUiEntityCommandFactory;
import com.talbero.framework.ulc.server.application.controller.IUiEntityCommand;
import com.talbero.framework.ulc.server.application.controller.IUiEntityCommandProvider;
import com.talbero.framework.ulc.server.application.controller.IUiEntityCommandRegistry;
import com.talbero.framework.ulc.server.application.controller.form.ShowBulkBusinessUpdateFormCommand;
import com.talbero.framework.ulc.server.application.controller.form.ShowUpdateFormCommand;
import com.talbero.framework.ulc.server.application.controller.table.DefaultTableActionDescriptions;
import com.talbero.framework.ulc.server.application.controller.table.ITableActionDescription;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;
import com.talbero.framework.util.BizFailure;

import java.io.Serializable;

/**
 * register() is the only member, and every command it adds is an anonymous subclass built inside
 * its factory's create(), so each call to create() returns a new command instance.
 */
public class EdiUiEntityCommandProvider implements IUiEntityCommandProvider {

	/**
	 * {@inheritDoc}
	 */
	public void register(IUiEntityCommandRegistry inRegistry) {
		inRegistry.put(ArgoUserActions.EDI_SHOW_BATCH, new AbstractUiEntityCommandFactory() {
			public IUiEntityCommand create() {
				// Borrows the text, icon and mnemonic of the standard table update action, so this
				// entry looks like an ordinary update button; all the other entries pass only a
				// property key and null icon and mnemonic.
				final ITableActionDescription td = DefaultTableActionDescriptions.UPDATE_DESCRIPTION;

				final IUiEntityCommand command = new AbstractUiEntityCommand(td.getText(), td.getIcon(), td.getMnemonic(), false) {
					public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
						// Only the first selected key is used, and it is taken to be the EdiBatch
						// key itself; an empty array fails with an index exception.
						EdiBatchInspectorViewController batchIVC = new EdiBatchInspectorViewController(inPrimaryKeys[0]);
						// Setting the parent window before showing the view ties the new dialog to
						// the window that issued the command.
						ViewHelper.setParentWindow(batchIVC, getParentWindow());
						batchIVC.showViewInNewDialog();
					}
				};
				return command;
			}
		});

		inRegistry.put(ArgoUserActions.EDI_INSPECTOR_EDIBATCH, new AbstractUiEntityCommandFactory() {
			public IUiEntityCommand create() {

				final IUiEntityCommand command = new AbstractUiEntityCommand(EdiPropertyKeys.EDI_BATCH_INSPECT, null, null, false) {
					public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
						EdiBatchInspectorViewController batchIVC = new EdiBatchInspectorViewController(inPrimaryKeys[0]);
						ViewHelper.setParentWindow(batchIVC, getParentWindow());
						batchIVC.showViewInNewDialog();
					}
				};
				return command;
			}
		});

		inRegistry.put(ArgoUserActions.EDI_ERROR_INSPECT_BATCH, new AbstractUiEntityCommandFactory() {
			public IUiEntityCommand create() {

				final IUiEntityCommand command = new AbstractUiEntityCommand(EdiPropertyKeys.EDI_BATCH_INSPECT, null, null, false) {
					public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
						Serializable primaryKey = inPrimaryKeys[0];
						// Here the selected row is an error record, so the batch key is read from
						// its processing-batch compound field before the inspector is built.
						Serializable ediBatchGkey = (Serializable) ViewHelper.getEntityFieldValue(inEntityName, primaryKey, EdiCompoundField.EDIERR_PROC_BATCH);
						EdiBatchInspectorViewController batchIVC = new EdiBatchInspectorViewController(ediBatchGkey);
						ViewHelper.setParentWindow(batchIVC, getParentWindow());
						batchIVC.showViewInNewDialog();
					}
				};
				return command;
			}
		});

		inRegistry.put(ArgoUserActions.EDI_TRANSACTION_INSPECT_BATCH, new AbstractUiEntityCommandFactory() {
			public IUiEntityCommand create() {

				final IUiEntityCommand command = new AbstractUiEntityCommand(EdiPropertyKeys.EDI_BATCH_INSPECT, null, null, false) {
					public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
						Serializable primaryKey = inPrimaryKeys[0];
						Serializable ediBatchGkey = (Serializable) ViewHelper.getEntityFieldValue(inEntityName, primaryKey, EdiCompoundField.EDITRAN_BATCH);
						// A transaction with no linked batch yields a null key, and a BizFailure
						// is raised instead of opening an inspector with nothing to show.
						if(ediBatchGkey == null){
							throw BizFailure.create(EdiPropertyKeys.UNABLE_TO_INSPECT_BATCH_FROM_TRANSACTION, null);
						}
						EdiBatchInspectorViewController batchIVC = new EdiBatchInspectorViewController(ediBatchGkey);
						ViewHelper.setParentWindow(batchIVC, getParentWindow());

						batchIVC.showViewInNewDialog();
					}
				};
				return command;
			}
		});

		inRegistry.put(ArgoUserActions.EDI_INSPECTOR_EDIINTERCHANGE, new AbstractUiEntityCommandFactory() {
			public IUiEntityCommand create() {

				final IUiEntityCommand command = new AbstractUiEntityCommand(EdiPropertyKeys.EDI_INTERCHANGE_INSPECT, null, null, false) {
					public void execute(String inEntityName, Serializable[] inPrimaryKeys) {

						// Opens the update form "EDI014" on the interchange that owns the selected
						// batch, not on the batch itself.
						ShowUpdateFormCommand updateFormCommand = new ShowUpdateFormCommand("EDI014");
						ViewHelper.setParentWindow(updateFormCommand, getParentWindow());
						Serializable[] primaryKeys = new Serializable[1];
						// The lookup always uses the "EdiBatch" entity, whatever inEntityName
						// holds, so the selected key must be a batch key.
						primaryKeys[0] = (Serializable) ViewHelper.getEntityFieldValue("EdiBatch", inPrimaryKeys[0], EdiField.EDIBATCH_INTERCHANGE);

						updateFormCommand.execute("EdiInterchange", primaryKeys);
					}
				};
				return command;
			}
		});

		inRegistry.put(ArgoUserActions.EDI_UPDATE_BATCH_NOTES, new AbstractUiEntityCommandFactory() {
			public IUiEntityCommand create() {

				// Commands built with true as the last argument are the ones whose execute passes
				// the whole key array on; those built with false use only the first key.
				final IUiEntityCommand command = new AbstractUiEntityCommand(EdiPropertyKeys.EDI_UPDATE_BATCH_NOTES, null, null, true) {
					public void execute(String inEntityName, Serializable[] inPrimaryKeys) {

						// Bulk update form "EDI054" is applied to all selected keys, and
						// "processCrud" is passed as the second argument.
						IEntityCommand command = new ShowBulkBusinessUpdateFormCommand("EDI054", "processCrud");
						ViewHelper.setParentWindow(command, getParentWindow());

						command.execute(inEntityName, inPrimaryKeys);
					}
				};
				return command;
			}
		});

		inRegistry.put(ArgoUserActions.EDI_REMAP, new AbstractUiEntityCommandFactory() {
			public IUiEntityCommand create() {
				final IUiEntityCommand command = new AbstractUiEntityCommand(EdiLabelPropertyKeys.LABEL_ACTION_REMAP, null, null, false) {
					public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
						RequestContext requestContext = UlcRequestContextFactory.currentUlcRequestContext();
						UserContext userContext = requestContext.getUserContext();
						// Starts a remap of the first selected batch, with null as the third
						// argument.
						EdiDelegate.remapBatch(userContext, inPrimaryKeys[0], null);
						// The progress dialog is named from the key, so batch key 42 gives
						// "remap42".
						EdiJobProgressViewController.showProgressDialog("remap" + inPrimaryKeys[0]);
					}
				};
				return command;
			}
		});

		inRegistry.put(ArgoUserActions.EDI_CANCEL_BATCH, new AbstractUiEntityCommandFactory() {
			public IUiEntityCommand create() {
				final IUiEntityCommand command = new AbstractUiEntityCommand(EdiLabelPropertyKeys.LABEL_ACTION_CANCEL_EDI_BATCH, null, null, true) {
					public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
						RequestContext requestContext = UlcRequestContextFactory.currentUlcRequestContext();
						UserContext userContext = requestContext.getUserContext();

						// Every selected key is cancelled in one delegate call, before any message
						// is built.
						EdiDelegate.cancelBatch(userContext, inPrimaryKeys);

						String message;
						// With one key the translated message includes that key; with several a
						// generic plural message is used; with an empty array the cancel call
						// still runs but no dialog is shown.
						if (inPrimaryKeys.length == 1) {
							message = ViewHelper.getTranslation(EdiPropertyKeys.CANCEL_EDI_BATCH, new Object[]{inPrimaryKeys[0]});
							EdiJobProgressViewController.showProgressDialog(message);
						} else if (inPrimaryKeys.length > 1) {
							message = ViewHelper.getTranslation(EdiPropertyKeys.CANCEL_EDI_BATCHES);
							EdiJobProgressViewController.showProgressDialog(message);
						}
					}
				};
				return command;
			}
		});

		inRegistry.put(ArgoUserActions.EDI_POST, new AbstractUiEntityCommandFactory() {
			public IUiEntityCommand create() {
				final IUiEntityCommand command = new AbstractUiEntityCommand(EdiPropertyKeys.EDI_POST, null, null, false) {
					public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
						RequestContext requestContext = UlcRequestContextFactory.currentUlcRequestContext();
						UserContext userContext = requestContext.getUserContext();
						EdiDelegate.postBatch(userContext, inPrimaryKeys[0]);
						// The dialog name "postEdiBatch" plus the key is the same pattern
						// EDI_POST_ERROR uses, so posting batch 7 gives "postEdiBatch7".
						EdiJobProgressViewController.showProgressDialog("postEdiBatch" + inPrimaryKeys[0]);
					}
				};
				return command;
			}
		});

		inRegistry.put(ArgoUserActions.EDI_UPDATE_CARRIER_VISIT, new AbstractUiEntityCommandFactory() {
			public IUiEntityCommand create() {

				final IUiEntityCommand command = new AbstractUiEntityCommand(EdiPropertyKeys.EDI_UPDATE_CARRIER_VISIT, null, null, false) {
					public void execute(String inEntityName, Serializable[] inPrimaryKeys) {

						ShowUpdateFormCommand updateFormCommand = new ShowUpdateFormCommand("EDI051");
						ViewHelper.setParentWindow(updateFormCommand, getParentWindow());
						// The form "EDI051" is opened against "EdiBatch" with the selected keys as
						// given, so the selection must be batches.
						updateFormCommand.execute("EdiBatch", inPrimaryKeys);
					}
				};
				return command;
			}
		});

		inRegistry.put(ArgoUserActions.EDI_POST_ERROR, new AbstractUiEntityCommandFactory() {
			public IUiEntityCommand create() {
			final IUiEntityCommand command = new AbstractUiEntityCommand(EdiPropertyKeys.EDI_POST_ERROR, null, null, true) {
				public void execute(String inEntityName, Serializable[] inPrimaryKeys) {
					RequestContext requestContext = UlcRequestContextFactory.currentUlcRequestContext();
					UserContext userContext = requestContext.getUserContext();
					// All selected keys are passed to postBatchErrors, but the progress dialog
					// below is named from the first key alone.
					EdiDelegate.postBatchErrors(userContext, inPrimaryKeys);
					EdiJobProgressViewController.showProgressDialog("postEdiBatch" + inPrimaryKeys[0]);
				}
			};
			return command;
			}
		});

	}
}
