package com.talbero.framework.business;

import com.talbero.framework.persistence.HibernateApi;

/**
 * Stand-in for the host application's base of business beans ("peas").
 */
public abstract class BaseSessionPea {

    protected final HibernateApi _hibernateApi = HibernateApi.getInstance();
}
