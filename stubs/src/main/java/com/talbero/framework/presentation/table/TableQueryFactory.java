package com.talbero.framework.presentation.table;

import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;

/**
 * Stand-in for the host application's factory of a table's query: the query of the definition's
 * entity (the table adds its columns when it runs it).
 */
public class TableQueryFactory {

    public DomainQuery createDomainQuery(Object inTable, ITableDefinition inTableDefinition) {
        return QueryUtils.createDomainQuery(inTableDefinition.getEntityId().getEntityName());
    }
}
