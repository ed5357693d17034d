/*
 * Binds the inherited EnumUserType behaviour to EdiFilterFieldIdEnum by passing that enum class to
 * the base constructor.
 */
package com.talbero.edi.persistence.atoms;

import com.talbero.edi.business.atoms.EdiFilterFieldIdEnum;
import com.talbero.framework.persistence.util.EnumUserType;

/**
 * Class for EdiFilterFieldIdEnum
 *
 */
public class UserTypeEdiFilterFieldIdEnum extends EnumUserType {
    public UserTypeEdiFilterFieldIdEnum() {
        super(EdiFilterFieldIdEnum.class);
    }
}
