/*
 * Binds the inherited EnumUserType behaviour to EdiMessageDirectionEnum by passing that enum class
 * to the base constructor.
 */
package com.talbero.edi.persistence.atoms;

import com.talbero.edi.business.atoms.EdiMessageDirectionEnum;
import com.talbero.framework.persistence.util.EnumUserType;

/**
 * Class to define the EDI_MESSAGE_DIRECTION
 *
 */
public class UserTypeEdiMessageDirectionEnum extends EnumUserType {

    public UserTypeEdiMessageDirectionEnum() {
        super(EdiMessageDirectionEnum.class);
    }

}
