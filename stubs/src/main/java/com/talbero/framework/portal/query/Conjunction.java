package com.talbero.framework.portal.query;

/**
 * Stand-in for the host application's conjunction: all of its predicates hold.
 */
public class Conjunction extends Junction {

    public Conjunction() {
        super("and");
    }

    public Conjunction add(PredicateIntf inPredicate) {
        super.add(inPredicate);
        return this;
    }
}
