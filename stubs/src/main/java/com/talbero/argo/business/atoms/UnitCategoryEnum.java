package com.talbero.argo.business.atoms;

import com.talbero.framework.util.AtomizedEnum;

/**
 * Stand-in for the host application's category of a unit (import, export, transship...).
 */
public class UnitCategoryEnum extends AtomizedEnum {

    public static final UnitCategoryEnum IMPORT = new UnitCategoryEnum("IMPRT");
    public static final UnitCategoryEnum EXPORT = new UnitCategoryEnum("EXPRT");
    public static final UnitCategoryEnum TRANSSHIP = new UnitCategoryEnum("TRSHP");

    private UnitCategoryEnum(String inKey) {
        super(inKey, "atom.UnitCategoryEnum." + inKey + ".description", "atom.UnitCategoryEnum." + inKey + ".code", "", "", "");
    }

    public static UnitCategoryEnum getEnum(String inKey) {
        return (UnitCategoryEnum) getEnum(UnitCategoryEnum.class, inKey);
    }
}
