/*
 * Binds the inherited EnumUserType behaviour to EdiCommunicationTypeEnum by passing that enum
 * class to the base constructor.
 */
package com.talbero.edi.persistence.atoms;

import com.talbero.edi.business.atoms.EdiCommunicationTypeEnum;
import com.talbero.framework.persistence.util.EnumUserType;

/**
 * Class to define the EDI_COMMUNICATION_TYPE
 *
 */
public class UserTypeEdiCommunicationTypeEnum extends EnumUserType {


    public UserTypeEdiCommunicationTypeEnum() {
        super(EdiCommunicationTypeEnum.class);
    }

}
