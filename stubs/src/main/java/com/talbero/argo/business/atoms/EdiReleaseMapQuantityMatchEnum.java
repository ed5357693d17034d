package com.talbero.argo.business.atoms;

import com.talbero.framework.util.AtomizedEnum;

/**
 * Stand-in for the host application's rule for matching quantities of an EDI release.
 */
public class EdiReleaseMapQuantityMatchEnum extends AtomizedEnum {

    public static final EdiReleaseMapQuantityMatchEnum MatchQtyByReference = new EdiReleaseMapQuantityMatchEnum("MatchQtyByReference");

    private EdiReleaseMapQuantityMatchEnum(String inKey) {
        super(inKey, "atom.EdiReleaseMapQuantityMatchEnum." + inKey + ".description", "atom.EdiReleaseMapQuantityMatchEnum." + inKey + ".code", "", "", "");
    }
}
