package com.talbero.framework.presentation.lovs.key;

import com.talbero.framework.portal.query.DomainQuery;

/**
 * Stand-in for the host application's factory of list-of-values keys: by name or by domain query.
 */
public class LovKeyFactory {

    public static LovKey valueOf(String inKey) {
        return new AbstractLovKey(inKey) {
        };
    }

    public static IDomainQueryLovKey valueOf(final DomainQuery inDomainQuery) {
        return new DomainQueryLovKey(inDomainQuery);
    }

    private static class DomainQueryLovKey extends AbstractLovKey implements IDomainQueryLovKey {

        private final DomainQuery _domainQuery;

        DomainQueryLovKey(DomainQuery inDomainQuery) {
            super("domainQuery:" + inDomainQuery);
            _domainQuery = inDomainQuery;
        }

        public DomainQuery getDomainQuery() {
            return _domainQuery;
        }
    }
}
