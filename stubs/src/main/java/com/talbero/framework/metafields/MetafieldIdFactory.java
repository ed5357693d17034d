package com.talbero.framework.metafields;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

/**
 * Stand-in for the host application's metafield id factory: one MetafieldId per name; a compound
 * id is the path of its two parts.
 */
public class MetafieldIdFactory {

    private static final Map<String, MetafieldId> IDS = new ConcurrentHashMap<>();

    public static MetafieldId valueOf(String inQualifiedId) {
        return IDS.computeIfAbsent(inQualifiedId, MetafieldId::new);
    }

    public static MetafieldId getCompoundMetafieldId(MetafieldId inFirst, MetafieldId inSecond) {
        return valueOf(inFirst.getQualifiedId() + "." + inSecond.getQualifiedId());
    }
}
