/*
 * Binds the inherited EnumUserType behaviour to EdiMessageAgencyEnum by passing that enum class to
 * the base constructor.
 */
package com.talbero.edi.persistence.atoms;

import com.talbero.edi.business.atoms.EdiMessageAgencyEnum;
import com.talbero.framework.persistence.util.EnumUserType;

/**
 * Class to define the EDI_MESSAGE_AGENCY
 *
 */
public class UserTypeEdiMessageAgencyEnum extends EnumUserType {


    public UserTypeEdiMessageAgencyEnum() {
        super(EdiMessageAgencyEnum.class);
    }

}
