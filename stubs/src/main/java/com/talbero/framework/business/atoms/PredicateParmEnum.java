package com.talbero.framework.business.atoms;

import com.talbero.framework.util.AtomizedEnum;

/**
 * Stand-in for the host application's kind of parameter a saved predicate takes.
 */
public class PredicateParmEnum extends AtomizedEnum {

    public static final PredicateParmEnum NO_PARM = new PredicateParmEnum("NO_PARM");

    private PredicateParmEnum(String inKey) {
        super(inKey, "atom.PredicateParmEnum." + inKey + ".description", "atom.PredicateParmEnum." + inKey + ".code", "", "", "");
    }
}
