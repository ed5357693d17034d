package com.talbero.argo.business.atoms;

import com.talbero.framework.util.AtomizedEnum;

/**
 * Stand-in for the host application's kind of business entity that flag types and events apply to.
 */
public class LogicalEntityEnum extends AtomizedEnum {

    public static final LogicalEntityEnum BKG = new LogicalEntityEnum("BKG");
    public static final LogicalEntityEnum BL = new LogicalEntityEnum("BL");
    public static final LogicalEntityEnum EDISESS = new LogicalEntityEnum("EDISESS");
    public static final LogicalEntityEnum UNIT = new LogicalEntityEnum("UNIT");

    private LogicalEntityEnum(String inKey) {
        super(inKey, "atom.LogicalEntityEnum." + inKey + ".description", "atom.LogicalEntityEnum." + inKey + ".code", "", "", "");
    }
}
