package com.talbero.argo.events;

import com.talbero.framework.events.type.IEventTypeId;

/**
 * Stand-in for the host application's cluster event types of ARGO: here only the refresh of the
 * EDI posting rule cache.
 */
public final class ArgoClusterableEvents {

    private ArgoClusterableEvents() {
    }

    public static final IEventTypeId CLUSTERABLE_EDI_POSTING_RULE_REFRESH = new IEventTypeId() {
        public String toString() {
            return "CLUSTERABLE_EDI_POSTING_RULE_REFRESH";
        }
    };
}
