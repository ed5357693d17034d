package com.talbero.argo.business.atoms;

import com.talbero.framework.util.AtomizedEnum;

/**
 * Stand-in for the host application's carrier mode atom: how a carrier visit travels.
 */
public class CarrierModeEnum extends AtomizedEnum {

    public static final CarrierModeEnum TRAIN = new CarrierModeEnum("TRAIN");
    public static final CarrierModeEnum VESSEL = new CarrierModeEnum("VESSEL");

    private CarrierModeEnum(String inKey) {
        super(inKey, "atom.CarrierModeEnum." + inKey + ".description", "atom.CarrierModeEnum." + inKey + ".code", "", "", "");
    }
}
