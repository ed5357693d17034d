/*
 * Fixes the two message directions as AtomizedEnum singletons with one-letter keys. getEnum finds
 * one by that letter, and getMappingClassName names its persistence type.
 */
package com.talbero.edi.business.atoms;

import com.talbero.framework.util.AtomizedEnum;

/**
 * Message direction: R receives (inbound), S sends (outbound).
 */
public class EdiMessageDirectionEnum extends AtomizedEnum {

    /**
     * The single-letter key is what getEnum matches, so a lookup passes "R" or "S", not a word for
     * the direction.
     */
    public final static EdiMessageDirectionEnum R = new EdiMessageDirectionEnum("R", "atom.EdiMessageDirectionEnum.R.description", "atom.EdiMessageDirectionEnum.R.code", "", "", "");
    public final static EdiMessageDirectionEnum S = new EdiMessageDirectionEnum("S", "atom.EdiMessageDirectionEnum.S.description", "atom.EdiMessageDirectionEnum.S.code", "", "", "");

    public static EdiMessageDirectionEnum getEnum(String inName) {
        return (EdiMessageDirectionEnum) getEnum(EdiMessageDirectionEnum.class, inName);
    }

    protected EdiMessageDirectionEnum(String inKey, String inDescriptionResKey, String inCodeResKey, String inBackgroundColor, String inForegroundColor, String inIconIdPath) {
        super(inKey, inDescriptionResKey, inCodeResKey, inBackgroundColor, inForegroundColor, inIconIdPath);
    }

    /**
     * A string literal, so renaming that class means updating this one too.
     */
    public String getMappingClassName() {
        return "com.talbero.edi.persistence.atoms.UserTypeEdiMessageDirectionEnum";
    }

}
