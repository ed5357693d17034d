package com.talbero.argo.persistence.atoms;

import com.talbero.argo.business.atoms.LogicalEntityEnum;
import com.talbero.framework.persistence.util.EnumUserType;

/**
 * Stand-in for the host application's Hibernate type of LogicalEntityEnum: stores the atom's key.
 */
public class UserTypeLogicalEntityEnum extends EnumUserType {

    public UserTypeLogicalEntityEnum() {
        super(LogicalEntityEnum.class);
    }
}
