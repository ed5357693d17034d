/*
 * Limits the EDI_POST action on a batch's transaction table to batches whose direction is R,
 * taking the batch key from the request context; every other action uses the base security check
 * alone.
 */
package com.talbero.edi.presentation;

import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.edi.EdiField;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.framework.presentation.FrameworkPresentationUtils;
import com.talbero.framework.presentation.context.PresentationContextUtils;
import com.talbero.framework.presentation.util.UserAction;
import com.talbero.framework.presentation.view.DefaultSharedUiTableManager;

import java.io.Serializable;

public class EdiBatchTransactionsUiTableManager extends DefaultSharedUiTableManager {

  	/**
  	 * Request-context attribute name under which the current batch key is looked up.
  	 */
  	public static final String BATCH_GKEY = "batchGkey";

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isGrantedBySecurity(final UserAction inAction) {
		if(ArgoUserActions.EDI_POST.equals(inAction)) {
			Serializable batchGkey = (Serializable) PresentationContextUtils.getRequestContext().getAttribute(BATCH_GKEY);
			// With no batch key in the request, EDI_POST falls through to the base check.
			if(batchGkey != null) {
				EdiMessageDirectionEnum direction = (EdiMessageDirectionEnum) FrameworkPresentationUtils.
					getEntityFieldValue("EdiBatch", batchGkey, (EdiField.EDIBATCH_DIRECTION));
				// Any direction other than R, including a null one, denies the action before the
				// base check is consulted.
				if(!EdiMessageDirectionEnum.R.equals(direction)) {
					return false;
					}
			}
		}
		return super.isGrantedBySecurity(inAction);
	}




}
