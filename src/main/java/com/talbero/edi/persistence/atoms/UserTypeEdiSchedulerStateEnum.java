/*
 * Binds the inherited EnumUserType behaviour to EdiSchedulerStateEnum by passing that enum class
 * to the base constructor.
 */
package com.talbero.edi.persistence.atoms;

import com.talbero.edi.business.atoms.EdiSchedulerStateEnum;
import com.talbero.framework.persistence.util.EnumUserType;

/**
 * Class for EDI scheduler State
 *
 */
public class UserTypeEdiSchedulerStateEnum extends EnumUserType {
    public UserTypeEdiSchedulerStateEnum() {
        super(EdiSchedulerStateEnum.class);
    }
}
