package com.talbero.framework.presentation.lovs.list;

import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.ObsoletableFilterFactory;
import com.talbero.framework.presentation.lovs.Style;

/**
 * Stand-in for the host application's domain-query list of values filtered on life-cycle state.
 */
public class ObsoleteFilteredDomainQueryLov extends DomainQueryLov {

    public ObsoleteFilteredDomainQueryLov(DomainQuery inDomainQuery, Style inStyle, ObsoletableFilterFactory.ObsoletableFilter inFilter) {
        super(inDomainQuery, inStyle);
        if (inFilter != null) {
            inDomainQuery.setFilter(inFilter);
        }
    }
}
