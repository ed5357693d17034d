package com.talbero.framework.portal.query;

/**
 * Stand-in for the host application's disjunction: any of its predicates holds.
 */
public class Disjunction extends Junction {

    public Disjunction() {
        super("or");
    }

    public Disjunction add(PredicateIntf inPredicate) {
        super.add(inPredicate);
        return this;
    }
}
