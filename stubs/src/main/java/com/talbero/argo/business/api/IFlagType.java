package com.talbero.argo.business.api;

/**
 * Stand-in for the host application's view of a flag type (a kind of hold or permission).
 */
public interface IFlagType {

    Long getFlgtypGkey();

    String getId();
}
