package com.talbero.argo.business.snx;

import com.talbero.argo.util.IPropertyResolverRegistry;

/**
 * Stand-in for the host application's provider of SNX property resolvers: a module registers its
 * resolvers, by property type, when the host starts it.
 */
public abstract class AbstractPropertyResolverProvider {

    public abstract void register(IPropertyResolverRegistry inRegistry);
}
