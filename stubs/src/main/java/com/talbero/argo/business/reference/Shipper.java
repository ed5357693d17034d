package com.talbero.argo.business.reference;

import com.talbero.argo.business.atoms.BizRoleEnum;

/**
 * Stand-in for the host application's shipper: a business unit in the shipper role.
 */
public class Shipper {

    private Shipper() {
    }

    /**
     * The shipper with that id, created and saved when there is none.
     */
    public static ScopedBizUnit findOrCreateShipper(String inId, String inName) {
        return ScopedBizUnit.findOrCreateScopedBizUnit(inId, BizRoleEnum.SHIPPER);
    }
}
