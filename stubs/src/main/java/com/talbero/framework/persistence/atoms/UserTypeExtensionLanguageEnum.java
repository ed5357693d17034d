package com.talbero.framework.persistence.atoms;

import com.talbero.framework.business.atoms.ExtensionLanguageEnum;
import com.talbero.framework.persistence.util.EnumUserType;

/**
 * Stand-in for the host application's Hibernate type of ExtensionLanguageEnum: stores the atom's key.
 */
public class UserTypeExtensionLanguageEnum extends EnumUserType {

    public UserTypeExtensionLanguageEnum() {
        super(ExtensionLanguageEnum.class);
    }
}
