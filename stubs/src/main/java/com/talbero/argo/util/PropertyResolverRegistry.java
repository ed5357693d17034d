package com.talbero.argo.util;

import com.talbero.argo.business.snx.IPropertyResolver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the host application's registry of SNX property resolvers: the one registry that the
 * modules' providers fill at the start and the SNX importers read.
 */
public class PropertyResolverRegistry implements IPropertyResolverRegistry {

    private static final PropertyResolverRegistry INSTANCE = new PropertyResolverRegistry();

    private final Map<Class, IPropertyResolver> _resolvers = new ConcurrentHashMap<>();

    public static PropertyResolverRegistry getInstance() {
        return INSTANCE;
    }

    public void put(Class inPropertyType, IPropertyResolver inResolver) {
        _resolvers.put(inPropertyType, inResolver);
    }

    /**
     * The resolver registered for the type or, failing that, for its nearest superclass; null if none.
     */
    public IPropertyResolver get(Class inPropertyType) {
        for (Class type = inPropertyType; type != null; type = type.getSuperclass()) {
            IPropertyResolver resolver = _resolvers.get(type);
            if (resolver != null) {
                return resolver;
            }
        }
        return null;
    }
}
