package com.talbero.argo.business.api;

import com.talbero.framework.persistence.HibernateApi;
import com.talbero.services.business.rules.FlagType;

import java.io.Serializable;

/**
 * Stand-in for the host application's services manager (bean "servicesManager"): looks up flag types.
 */
public class ServicesManager {

    /**
     * The flag type with that id, or null.
     */
    public IFlagType getFlagTypeById(String inId) {
        return FlagType.findFlagType(inId);
    }

    /**
     * The flag type with that key, or null.
     */
    public IFlagType getFlagTypeByGkey(Serializable inGkey) {
        return (IFlagType) HibernateApi.getInstance().get(FlagType.class, inGkey);
    }
}
