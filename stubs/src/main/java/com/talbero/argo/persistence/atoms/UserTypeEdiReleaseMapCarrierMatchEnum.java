package com.talbero.argo.persistence.atoms;

import com.talbero.argo.business.atoms.EdiReleaseMapCarrierMatchEnum;
import com.talbero.framework.persistence.util.EnumUserType;

/**
 * Stand-in for the host application's Hibernate type of EdiReleaseMapCarrierMatchEnum: stores the atom's key.
 */
public class UserTypeEdiReleaseMapCarrierMatchEnum extends EnumUserType {

    public UserTypeEdiReleaseMapCarrierMatchEnum() {
        super(EdiReleaseMapCarrierMatchEnum.class);
    }
}
