package com.talbero.argo.business.atoms;

import com.talbero.framework.util.AtomizedEnum;

/**
 * Stand-in for the host application's carrier visit phase atom: where a visit is in its life.
 */
public class CarrierVisitPhaseEnum extends AtomizedEnum {

    public static final CarrierVisitPhaseEnum CLOSED = new CarrierVisitPhaseEnum("CLOSED");
    public static final CarrierVisitPhaseEnum CANCELED = new CarrierVisitPhaseEnum("CANCELED");
    public static final CarrierVisitPhaseEnum ARCHIVED = new CarrierVisitPhaseEnum("ARCHIVED");

    private CarrierVisitPhaseEnum(String inKey) {
        super(inKey, "atom.CarrierVisitPhaseEnum." + inKey + ".description", "atom.CarrierVisitPhaseEnum." + inKey + ".code", "", "", "");
    }
}
