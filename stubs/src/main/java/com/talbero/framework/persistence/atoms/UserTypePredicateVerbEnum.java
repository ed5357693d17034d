package com.talbero.framework.persistence.atoms;

import com.talbero.framework.business.atoms.PredicateVerbEnum;
import com.talbero.framework.persistence.util.EnumUserType;

/**
 * Stand-in for the host application's Hibernate type of PredicateVerbEnum: stores the atom's key.
 */
public class UserTypePredicateVerbEnum extends EnumUserType {

    public UserTypePredicateVerbEnum() {
        super(PredicateVerbEnum.class);
    }
}
