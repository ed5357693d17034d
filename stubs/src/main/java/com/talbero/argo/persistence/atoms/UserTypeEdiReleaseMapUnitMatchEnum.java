package com.talbero.argo.persistence.atoms;

import com.talbero.argo.business.atoms.EdiReleaseMapUnitMatchEnum;
import com.talbero.framework.persistence.util.EnumUserType;

/**
 * Stand-in for the host application's Hibernate type of EdiReleaseMapUnitMatchEnum: stores the atom's key.
 */
public class UserTypeEdiReleaseMapUnitMatchEnum extends EnumUserType {

    public UserTypeEdiReleaseMapUnitMatchEnum() {
        super(EdiReleaseMapUnitMatchEnum.class);
    }
}
