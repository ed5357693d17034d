package com.talbero.argo.business.api;

import com.talbero.argo.business.atoms.EdiReleaseMapUnitMatchEnum;

/**
 * Stand-in for the host application's view of an EDI release map.
 */
public interface IReleaseMap {

    EdiReleaseMapUnitMatchEnum getEdirelmapUnitMatch();
}
