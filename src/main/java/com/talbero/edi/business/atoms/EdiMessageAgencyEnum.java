/*
 * Fixes three message agencies as AtomizedEnum singletons, built by the protected constructor and
 * found again by key through getEnum. getMappingClassName names the type that persists them.
 */
package com.talbero.edi.business.atoms;

import com.talbero.framework.util.AtomizedEnum;

/**
 * Agency that controls a message type.
 */
public class EdiMessageAgencyEnum extends AtomizedEnum {

    public final static EdiMessageAgencyEnum UN = new EdiMessageAgencyEnum("UN", "atom.EdiMessageAgencyEnum.UN.description", "atom.EdiMessageAgencyEnum.UN.code", "", "", "");
    public final static EdiMessageAgencyEnum ANSI = new EdiMessageAgencyEnum("ANSI", "atom.EdiMessageAgencyEnum.ANSI.description", "atom.EdiMessageAgencyEnum.ANSI.code", "", "", "");
    public final static EdiMessageAgencyEnum NONE = new EdiMessageAgencyEnum("NONE", "atom.EdiMessageAgencyEnum.NONE.description", "atom.EdiMessageAgencyEnum.NONE.code", "", "", "");

    /**
     * Narrows the inherited class-keyed lookup to this type. The name passed must be the
     * constant's key string, such as UN or ANSI.
     */
    public static EdiMessageAgencyEnum getEnum(String inName) {
        return (EdiMessageAgencyEnum) getEnum(EdiMessageAgencyEnum.class, inName);
    }

    /**
     * Protected, so instances come only from the constants here or from a subclass.
     */
    protected EdiMessageAgencyEnum(String inKey, String inDescriptionResKey, String inCodeResKey, String inBackgroundColor, String inForegroundColor, String inIconIdPath) {
        super(inKey, inDescriptionResKey, inCodeResKey, inBackgroundColor, inForegroundColor, inIconIdPath);
    }

    public String getMappingClassName() {
        return "com.talbero.edi.persistence.atoms.UserTypeEdiMessageAgencyEnum";
    }

}
