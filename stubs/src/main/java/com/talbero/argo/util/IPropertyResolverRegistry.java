package com.talbero.argo.util;

import com.talbero.argo.business.snx.IPropertyResolver;

/**
 * Stand-in for the host application's registry of SNX property resolvers, by property type.
 */
public interface IPropertyResolverRegistry {

    void put(Class inPropertyType, IPropertyResolver inResolver);
}
