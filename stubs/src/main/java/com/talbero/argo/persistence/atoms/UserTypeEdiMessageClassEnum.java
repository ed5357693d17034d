package com.talbero.argo.persistence.atoms;

import com.talbero.argo.business.atoms.EdiMessageClassEnum;
import com.talbero.framework.persistence.util.EnumUserType;

/**
 * Stand-in for the host application's Hibernate type of EdiMessageClassEnum: stores the atom's key.
 */
public class UserTypeEdiMessageClassEnum extends EnumUserType {

    public UserTypeEdiMessageClassEnum() {
        super(EdiMessageClassEnum.class);
    }
}
