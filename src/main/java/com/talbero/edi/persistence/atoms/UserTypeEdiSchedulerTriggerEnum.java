/*
 * Binds the inherited EnumUserType behaviour to EdiSchedulerTriggerEnum by passing that enum class
 * to the base constructor.
 */
package com.talbero.edi.persistence.atoms;

import com.talbero.edi.business.atoms.EdiSchedulerTriggerEnum;
import com.talbero.framework.persistence.util.EnumUserType;

/**
 * Class for EDI trigger enums
 *
 */
public class UserTypeEdiSchedulerTriggerEnum extends EnumUserType{
    public UserTypeEdiSchedulerTriggerEnum(){
        super(EdiSchedulerTriggerEnum.class);
    }
}
