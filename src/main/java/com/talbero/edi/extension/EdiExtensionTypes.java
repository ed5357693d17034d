package com.talbero.edi.extension;

import com.talbero.extension.type.ExtensionTypeIdFactory;
import com.talbero.extension.type.IExtensionTypeId;

/**
 * Class of constants for interceptor IExtensionTypeId
 *
 */
public class EdiExtensionTypes {
    /**
     * Private so the class is only a holder of the interceptor type constants and is never
     * instantiated.
     */
    private EdiExtensionTypes() {
    }

    /**
     * Post interceptor common for all formats
     */
    public static final IExtensionTypeId EDI_POST_INTERCEPTOR = ExtensionTypeIdFactory.valueOf("EDI_POST_INTERCEPTOR");

    /**
     * Interceptor for Load
     */
    public static final IExtensionTypeId EDI_LOAD_INTERCEPTOR = ExtensionTypeIdFactory.valueOf("EDI_LOAD_INTERCEPTOR");

    /**
     * Interceptor for Extract
     */
    public static final IExtensionTypeId EDI_EXTRACT_INTERCEPTOR = ExtensionTypeIdFactory.valueOf("EDI_EXTRACT_INTERCEPTOR");
}
