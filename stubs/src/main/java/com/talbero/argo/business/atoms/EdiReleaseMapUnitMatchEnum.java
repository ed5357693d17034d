package com.talbero.argo.business.atoms;

import com.talbero.framework.util.AtomizedEnum;

/**
 * Stand-in for the host application's rule for matching units of an EDI release.
 */
public class EdiReleaseMapUnitMatchEnum extends AtomizedEnum {

    public static final EdiReleaseMapUnitMatchEnum ByUnitIdAndObVisit = new EdiReleaseMapUnitMatchEnum("ByUnitIdAndObVisit");
    public static final EdiReleaseMapUnitMatchEnum ByUnitIdAndVisit = new EdiReleaseMapUnitMatchEnum("ByUnitIdAndVisit");
    public static final EdiReleaseMapUnitMatchEnum ByUnitIdOnly = new EdiReleaseMapUnitMatchEnum("ByUnitIdOnly");

    private EdiReleaseMapUnitMatchEnum(String inKey) {
        super(inKey, "atom.EdiReleaseMapUnitMatchEnum." + inKey + ".description", "atom.EdiReleaseMapUnitMatchEnum." + inKey + ".code", "", "", "");
    }
}
