/*
 * Fixes five message standards as AtomizedEnum singletons, found by key through getEnum and
 * persisted through the type that getMappingClassName names. EdiUtil reads a message type's
 * standard to pick the segment delimiter and the service characters to strip.
 */
package com.talbero.edi.business.atoms;

import com.talbero.framework.util.AtomizedEnum;

/**
 * Standard a message type is written in.
 */
public class EdiMessageStandardEnum extends AtomizedEnum {

    /**
     * Only EDIFACT, X12 and FLATFILE get a segment delimiter from EdiUtil.getStandardDelimiter;
     * XML and OTHER fall through to an empty string there. removeEdiDelimeters adds service
     * characters only for EDIFACT and X12.
     */
    public final static EdiMessageStandardEnum EDIFACT = new EdiMessageStandardEnum("EDIFACT", "atom.EdiMessageStandardEnum.EDIFACT.description", "atom.EdiMessageStandardEnum.EDIFACT.code", "", "", "");
    public final static EdiMessageStandardEnum X12 = new EdiMessageStandardEnum("X12", "atom.EdiMessageStandardEnum.X12.description", "atom.EdiMessageStandardEnum.X12.code", "", "", "");
    public final static EdiMessageStandardEnum XML = new EdiMessageStandardEnum("XML", "atom.EdiMessageStandardEnum.XML.description", "atom.EdiMessageStandardEnum.XML.code", "", "", "");
    public final static EdiMessageStandardEnum FLATFILE = new EdiMessageStandardEnum("FLATFILE", "atom.EdiMessageStandardEnum.FLATFILE.description", "atom.EdiMessageStandardEnum.FLATFILE.code", "", "", "");
    public final static EdiMessageStandardEnum OTHER = new EdiMessageStandardEnum("OTHER", "atom.EdiMessageStandardEnum.OTHER.description", "atom.EdiMessageStandardEnum.OTHER.code", "", "", "");

    public static EdiMessageStandardEnum getEnum(String inName) {
        return (EdiMessageStandardEnum) getEnum(EdiMessageStandardEnum.class, inName);
    }

    protected EdiMessageStandardEnum(String inKey, String inDescriptionResKey, String inCodeResKey, String inBackgroundColor, String inForegroundColor, String inIconIdPath) {
        super(inKey, inDescriptionResKey, inCodeResKey, inBackgroundColor, inForegroundColor, inIconIdPath);
    }

    /**
     * A literal class name that the compiler does not check.
     */
    public String getMappingClassName() {
        return "com.talbero.edi.persistence.atoms.UserTypeEdiMessageStandardEnum";
    }

}
