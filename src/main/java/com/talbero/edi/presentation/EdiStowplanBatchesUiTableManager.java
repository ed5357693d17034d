/*
 * Lists only batches whose session message class is STOWPLAN, narrowing the inherited batch query.
 * When the selection changes, the first selected batch's status and direction are looked up. Those
 * two values decide whether the post-error and update-carrier-visit actions are enabled.
 */
package com.talbero.edi.presentation;

import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.edi.business.api.EdiCompoundField;
import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.edi.business.atoms.EdiStatusEnum;
import com.talbero.framework.portal.query.DataQuery;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.FrameworkPresentationUtils;

import java.io.Serializable;
import java.util.List;

/**
 * UI table manager for STOWPLAN Message Class
 */
public class EdiStowplanBatchesUiTableManager extends EdiBatchSharedUiTableManager {

    /**
     * {@inheritDoc}
     */
    @Override
    public DataQuery createQuery() {
        DomainQuery query = (DomainQuery) super.createQuery();
        query.addDqPredicate(PredicateFactory.eq(EdiCompoundField.EDIBATCH_SESSION_MSGCLASS, EdiMessageClassEnum.STOWPLAN));
        return query;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSelectionChanged(List<Serializable> inSerializableList) {

        // A null or empty selection leaves both actions in whatever state they already had.
        if (inSerializableList != null && !inSerializableList.isEmpty()) {

            // Only the first selected batch decides. Other batches in a multi-selection are not
            // checked.
            Serializable batchGkey = inSerializableList.get(0);
            EdiStatusEnum status = (EdiStatusEnum) FrameworkPresentationUtils.getEntityFieldValue("EdiBatch", batchGkey, EdiCompoundField.EDIBATCH_STATUS);
            EdiMessageDirectionEnum direction = (EdiMessageDirectionEnum) FrameworkPresentationUtils.getEntityFieldValue("EdiBatch", batchGkey, EdiCompoundField.EDIBATCH_DIRECTION);
            // For example, direction R with status ERRORS enables both actions. R with any other
            // status enables only update-carrier-visit, and any other direction disables both.
            Boolean isError = EdiMessageDirectionEnum.R.equals(direction) && EdiStatusEnum.ERRORS.equals(status);
            Boolean isInbound = EdiMessageDirectionEnum.R.equals(direction);
            enableActionElements(ArgoUserActions.EDI_POST_ERROR, isError);
            enableActionElements(ArgoUserActions.EDI_UPDATE_CARRIER_VISIT, isInbound);
        }
    }


}
