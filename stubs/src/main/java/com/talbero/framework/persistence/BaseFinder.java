package com.talbero.framework.persistence;

/**
 * Stand-in for the host application's base of finder beans.
 */
public abstract class BaseFinder {

    protected final HibernateApi _hibernate = HibernateApi.getInstance();
}
