package com.talbero.argo.persistence.atoms;

import com.talbero.argo.business.atoms.EdiReleaseMapQuantityMatchEnum;
import com.talbero.framework.persistence.util.EnumUserType;

/**
 * Stand-in for the host application's Hibernate type of EdiReleaseMapQuantityMatchEnum: stores the atom's key.
 */
public class UserTypeEdiReleaseMapQuantityMatchEnum extends EnumUserType {

    public UserTypeEdiReleaseMapQuantityMatchEnum() {
        super(EdiReleaseMapQuantityMatchEnum.class);
    }
}
