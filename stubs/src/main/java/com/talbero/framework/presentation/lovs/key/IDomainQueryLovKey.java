package com.talbero.framework.presentation.lovs.key;

import com.talbero.framework.portal.query.DomainQuery;

/**
 * Stand-in for the host application's key of a list of values made by a domain query.
 */
public interface IDomainQueryLovKey extends LovKey {

    DomainQuery getDomainQuery();
}
