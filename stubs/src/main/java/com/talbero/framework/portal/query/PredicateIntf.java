package com.talbero.framework.portal.query;

import com.talbero.framework.portal.KeyValuePair;

/**
 * Stand-in for the host application's query predicate; the stand-in turns it into an HQL condition.
 */
public interface PredicateIntf {

    /**
     * This predicate as an HQL condition of the query being translated.
     */
    String toHql(DomainQuery.Hql inHql);

    /**
     * The field/value pairs the predicate compares; none for a plain comparison.
     */
    default KeyValuePair[] getFieldValues() {
        return new KeyValuePair[0];
    }
}
