/*
 * Builds the inspector rail for a single EDI batch, identified by its gkey. defineFields chooses
 * the metafields that obtainFreshValues loads into _values. getTitle, configureInspectorView, the
 * three pane fillers and createActionsMenuItems all read _values, so they depend on
 * obtainFreshValues having run first. The Actions menu offers entries based on the batch's
 * direction, its process history, its session's message map and its message class, and keeps only
 * those the role decision manager allows. The post-errors entry is then enabled or disabled
 * according to whether the batch has an errored transaction.
 */
package com.talbero.edi.ulc.server.application.controller.form;

import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.argo.ulc.server.application.controller.form.AbstractArgoInspectorViewController;
import com.talbero.argo.ulc.server.application.view.ArgoIcons;
import com.talbero.argo.ulc.server.application.view.form.ArgoInspectorView;
import com.talbero.edi.EdiField;
import com.talbero.edi.EdiPropertyKeys;
import com.talbero.edi.business.EdiBizFacade;
import com.talbero.edi.business.api.EdiCompoundField;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.business.atoms.EdiProcessEnum;
import com.talbero.edi.business.atoms.EdiStatusEnum;
import com.talbero.edi.ulc.server.application.controller.component.EdiProcessInspectorPanel;
import com.talbero.edi.ulc.server.application.controller.component.EdiSegmentInspectorPanel;
import com.talbero.edi.ulc.server.application.controller.component.EdiTransactionInspectorPanel;
import com.talbero.edi.web.EdiGuiMetafield;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.security.SecurableActionElement;
import com.talbero.framework.presentation.util.UserAction;
import com.talbero.framework.ulc.server.application.controller.ControllerHelper;
import com.talbero.framework.ulc.server.application.controller.IUiEntityCommand;
import com.talbero.framework.ulc.server.application.view.ColorHelper;
import com.talbero.framework.ulc.server.application.view.ViewHelper;
import com.talbero.framework.ulc.server.context.UlcRequestContext;
import com.talbero.framework.ulc.server.context.UlcRequestContextFactory;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.internationalization.PropertyKey;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.security.authorization.IDecisionManager;
import com.talbero.security.authorization.securable.ISecurableObject;
import com.ulcjava.base.application.ULCBoxPane;
import com.ulcjava.base.application.ULCComponent;
import com.ulcjava.base.application.ULCLabel;
import com.ulcjava.base.application.ULCMenuItem;
import com.ulcjava.base.application.util.ULCIcon;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Creates the form controller for our inspector rail
 * <p/>
 *
 */
public class EdiBatchInspectorViewController extends AbstractArgoInspectorViewController {


	/**
	 * Set to true by createActionsMenuItems when a received batch has a post process, and read
	 * there to decide whether the post-errors action is offered; nothing in this class sets it
	 * back to false.
	 */
	private Boolean _isRepostErrorsAllowed = false;

	/**
	 * Stores the gkey that every entity lookup in this controller uses and creates the view; no
	 * field values are loaded here, so _values stays null until obtainFreshValues runs.
	 */
	public EdiBatchInspectorViewController(Serializable inBatchGkey) {
		_batchGkey = inBatchGkey;
		_view = new ArgoInspectorView("EDI050");
	}

    /**
     * Get the title of this inspector, made of the translated inspector
     * name followed by the batch nbr.
     *
     * @return final Inspector Title
     */
    protected String getTitle() {
        // The batch number is appended directly with no separator, so a translation of "Batch "
        // and number 1234 gives "Batch 1234"; any spacing must come from the translation, and a
        // missing number produces the text "null".
        final PropertyKey key = EdiPropertyKeys.EDI_BATCH_INSPECTOR_TITLE;

        final String inspectorName = ViewHelper.getTranslation(key);
        final String batchNbr = String.valueOf(_values.getFieldValue(EdiField.EDIBATCH_NBR));
        return inspectorName + batchNbr;
    }


