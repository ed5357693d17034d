package com.talbero.services.business.rules;

import com.talbero.argo.business.api.IFlagType;
import com.talbero.argo.business.atoms.FlagPurposeEnum;
import com.talbero.argo.business.atoms.LogicalEntityEnum;

/**
 * Stand-in for the host application's test helpers of the services module.
 */
public class ServiceTestUtils {

    private ServiceTestUtils() {
    }

    /**
     * The hold flag type with that id, created and saved when there is none.
     */
    public static IFlagType findOrCreateFlagType(String inId, String inDescription, boolean inIsHold, boolean inIsActive,
                                                 LogicalEntityEnum inAppliesTo) {
        return FlagType.findOrCreateFlagType(inId, inDescription, FlagPurposeEnum.HOLD, inIsHold, inAppliesTo);
    }
}
