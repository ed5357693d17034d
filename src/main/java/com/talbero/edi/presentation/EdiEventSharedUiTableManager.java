/*
 * Reuses the default shared-table query for events and changes only its sort order.
 */
package com.talbero.edi.presentation;

import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.query.DataQuery;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.presentation.view.DefaultSharedUiTableManager;
import com.talbero.services.ServicesField;

/**
 * Table manager for events, newest first.
 */
public class EdiEventSharedUiTableManager extends DefaultSharedUiTableManager {

	@Override
	public DataQuery createQuery() {
		// The cast requires the superclass to return a DomainQuery. setOrderings replaces whatever
		// orderings it had with one descending sort on EVNT_GKEY.
		DomainQuery query = (DomainQuery) super.createQuery();
		query.setOrderings(new Ordering[]{Ordering.desc(ServicesField.EVNT_GKEY)});
		return query;
	}
}
