package com.talbero.argo.business.atoms;

import com.talbero.framework.util.AtomizedEnum;

/**
 * Stand-in for the host application's role of a business unit.
 */
public class BizRoleEnum extends AtomizedEnum {

    public static final BizRoleEnum LINEOP = new BizRoleEnum("LINEOP");
    public static final BizRoleEnum SHIPPER = new BizRoleEnum("SHIPPER");

    private BizRoleEnum(String inKey) {
        super(inKey, "atom.BizRoleEnum." + inKey + ".description", "atom.BizRoleEnum." + inKey + ".code", "", "", "");
    }
}
