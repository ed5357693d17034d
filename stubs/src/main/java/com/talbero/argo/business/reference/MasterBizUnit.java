package com.talbero.argo.business.reference;

import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.security.business.organization.Organization;

/**
 * Stand-in for the host application's master business unit of an organization: here the scoped
 * business unit of that id and role.
 */
public class MasterBizUnit {

    private final Organization _organization;
    private final ScopedBizUnit _scopedBizUnit;

    private MasterBizUnit(Organization inOrganization, ScopedBizUnit inScopedBizUnit) {
        _organization = inOrganization;
        _scopedBizUnit = inScopedBizUnit;
    }

    /**
     * The unit with that id in that role (its scoped business unit saved when new).
     */
    public static MasterBizUnit findOrCreateBizUnit(String inId, BizRoleEnum inRole, Organization inOrganization) {
        return new MasterBizUnit(inOrganization, ScopedBizUnit.findOrCreateScopedBizUnit(inId, inRole));
    }
}
