package com.talbero.framework.business.atoms;

import com.talbero.framework.util.AtomizedEnum;

/**
 * Stand-in for the host application's language of a code extension.
 */
public class ExtensionLanguageEnum extends AtomizedEnum {

    public static final ExtensionLanguageEnum GROOVY = new ExtensionLanguageEnum("GROOVY");

    private ExtensionLanguageEnum(String inKey) {
        super(inKey, "atom.ExtensionLanguageEnum." + inKey + ".description", "atom.ExtensionLanguageEnum." + inKey + ".code", "", "", "");
    }

    public static ExtensionLanguageEnum getEnum(String inKey) {
        return (ExtensionLanguageEnum) getEnum(ExtensionLanguageEnum.class, inKey);
    }
}
