package com.talbero.argo.business.atoms;

import com.talbero.framework.util.AtomizedEnum;

/**
 * Stand-in for the host application's rule for matching the carrier of an EDI release.
 */
public class EdiReleaseMapCarrierMatchEnum extends AtomizedEnum {

    public static final EdiReleaseMapCarrierMatchEnum MatchByCarrierId = new EdiReleaseMapCarrierMatchEnum("MatchByCarrierId");
    public static final EdiReleaseMapCarrierMatchEnum NoGuardian = new EdiReleaseMapCarrierMatchEnum("NoGuardian");

    private EdiReleaseMapCarrierMatchEnum(String inKey) {
        super(inKey, "atom.EdiReleaseMapCarrierMatchEnum." + inKey + ".description", "atom.EdiReleaseMapCarrierMatchEnum." + inKey + ".code", "", "", "");
    }
}
