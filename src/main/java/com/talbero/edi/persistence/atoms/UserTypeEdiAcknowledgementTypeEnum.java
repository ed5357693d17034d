/*
 * Binds the inherited EnumUserType behaviour to EdiAcknowledgementTypeEnum by passing that enum
 * class to the base constructor.
 */
package com.talbero.edi.persistence.atoms;

import com.talbero.edi.business.atoms.EdiAcknowledgementTypeEnum;
import com.talbero.framework.persistence.util.EnumUserType;

/**
 * Class to define the EDI_ACKNOWLEDGMENT_TYPE
 *
 */
public class UserTypeEdiAcknowledgementTypeEnum extends EnumUserType {


    public UserTypeEdiAcknowledgementTypeEnum() {
        super(EdiAcknowledgementTypeEnum.class);
    }

}
