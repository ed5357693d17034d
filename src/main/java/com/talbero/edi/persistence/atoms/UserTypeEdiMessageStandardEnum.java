/*
 * Binds the inherited EnumUserType behaviour to EdiMessageStandardEnum by passing that enum class
 * to the base constructor.
 */
package com.talbero.edi.persistence.atoms;

import com.talbero.edi.business.atoms.EdiMessageStandardEnum;
import com.talbero.framework.persistence.util.EnumUserType;

/**
 * Class to define the EDI_MESSAGE_STANDARD
 *
 */
public class UserTypeEdiMessageStandardEnum extends EnumUserType {


    public UserTypeEdiMessageStandardEnum() {
        super(EdiMessageStandardEnum.class);
    }

}
