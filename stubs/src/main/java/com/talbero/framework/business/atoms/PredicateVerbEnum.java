package com.talbero.framework.business.atoms;

import com.talbero.framework.util.AtomizedEnum;

/**
 * Stand-in for the host application's verb of a saved predicate.
 */
public class PredicateVerbEnum extends AtomizedEnum {

    public static final PredicateVerbEnum AND = new PredicateVerbEnum("AND");
    public static final PredicateVerbEnum EQ = new PredicateVerbEnum("EQ");

    private PredicateVerbEnum(String inKey) {
        super(inKey, "atom.PredicateVerbEnum." + inKey + ".description", "atom.PredicateVerbEnum." + inKey + ".code", "", "", "");
    }
}