	/**
	 * Configures the fields on the inspector.  In this case,
	 * sets the clipboard string copy function
	 */
	@Override
	protected void configureInspectorView() {
		// The base configuration runs first; the post-errors toggle only affects menu items
		// already in the Actions drop-down when it runs.
		super.configureInspectorView();
		enableDisablePostErrorAction();
		// String.valueOf turns a missing batch number into the text "null" rather than failing.
		setClipboardCopyString(String.valueOf(_values.getFieldValue(EdiField.EDIBATCH_NBR)));
	}

	/**
	 * Wraps the single batch gkey in a one-element list for the facade's errored-transaction check
	 * and passes the answer to enableDisableAction, so the post-errors item is disabled whenever
	 * no transaction in the batch is in error. The message collector is created fresh for this
	 * call and is not read afterwards.
	 */
	public void enableDisablePostErrorAction() {
		UlcRequestContext ulcRequestContext = UlcRequestContextFactory.currentUlcRequestContext();
		UserContext userContext = ulcRequestContext.getUserContext();
		MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();
		EdiBizFacade ediBizFacade = (EdiBizFacade) PortalApplicationContext.getBean("ediBizFacade");
		List<Serializable> batchGkeys = new ArrayList<Serializable>(1);
		batchGkeys.add(_batchGkey);
		boolean isBatchHasErroredTransaction = ediBizFacade.hasErroredTransaction(userContext, messageCollector, batchGkeys);
		enableDisableAction(ArgoUserActions.EDI_POST_ERROR, isBatchHasErroredTransaction);
	}

	/**
	 * Finds the menu item by comparing each item's action command with the translated text of the
	 * command registered for the action, so items must carry that translated label as their action
	 * command. Every component in the drop-down is cast to ULCMenuItem, so the menu must hold only
	 * menu items. Nothing happens when the view is null.
	 */
	protected void enableDisableAction(UserAction inUserAction, Boolean inIsActionAllowed) {
		if (_view != null) {
			ULCComponent[] components = _view.getActionsButton().getDropDownMenu().getComponents();
			IUiEntityCommand command = ControllerHelper.getUiEntityCommandRegistry().get(inUserAction);
			for (ULCComponent component : components) {
				ULCMenuItem ulcComponent = (ULCMenuItem) component;
				assert command != null;
				if (ulcComponent.getActionCommand().equals(ViewHelper.getTranslation(command.getText()))) {
					ulcComponent.setEnabled(inIsActionAllowed);
				}
			}
		}
	}


	/**
	 * Defines the fields that will be visible in the Inspector Panes and populated with accurate entity data
	 */
	@Override
	protected void defineFields() {
		// Only the fields listed here are fetched, so any field placed on a pane by the fill
		// methods must also appear in this list to have a value.
		_fields = new MetafieldIdList();
		_fields.add(EdiField.EDIBATCH_STATUS);
		_fields.add(EdiField.EDIBATCH_NBR);
		_fields.add(EdiCompoundField.EDIBATCH_INTERCHANGE_NUMBER);
		_fields.add(EdiField.EDIBATCH_TRANSACTION_COUNT);
		_fields.add(EdiField.EDIBATCH_SEGMENT_COUNT);
		_fields.add(EdiField.EDIBATCH_CREATED);
		_fields.add(EdiField.EDIBATCH_REPROCESS_COUNT);
		_fields.add(EdiField.EDIBATCH_MSG_REF_NBR);
		_fields.add(EdiField.EDIBATCH_DIRECTION);
		_fields.add(EdiCompoundField.EDIBATCH_SESSION_MSGCLASS);
		_fields.add(EdiGuiMetafield.BATCH_PARTNER_NAME);
		_fields.add(EdiGuiMetafield.BATCH_SESSION_NAME);
		_fields.add(EdiGuiMetafield.BATCH_MESSAGE_MAP_ID);
		_fields.add(EdiCompoundField.EDIBATCH_CARRIER_VISITT_ID);
	}


	/**
	 * Creates the panes on the batch inspector and populates each with the relevant fields
	 * -
	 *	Pane 0 - The monitor image and the batch nbr
	 *	Pane 1 - Batch Details
	 *	Pane 2 - Configuration
	 */
	@Override
	protected void fillPanes() {
		// Clearing first lets a refill rebuild panes 0, 1 and 2 without keeping components from
		// the previous fill.
		_view.clearPanes();
		fillBatchMonitorIconPane();
		fillBatchDetailsPane();
		fillConfigurationPane();
	}

