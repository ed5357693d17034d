/*
 * Supplies the query for a shared UI table that lists only EdiError records whose active flag is
 * true.
 */
package com.talbero.edi.presentation;

import com.talbero.edi.EdiField;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DataQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.view.DefaultSharedUiTableManager;

/**
 * Table manager for active EDI errors.
 */
public class EdiErrorSharedUiTableManager extends DefaultSharedUiTableManager {

    /**
     * Builds a fresh domain query instead of starting from the superclass query. Its only
     * restriction is EDIERR_IS_ACTIVE equal to TRUE, so inactive errors never appear.
     */
    @Override
    public DataQuery createQuery() {
        final DataQuery query = QueryUtils.createDomainQuery("EdiError")
                .addDqPredicate(PredicateFactory.eq(EdiField.EDIERR_IS_ACTIVE, Boolean.TRUE));

        return query;
    }
}
