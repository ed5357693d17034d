package com.talbero.argo.persistence.atoms;

import com.talbero.argo.business.atoms.PropertyGroupEnum;
import com.talbero.framework.persistence.util.EnumUserType;

/**
 * Stand-in for the host application's Hibernate type of PropertyGroupEnum: stores the atom's key.
 */
public class UserTypePropertyGroupEnum extends EnumUserType {

    public UserTypePropertyGroupEnum() {
        super(PropertyGroupEnum.class);
    }
}
