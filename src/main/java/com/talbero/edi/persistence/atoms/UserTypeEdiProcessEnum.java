/*
 * Binds the inherited EnumUserType behaviour to EdiProcessEnum by passing that enum class to the
 * base constructor.
 */
package com.talbero.edi.persistence.atoms;

import com.talbero.edi.business.atoms.EdiProcessEnum;
import com.talbero.framework.persistence.util.EnumUserType;

/**
 * Class for EdiProcessEnum
 *
 */
public class UserTypeEdiProcessEnum extends EnumUserType {
    public UserTypeEdiProcessEnum() {
        super(EdiProcessEnum.class);
    }
}
