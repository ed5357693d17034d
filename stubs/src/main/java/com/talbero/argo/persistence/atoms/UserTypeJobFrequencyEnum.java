package com.talbero.argo.persistence.atoms;

import com.talbero.argo.business.atoms.JobFrequencyEnum;
import com.talbero.framework.persistence.util.EnumUserType;

/**
 * Stand-in for the host application's Hibernate type of JobFrequencyEnum: stores the atom's key.
 */
public class UserTypeJobFrequencyEnum extends EnumUserType {

    public UserTypeJobFrequencyEnum() {
        super(JobFrequencyEnum.class);
    }
}
