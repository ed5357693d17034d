/*
 * Fixes four filter field ids as AtomizedEnum singletons. getEnum maps a key back to its instance,
 * and getMappingClassName names the persistence type. Filter entries carry one of these, and
 * EdiUtil.createFilterEntryPatternBeans passes its key string as the field that the entry
 * rewrites.
 */
package com.talbero.edi.business.atoms;

import com.talbero.framework.util.AtomizedEnum;

/**
 * Fields a filter entry rewrites. Keys are mixed case and name the XML attribute the entry applies to; spell them exactly.
 */
public class EdiFilterFieldIdEnum extends AtomizedEnum {

    /**
     * Keys start with either lower case (portId, operator) or a capital (InterchangeSender,
     * InterchangeReceipient), so no single case rule produces them.
     */
    public final static EdiFilterFieldIdEnum portId = new EdiFilterFieldIdEnum("portId", "atom.EdiFilterFieldIdEnum.portId.description", "atom.EdiFilterFieldIdEnum.portId.code", "", "", "");
    public final static EdiFilterFieldIdEnum operator = new EdiFilterFieldIdEnum("operator", "atom.EdiFilterFieldIdEnum.operator.description", "atom.EdiFilterFieldIdEnum.operator.code", "", "", "");
    public final static EdiFilterFieldIdEnum InterchangeSender = new EdiFilterFieldIdEnum("InterchangeSender", "atom.EdiFilterFieldIdEnum.InterchangeSender.description", "atom.EdiFilterFieldIdEnum.InterchangeSender.code", "", "", "");
    public final static EdiFilterFieldIdEnum InterchangeReceipient = new EdiFilterFieldIdEnum("InterchangeReceipient", "atom.EdiFilterFieldIdEnum.InterchangeReceipient.description", "atom.EdiFilterFieldIdEnum.InterchangeReceipient.code", "", "", "");

    public static EdiFilterFieldIdEnum getEnum(String inName) {
        return (EdiFilterFieldIdEnum) getEnum(EdiFilterFieldIdEnum.class, inName);
    }

    protected EdiFilterFieldIdEnum(String inKey, String inDescriptionResKey, String inCodeResKey, String inBackgroundColor, String inForegroundColor, String inIconIdPath) {
        super(inKey, inDescriptionResKey, inCodeResKey, inBackgroundColor, inForegroundColor, inIconIdPath);
    }

    /**
     * A literal class name that the compiler does not check.
     */
    public String getMappingClassName() {
        return "com.talbero.edi.persistence.atoms.UserTypeEdiFilterFieldIdEnum";
    }

}
