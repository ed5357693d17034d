package com.talbero.argo.persistence.atoms;

import com.talbero.argo.business.atoms.EdiReleaseMapModifyQuantityEnum;
import com.talbero.framework.persistence.util.EnumUserType;

/**
 * Stand-in for the host application's Hibernate type of EdiReleaseMapModifyQuantityEnum: stores the atom's key.
 */
public class UserTypeEdiReleaseMapModifyQuantityEnum extends EnumUserType {

    public UserTypeEdiReleaseMapModifyQuantityEnum() {
        super(EdiReleaseMapModifyQuantityEnum.class);
    }
}
