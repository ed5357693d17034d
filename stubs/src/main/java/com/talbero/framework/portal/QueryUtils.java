package com.talbero.framework.portal;

import com.talbero.framework.portal.query.DomainQuery;

/**
 * Stand-in for the host application's query helpers.
 */
public class QueryUtils {

    public static DomainQuery createDomainQuery(String inEntityName) {
        return new DomainQuery(inEntityName);
    }
}
