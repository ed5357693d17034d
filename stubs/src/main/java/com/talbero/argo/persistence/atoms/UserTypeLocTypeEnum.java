package com.talbero.argo.persistence.atoms;

import com.talbero.argo.business.atoms.LocTypeEnum;
import com.talbero.framework.persistence.util.EnumUserType;

/**
 * Stand-in for the host application's Hibernate type of LocTypeEnum: stores the atom's key.
 */
public class UserTypeLocTypeEnum extends EnumUserType {

    public UserTypeLocTypeEnum() {
        super(LocTypeEnum.class);
    }
}
