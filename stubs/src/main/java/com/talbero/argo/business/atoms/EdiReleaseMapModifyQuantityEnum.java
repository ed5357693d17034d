package com.talbero.argo.business.atoms;

import com.talbero.framework.util.AtomizedEnum;

/**
 * Stand-in for the host application's rule for changing quantities on an EDI release.
 */
public class EdiReleaseMapModifyQuantityEnum extends AtomizedEnum {


    private EdiReleaseMapModifyQuantityEnum(String inKey) {
        super(inKey, "atom.EdiReleaseMapModifyQuantityEnum." + inKey + ".description", "atom.EdiReleaseMapModifyQuantityEnum." + inKey + ".code", "", "", "");
    }
}
