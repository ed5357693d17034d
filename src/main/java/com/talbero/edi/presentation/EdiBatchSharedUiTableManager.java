/*
 * Manages the EDI batch table, listing batches by batch number in descending order and turning
 * five batch actions on or off whenever the selection changes. Direction, message class and map
 * availability are read from the first selected batch only. The post-error and cancel checks pass
 * the whole selection to the "ediBizFacade" bean. The post check allows exactly one selected
 * batch.
 */
package com.talbero.edi.presentation;

import com.talbero.argo.business.api.ArgoUtils;
import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.edi.EdiField;
import com.talbero.edi.business.EdiBizFacade;
import com.talbero.edi.business.api.EdiCompoundField;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.portal.query.DataQuery;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.util.UserAction;
import com.talbero.framework.presentation.view.DefaultSharedUiTableManager;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;

import java.io.Serializable;
import java.util.List;

public class EdiBatchSharedUiTableManager extends DefaultSharedUiTableManager {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isGrantedBySecurity(final UserAction inAction) {
		// Delegates to the base security check with no extra rule.
		boolean isPermitted = super.isGrantedBySecurity(inAction);
		return isPermitted;

	}



	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onSelectionChanged(List<Serializable> inBatchGkeys) {
		// A null or empty selection returns without touching any action, so the actions keep the
		// state set by the previous selection.
		if (inBatchGkeys == null || inBatchGkeys.isEmpty()) {
			return;
		}
		// Only the first selected batch decides direction, message class and map availability,
		// even when several batches are selected.
		Serializable batchGkey = inBatchGkeys.get(0);
		EdiMessageDirectionEnum direction = (EdiMessageDirectionEnum) FrameworkPresentationUtils.
				getEntityFieldValue("EdiBatch", batchGkey, EdiCompoundField.EDIBATCH_DIRECTION);
		EdiMessageClassEnum msgClass = (EdiMessageClassEnum) FrameworkPresentationUtils.
				getEntityFieldValue("EdiBatch", batchGkey, EdiCompoundField.EDIBATCH_SESSION_MSGCLASS);
		Boolean isInbound = EdiMessageDirectionEnum.R.equals(direction);
		// True only for direction R with class STOWPLAN, LOADLIST or DISCHLIST. For example, R
		// with LOADLIST enables the carrier-visit update, while any other direction with STOWPLAN
		// does not.
		Boolean canEnable = EdiMessageDirectionEnum.R.equals(direction) && (EdiMessageClassEnum.STOWPLAN.equals(msgClass) || EdiMessageClassEnum.LOADLIST.equals(msgClass) || EdiMessageClassEnum.DISCHLIST.equals(msgClass));
		Boolean isMapAvailable = false;
		String ediBatchMessageMapId =null;
		Long sessionMessageMap = null;
		ediBatchMessageMapId  = (String) FrameworkPresentationUtils.
			getEntityFieldValue("EdiBatch", batchGkey, EdiCompoundField.EDIBATCH_MSG_MAP_ID);
		// The session's message map is looked up only when the batch has no map id of its own, so
		// a batch-level map id takes precedence.
		if (ArgoUtils.isEmpty(ediBatchMessageMapId)){
			Serializable sessionGkey = (Serializable) FrameworkPresentationUtils.
					getEntityFieldValue("EdiBatch", batchGkey, EdiCompoundField.EDIBATCH_SESSION);
			if ( sessionGkey != null){
				sessionMessageMap = (Long)FrameworkPresentationUtils.getEntityFieldValue("EdiSession", sessionGkey, EdiCompoundField.EDISESS_MSG_MAP);
			}
		}
		// A map counts as available if the batch has a map id or, failing that, the batch's
		// session has a non-null message map key.
		isMapAvailable =  ArgoUtils.isNotEmpty(ediBatchMessageMapId) ? true: sessionMessageMap!=null ? true: false;


		// Remap needs both direction R and an available map.
		enableActionElements(ArgoUserActions.EDI_REMAP, isInbound && isMapAvailable);
		enableActionElements(ArgoUserActions.EDI_POST_ERROR, isSelectedBatchHasErroredTran(inBatchGkeys));
		enableActionElements(ArgoUserActions.EDI_CANCEL_BATCH, isSelectedBatchErrored(inBatchGkeys));
		// Post needs direction R and a selection of exactly one batch with a non-zero transaction
		// count.
		enableActionElements(ArgoUserActions.EDI_POST, isInbound && isPostActionAllowed(inBatchGkeys));
		enableActionElements(ArgoUserActions.EDI_UPDATE_CARRIER_VISIT, canEnable);
	}

	@Override
	public DataQuery createQuery() {
		DataQuery dq = super.createQuery();

		// setOrderings replaces whatever orderings the base query had, putting the highest batch
		// number first.
		dq.setOrderings(new Ordering[] {Ordering.desc(EdiField.EDIBATCH_NBR)});
		return dq;
	}

	/**
	 * Whether the selected batches have an errored transaction is decided by the facade; the fresh
	 * message collector is not read afterwards.
	 */
	private static boolean isSelectedBatchHasErroredTran(List<Serializable> inBatchGkeys) {
		EdiBizFacade ediBizFacade = (EdiBizFacade) PortalApplicationContext.getBean("ediBizFacade");
		UserContext userContext = FrameworkPresentationUtils.getUserContext();
		MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();
		return ediBizFacade.hasErroredTransaction(userContext, messageCollector, inBatchGkeys);
	}

	/**
	 * An empty or null selection yields false without calling the facade.
	 */
	private static boolean isSelectedBatchErrored(List<Serializable> inBatchGkeys) {
		if (inBatchGkeys == null || inBatchGkeys.isEmpty()) {
			return false;
		}

		EdiBizFacade ediBizFacade = (EdiBizFacade) PortalApplicationContext.getBean("ediBizFacade");
		UserContext userContext = FrameworkPresentationUtils.getUserContext();
		MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();
		return ediBizFacade.hasErroredBatches(userContext, messageCollector, inBatchGkeys);

	}

	/**
	 * Examples: two selected batches give false; one batch with a null or 0 transaction count
	 * gives false; one batch with 5 transactions gives true.
	 */
	private static boolean isPostActionAllowed(List<Serializable> inBatchGkeys) {
		if (inBatchGkeys == null || inBatchGkeys.isEmpty()) {
			return false;
		}
		if (inBatchGkeys.size() > 1) {
			return false;
		}
		Long tranCount = (Long) FrameworkPresentationUtils.
			getEntityFieldValue("EdiBatch", inBatchGkeys.get(0), EdiCompoundField.EDIBATCH_TRANSACTION_COUNT);
		if (tranCount == null || tranCount == 0) {
			return false;
		}


		return true;
	}

}
