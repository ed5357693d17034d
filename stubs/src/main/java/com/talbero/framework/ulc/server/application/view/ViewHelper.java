package com.talbero.framework.ulc.server.application.view;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.query.common.api.QueryResult;

import java.io.Serializable;

/**
 * Stand-in for the host application's view helpers.
 */
public class ViewHelper {

    /**
     * A field of the entity with that key (an association as its key), or null.
     */
    public static Object getEntityFieldValue(String inEntityName, Serializable inKey, MetafieldId inField) {
        DomainQuery dq = QueryUtils.createDomainQuery(inEntityName).addDqField(inField).addDqPredicate(PredicateFactory.pkEq(inKey));
        QueryResult result = HibernateApi.getInstance().findValuesByDomainQuery(dq);
        return result.getTotalResultCount() == 0 ? null : result.getValue(0, inField);
    }
}
