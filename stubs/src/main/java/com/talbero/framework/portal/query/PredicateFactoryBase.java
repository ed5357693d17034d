package com.talbero.framework.portal.query;

/**
 * Stand-in for the host application's base of predicate factories.
 */
public class PredicateFactoryBase {

    public static Conjunction conjunction() {
        return new Conjunction();
    }
}
