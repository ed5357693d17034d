package com.talbero.argo.business.atoms;

import com.talbero.framework.util.AtomizedEnum;

/**
 * Stand-in for the host application's scope level of settings and scoped entities.
 */
public class ScopeEnum extends AtomizedEnum {

    public static final ScopeEnum COMPLEX = new ScopeEnum("COMPLEX");

    private ScopeEnum(String inKey) {
        super(inKey, "atom.ScopeEnum." + inKey + ".description", "atom.ScopeEnum." + inKey + ".code", "", "", "");
    }
}
