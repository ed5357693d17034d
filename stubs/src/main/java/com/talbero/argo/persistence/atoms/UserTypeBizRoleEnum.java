package com.talbero.argo.persistence.atoms;

import com.talbero.argo.business.atoms.BizRoleEnum;
import com.talbero.framework.persistence.util.EnumUserType;

/**
 * Stand-in for the host application's Hibernate type of BizRoleEnum: stores the atom's key.
 */
public class UserTypeBizRoleEnum extends EnumUserType {

    public UserTypeBizRoleEnum() {
        super(BizRoleEnum.class);
    }
}