	//TODO use metafield image component
	private void fillBatchMonitorIconPane() {

		//TODO Handle status image properly.
		ULCIcon icon = ArgoIcons.MONITOR_87x53_NORMAL.getIcon();
		ULCLabel iconLabel = new ULCLabel(icon);
		final PropertyKey key = EdiPropertyKeys.EDI_BATCH_IMG_PANE_TITLE;
		_view.setPaneTitle(0, key);
		_view.addComponent(0, 2, ULCBoxPane.BOX_CENTER_TOP, iconLabel);
		_view.addFieldToPane(0, EdiField.EDIBATCH_NBR, _values, true);
	}


	private void fillBatchDetailsPane() {
		_view.setPaneTitle(1, EdiPropertyKeys.EDIBATCH_BATCH);
		// The status text is coloured with the status's background-colour string, so each status
		// shows in its own colour; this needs a status value to be present.
		EdiStatusEnum batchStatus = (EdiStatusEnum) _values.getFieldValue(EdiField.EDIBATCH_STATUS);
		ULCLabel status = _view.addFieldToPane(1, EdiField.EDIBATCH_STATUS, _values, true);
		status.setForeground(ColorHelper.convertColorFromArbitraryString(batchStatus.getBackgroundColor()));
		_view.addFieldToPane(1, EdiCompoundField.EDIBATCH_INTERCHANGE_NUMBER, _values, true);
		_view.addFieldToPane(1, EdiField.EDIBATCH_TRANSACTION_COUNT, _values, true);
		_view.addFieldToPane(1, EdiField.EDIBATCH_SEGMENT_COUNT, _values, true);
		_view.addFieldToPane(1, EdiField.EDIBATCH_CREATED, _values, true);
		_view.addFieldToPane(1, EdiField.EDIBATCH_REPROCESS_COUNT, _values, true);
		_view.addFieldToPane(1, EdiField.EDIBATCH_MSG_REF_NBR, _values, true);
	}


	private void fillConfigurationPane() {
		_view.setPaneTitle(2, EdiPropertyKeys.EDIBATCH_CONFIGURATION);
		_view.addFieldToPane(2, EdiField.EDIBATCH_DIRECTION, _values, true);
		_view.addFieldToPane(2, EdiCompoundField.EDIBATCH_SESSION_MSGCLASS, _values, true);
		_view.addFieldToPane(2, EdiGuiMetafield.BATCH_PARTNER_NAME, _values, true);
		_view.addFieldToPane(2, EdiGuiMetafield.BATCH_SESSION_NAME, _values, true);
		_view.addFieldToPane(2, EdiGuiMetafield.BATCH_MESSAGE_MAP_ID, _values, true);
		_view.addFieldToPane(2, EdiCompoundField.EDIBATCH_CARRIER_VISITT_ID, _values, true);
	}


	@Override
	protected void createSubPanels() {
		// Each sub-panel is keyed by the same batch gkey; only the transaction panel also receives
		// this controller.
		addSubPanel(new EdiProcessInspectorPanel(_batchGkey));
		addSubPanel(new EdiTransactionInspectorPanel(_batchGkey, this));
		addSubPanel(new EdiSegmentInspectorPanel(_batchGkey));
	}


	/**
	 * Fetches the current values of the defined fields for this batch.
	 */
	@Override
	protected void obtainFreshValues() {
		_values = ViewHelper.getEntityFieldValues("EdiBatch", _batchGkey, _fields, false);
	}

