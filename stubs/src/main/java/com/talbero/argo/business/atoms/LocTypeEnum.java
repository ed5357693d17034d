package com.talbero.argo.business.atoms;

import com.talbero.framework.util.AtomizedEnum;

/**
 * Stand-in for the host application's carrier mode of a visit.
 */
public class LocTypeEnum extends AtomizedEnum {

    public static final LocTypeEnum VESSEL = new LocTypeEnum("VESSEL");
    public static final LocTypeEnum TRAIN = new LocTypeEnum("TRAIN");
    public static final LocTypeEnum RAILCAR = new LocTypeEnum("RAILCAR");
    public static final LocTypeEnum TRUCK = new LocTypeEnum("TRUCK");
    public static final LocTypeEnum UNKNOWN = new LocTypeEnum("UNKNOWN");

    private LocTypeEnum(String inKey) {
        super(inKey, "atom.LocTypeEnum." + inKey + ".description", "atom.LocTypeEnum." + inKey + ".code", "", "", "");
    }
}
