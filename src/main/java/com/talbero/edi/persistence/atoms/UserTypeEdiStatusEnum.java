/*
 * Binds the inherited EnumUserType behaviour to EdiStatusEnum by passing that enum class to the
 * base constructor.
 */
package com.talbero.edi.persistence.atoms;

import com.talbero.edi.business.atoms.EdiStatusEnum;
import com.talbero.framework.persistence.util.EnumUserType;

/**
 * Status enum for edi configuration
 */
public class UserTypeEdiStatusEnum extends EnumUserType {
    public UserTypeEdiStatusEnum() {
        super(EdiStatusEnum.class);
    }
}
