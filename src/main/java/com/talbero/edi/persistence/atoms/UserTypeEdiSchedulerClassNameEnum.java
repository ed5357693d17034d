package com.talbero.edi.persistence.atoms;

import com.talbero.edi.business.atoms.EdiSchedulerClassNameEnum;
import com.talbero.framework.persistence.util.EnumUserType;

/**
 * Class to define the hibernate mappings of the scheduler Class Name enum
 *
 */
public class UserTypeEdiSchedulerClassNameEnum extends EnumUserType {
    /**
     * Maps the scheduler class name column to EdiSchedulerClassNameEnum, so stored names must
     * match that enum.
     */
    public UserTypeEdiSchedulerClassNameEnum() {
        super(EdiSchedulerClassNameEnum.class);
    }
}
