package com.talbero.framework.business.atoms;

import com.talbero.framework.util.AtomizedEnum;

/**
 * Stand-in for the host application's life-cycle state atom of obsoletable entities.
 */
public class LifeCycleStateEnum extends AtomizedEnum {

    public static final LifeCycleStateEnum ACTIVE = new LifeCycleStateEnum("ACT");
    public static final LifeCycleStateEnum OBSOLETE = new LifeCycleStateEnum("OBS");

    private LifeCycleStateEnum(String inKey) {
        super(inKey, "atom.LifeCycleStateEnum." + inKey + ".description", "atom.LifeCycleStateEnum." + inKey + ".code", "", "", "");
    }

    public static LifeCycleStateEnum getEnum(String inKey) {
        return (LifeCycleStateEnum) getEnum(LifeCycleStateEnum.class, inKey);
    }
}