	@Override
	protected void createActionsMenuItems() {

		// Candidate actions are collected first and then filtered one by one through the role
		// decision manager. The Actions button is enabled whenever there is at least one
		// candidate, even if the user is allowed none of them.
		IDecisionManager decisionMgr = (IDecisionManager) PortalApplicationContext.getBean("roleDecisionManager");
		UserContext userCtxt = UlcRequestContextFactory.currentUlcRequestContext().getUserContext();
		// Permission checks need the caller's user context, so without one a programming failure
		// is thrown before any menu item is added.
		if (userCtxt == null) {
			throw BizFailure.createProgrammingFailure("Will not process a secured query without a user context.");
		}
		List<UserAction> actions = new ArrayList<UserAction>();
		EdiMessageDirectionEnum direction = (EdiMessageDirectionEnum) _values.getFieldValue(EdiField.EDIBATCH_DIRECTION);
		final EdiMessageClassEnum ediMsgClass = (EdiMessageClassEnum) _values.getFieldValue(EdiCompoundField.EDIBATCH_SESSION_MSGCLASS);
		// Only received batches get posting actions. For example, a received batch whose processes
		// include post gets EDI_POST and EDI_POST_ERROR, a received batch without one gets only
		// EDI_POST, and any other direction gets neither.
		if (EdiMessageDirectionEnum.R.equals(direction)) {
			final Serializable[] batchProcessGkeys = (Serializable[]) FrameworkPresentationUtils.getEntityFieldValue("EdiBatch", _batchGkey, EdiCompoundField.EDI_BATCH_PROCESS_SET);
			for (final Serializable batchProcessGkey : batchProcessGkeys) {
				EdiProcessEnum processEnum = (EdiProcessEnum) FrameworkPresentationUtils.getEntityFieldValue("EdiBatchProcess", batchProcessGkey, EdiCompoundField.EDIPROC_ID);
				if (EdiProcessEnum.post.equals(processEnum)) {
					_isRepostErrorsAllowed = true;
				}
			}
			actions.add(ArgoUserActions.EDI_POST);
			if (_isRepostErrorsAllowed) {
				actions.add(ArgoUserActions.EDI_POST_ERROR);
			}
		}
		final Serializable biGkey = (Serializable) ViewHelper.getEntityFieldValue("EdiBatch", _batchGkey, EdiField.EDIBATCH_INTERCHANGE);
		String fileName = (String) ViewHelper.getEntityFieldValue("EdiInterchange", biGkey, EdiField.EDIINT_FILE_NAME);
		final Serializable sessionGkey = (Serializable) FrameworkPresentationUtils.getEntityFieldValue("EdiBatch", _batchGkey, EdiCompoundField.EDIBATCH_SESSION);
		// Remap is offered only when the batch's session has a message map; a null map leaves it
		// out.
		final Long sessionMessageMap = (Long) FrameworkPresentationUtils.getEntityFieldValue("EdiSession", sessionGkey, EdiCompoundField.EDISESS_MSG_MAP);
		if (sessionMessageMap != null) {
			actions.add(ArgoUserActions.EDI_REMAP);
		}
		if (ediMsgClass != null && (EdiMessageClassEnum.STOWPLAN.equals(ediMsgClass)) ||
				EdiMessageClassEnum.LOADLIST.equals(ediMsgClass) || EdiMessageClassEnum.DISCHLIST.equals(ediMsgClass)) {
			// Carrier-visit update is offered for stow plan, load list and discharge list batches.
			actions.add(ArgoUserActions.EDI_UPDATE_CARRIER_VISIT);
		}
		if (!actions.isEmpty()) {
			for (UserAction userAction : actions) {
				ISecurableObject securableAction = SecurableActionElement.valueOf(userAction, null);
				boolean isAllowed = decisionMgr.isAllowed(userCtxt, securableAction, null);
				if (isAllowed) {
					addToActionsMenu(null, userAction, "EdiBatch", _batchGkey);
				}
			}
			_view.getActionsButton().setEnabled(true);
		} else {
			_view.getActionsButton().setEnabled(false);
		}
	}

	/**
	 * Field values for this batch, replaced on each obtainFreshValues call and read by the title,
	 * panes, clipboard string and actions.
	 */
	private ValueHolder _values;

	private MetafieldIdList _fields;


	/**
	 * Gkey of the inspected batch, fixed at construction and shared with the sub-panels.
	 */
	private Serializable _batchGkey;

}
