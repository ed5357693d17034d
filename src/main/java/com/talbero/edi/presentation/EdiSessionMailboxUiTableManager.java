/*
 * Supplies the session mailbox table. The base query is narrowed to rows whose primary flag is
 * false, and the purge action is refused.
 */
package com.talbero.edi.presentation;

import com.talbero.argo.presentation.util.ArgoUserActions;
import com.talbero.edi.EdiField;
import com.talbero.framework.portal.query.DataQuery;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.util.UserAction;
import com.talbero.framework.presentation.view.DefaultSharedUiTableManager;

/**
 * Extension to exclude the primary mailboxes from the session mailbox table.
 */
public class EdiSessionMailboxUiTableManager
        extends DefaultSharedUiTableManager {

    /**
     * {@inheritDoc}
     */
    @Override
    public DataQuery createQuery() {
        DomainQuery query = (DomainQuery) super.createQuery();
        // The predicate is added on top of the superclass query, so any filters it already has
        // still apply.
        query.addDqPredicate(PredicateFactory.eq(EdiField.EDISESSMLBX_IS_PRIMARY, false));
        return query;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isGrantedBySecurity(UserAction inAction) {
        // Only the purge action is refused. Every other action falls through to the superclass
        // security check.
        if (ArgoUserActions.ARG_PURGE.equals(inAction)) {
            //Restricting the PURGE from Mailbox Session Childtable.
            return false;
        }
        return super.isGrantedBySecurity(inAction);
    }
}
