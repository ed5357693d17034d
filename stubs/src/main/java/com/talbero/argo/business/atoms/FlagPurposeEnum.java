package com.talbero.argo.business.atoms;

import com.talbero.framework.util.AtomizedEnum;

/**
 * Stand-in for the host application's purpose of a flag type.
 */
public class FlagPurposeEnum extends AtomizedEnum {

    public static final FlagPurposeEnum HOLD = new FlagPurposeEnum("HOLD");

    private FlagPurposeEnum(String inKey) {
        super(inKey, "atom.FlagPurposeEnum." + inKey + ".description", "atom.FlagPurposeEnum." + inKey + ".code", "", "", "");
    }
}
