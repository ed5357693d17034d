/*
 * Binds the inherited EnumUserType behaviour to EdiSeverityEnum by passing that enum class to the
 * base constructor.
 */
package com.talbero.edi.persistence.atoms;

import com.talbero.edi.business.atoms.EdiSeverityEnum;
import com.talbero.framework.persistence.util.EnumUserType;

/**
 * Class to define the EDI_SEVERITY
 *
 */
public class UserTypeEdiSeverityEnum extends EnumUserType {


    public UserTypeEdiSeverityEnum() {
        super(EdiSeverityEnum.class);
    }

}
