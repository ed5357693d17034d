package com.talbero.framework.persistence.atoms;

import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.persistence.util.EnumUserType;

/**
 * Stand-in for the host application's Hibernate type of LifeCycleStateEnum: stores the atom's key.
 */
public class UserTypeLifeCycleStateEnum extends EnumUserType {

    public UserTypeLifeCycleStateEnum() {
        super(LifeCycleStateEnum.class);
    }
}
