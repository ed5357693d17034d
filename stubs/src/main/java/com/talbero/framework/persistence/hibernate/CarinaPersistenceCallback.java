package com.talbero.framework.persistence.hibernate;

import com.talbero.framework.persistence.HibernateApi;

/**
 * Stand-in for the host application's unit of work that PersistenceTemplate runs in a transaction.
 */
public abstract class CarinaPersistenceCallback {

    protected final HibernateApi _hibernateApi = HibernateApi.getInstance();

    protected CarinaPersistenceCallback() {
    }

    protected CarinaPersistenceCallback(String inName) {
    }

    protected abstract void doInTransaction();
}
