package com.talbero.extension.type;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the host application's registry of extension types: one type for each id.
 */
public class ExtensionTypeIdFactory {

    private static final Map<String, IExtensionTypeId> TYPES = new ConcurrentHashMap<>();

    private ExtensionTypeIdFactory() {
    }

    public static IExtensionTypeId valueOf(String inTypeId) {
        return TYPES.computeIfAbsent(inTypeId, ExtensionTypeId::new);
    }

    private static final class ExtensionTypeId implements IExtensionTypeId {

        private final String _typeId;

        private ExtensionTypeId(String inTypeId) {
            _typeId = inTypeId;
        }

        public String getTypeId() {
            return _typeId;
        }

        public String toString() {
            return _typeId;
        }
    }
}
