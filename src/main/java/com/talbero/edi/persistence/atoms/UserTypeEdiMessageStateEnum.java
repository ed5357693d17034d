/*
 * Binds the inherited EnumUserType behaviour to EdiMessageStateEnum by passing that enum class to
 * the base constructor.
 */
package com.talbero.edi.persistence.atoms;

import com.talbero.edi.business.atoms.EdiMessageStateEnum;
import com.talbero.framework.persistence.util.EnumUserType;

/**
 * Class to define the EDI_MESSAGE_STATE
 *
 */
public class UserTypeEdiMessageStateEnum extends EnumUserType {


    public UserTypeEdiMessageStateEnum() {
        super(EdiMessageStateEnum.class);
    }

}
